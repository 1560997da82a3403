/*
 * Runs repeated mDNS discovery of _easycontrol._udp.local. services and forwards remote-control
 * input to a device, each kind of input on its own background thread. Each send method creates its
 * task and starts that task's thread on the first call, then only adds to that same task, so items
 * of one kind leave in call order. The discovery objects, one per IPv4 address, are first built on
 * a separate thread at construction. A search rebuilds them when the network looks different or
 * discoveries keep coming back empty. The build, search and clean methods and the list accessors
 * all lock the one instance, so none of them overlap, and SearchThread repeats a search every two
 * seconds until the static stopped flag is true.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.galtedex.imoker.MyApplication;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.NetworkTopologyDiscovery;

/**
 * Searches remote devices over mDNS and starts the tasks that talk to them.
 **/
public class MdnsSearchManager {
	 
	/**
	 * Holds key presses despite its name; created by whichever of sendKey, sendKeyDown or
	 * sendKeyUp runs first, and reused by all three afterwards.
	 */
	private DeviceSearchTask deviceSearchTask = null;
	private MotionTask motionTask = null;
	private RemoteTouchTask touchTask = null;
	private BoundsTask boundsTask = null;
	
	/**
	 * The timeout argument travels as the key code of a whole click: sendKey(d, 4) queues {4, -1},
	 * as the new task's first item or through setSearchTimeout.
	 */
	public void sendKey(DeviceInfo2 deviceInfo,int timeout) {
		if(deviceSearchTask == null) {
			deviceSearchTask = new DeviceSearchTask(deviceInfo,timeout);			
			new Thread(deviceSearchTask).start();
		} else {
			deviceSearchTask.setDeviceInfo(deviceInfo);
			deviceSearchTask.setSearchTimeout(timeout);
		}
	}
	
	/**
	 * Same path as sendKey but queues press 1; sendKeyUp below queues press 0, so a down and up
	 * pair reaches the device in that order because both share one queue.
	 */
	public void sendKeyDown(DeviceInfo2 deviceInfo,int timeout) {
		if(deviceSearchTask == null) {
			deviceSearchTask = new DeviceSearchTask(deviceInfo,timeout,1);			
			new Thread(deviceSearchTask).start();
		} else {
			deviceSearchTask.setDeviceInfo(deviceInfo);
			deviceSearchTask.setSearchMode(timeout, 1);
		}	
	}
	public void sendKeyUp(DeviceInfo2 deviceInfo,int timeout) {
		if(deviceSearchTask == null) {
			deviceSearchTask = new DeviceSearchTask(deviceInfo,timeout,0);			
			new Thread(deviceSearchTask).start();
		} else {
			deviceSearchTask.setDeviceInfo(deviceInfo);
			deviceSearchTask.setSearchMode(timeout, 0);
		}	
	}
	
	/**
	 * First call seeds the new task with these bounds; later calls switch the device and queue the
	 * bounds behind earlier ones.
	 */
	public void sendGesture(DeviceInfo2 deviceInfo,Rect2 bounds) {
		if(boundsTask == null) {
			boundsTask = new BoundsTask(deviceInfo, bounds);
			new Thread(boundsTask).start();
		} else {
			boundsTask.setDeviceInfo(deviceInfo);
			boundsTask.setBounds(bounds);
		}
	}
	
	public void sendSensor(DeviceInfo2 deviceInfo,TouchState touchState) {
		if(motionTask == null) {
			motionTask = new MotionTask(deviceInfo,touchState);
			new Thread(motionTask).start();
		} else {
			motionTask.setDeviceInfo(deviceInfo);
			motionTask.setTouchState(touchState);
		}
	}
	
	/**
	 * The first call also starts the task; every call enqueues its sample.
	 */
	public void sendTouch(DeviceInfo2 deviceInfo,SensorSamples touch) {
		Log.d("OtODeviceAdapter","[touch] mTouchTask : " + touchTask );
		if(touchTask == null) {
			touchTask = new RemoteTouchTask(deviceInfo);
			new Thread(touchTask).start();
		}
		touchTask.setDeviceInfo(deviceInfo);
		touchTask.enqueueTouch(touch);
	}
	/** the class instance object */
	private static MdnsSearchManager instance = null;
	/** stop state,true:stopped,false:run all the time */
    public static boolean stopped = false;
    public static SearchThread searchThread = null;
    
    /**
     * Host address of the last IPv4 interface seen by createMdnsUtils; a search compares it with
     * the current WLAN address to notice a network change.
     */
    public static String localAddress = null;
    public static String networkName = null;
    
    /**
     * Null until built, and set back to null by cleanMdnsUtil; an empty list also counts as not
     * built.
     */
    private List<MdnsDiscovery> mdnsUtils = null;
    /**
     * Counts empty discoveries over all objects and rounds; any non-empty result or a rebuild sets
     * it to 0. With one object, six empty rounds raise it to 6, and the seventh round sees 6 > 5
     * and rebuilds before discovering.
     */
    private int emptySearchCount = 0;
    

	/**
	 * Get the class single instance object
	 * @return the  MdnsSearchManager object 
	 */
	public static MdnsSearchManager getInstance(){
		if (instance == null) {
			instance = new MdnsSearchManager();
		}
		return instance;
	}
	
	/**
	 * Exceptions from a search are logged and the loop goes on; only the static stopped flag ends
	 * it.
	 */
	public class SearchThread extends Thread{
		MdnsSearchManager mdnsMgr;
		@Override
		public void run(){
			while(!isStopped()){
				try {
					Log.d("OtODeviceAdapter", "searchRemoteDevicesThread -> begin");
					mdnsMgr.searchRemoteDevicesByMdns();	
					SystemClock.sleep(2000);
					Log.d("OtODeviceAdapter", "searchRemoteDevicesThread -> end");
				} catch (Exception e) {
					Log.e("OtODeviceAdapter", e.getMessage());
				}
			}
		}
	}
	
	/**
	 * mdnsUtils is still null here, so the background build always starts, and getInstance returns
	 * before the network interfaces have been read.
	 */
	private MdnsSearchManager() {
		try {
			if(this.getMdnsUtils() == null || this.getMdnsUtils().isEmpty()) {
				startMdnsThread();				
			}	 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start a thread that creates the mDNS discovery objects
	 * @throws IOException 
	 */
	private synchronized void startMdnsThread() throws IOException{		
        // createMdnsUtils locks the instance, so a search that starts meanwhile waits for the
        // build to finish instead of running alongside it.
        new Thread(){
        	@Override
        	public void run(){
        		createMdnsUtils();
        		
        	}
        }.start();
	}
	
	/**
	 * Discovers easycontrol services with every mDNS discovery object. The objects
	 * are recreated first when the network has changed or searches kept coming back empty.
	 */
	private synchronized void searchRemoteDevicesByMdns(){
		Log.d("OtODeviceAdapter", "searchRemoteDevicesByMDNS -> begin");
		try{
			// Seeding from the current SSID on the first search makes the SSID comparison below
			// start out false.
			if (networkName == null) {
				networkName = MyApplication.currentSsid;
			}
			
			//set network changed state
			boolean[] isClean = new boolean[]{
					NetworkUtil.getSsid() == null,
					localAddress !=null && !localAddress.equals(NetUtil.getWlanAddress()),
					networkName !=null&& !networkName.equals(MyApplication.currentSsid),
					emptySearchCount > 5
				  };			
			// The four flags, all computed before this loop, are no SSID, a changed WLAN address,
			// a changed SSID, and more than five empty discoveries; the first true one resets the
			// count and drops every object, and the break keeps cleaning to once per search.
			for (int iLoop = 0; iLoop < isClean.length; iLoop++) {
				Log.i("OtODeviceAdapter", "isClean." + iLoop + " " + isClean[iLoop]);
				if (isClean[iLoop]) {
					emptySearchCount = 0;
					this.cleanMdnsUtil();		
					break;
				}
			}
			// createMdnsUtils checks again itself, so this only builds when cleaning just happened
			// or no build has succeeded yet.
			if(getMdnsUtils() == null|| getMdnsUtils().isEmpty()) {
	        	Log.d("OtODeviceAdapter", "mdnsUtilList is null");        	
				this.createMdnsUtils();
	        }
			
			// Still empty when the device has no IPv4 address or reading the addresses threw, in
			// which case this round skips discovery.
			if(getMdnsUtils() ==null||getMdnsUtils().isEmpty()){
				Log.d("OtODeviceAdapter","<<<<<<<<<<<<<<, no mDNS serverinfo");
			} else {
				Log.d("OtODeviceAdapter", "mdnsUtilList size = " + getMdnsUtils().size());
				// Each object is asked for the service with a 1000L argument; an empty or null
				// result raises emptySearchCount and any found device resets it, so only a run of
				// empty results leads to a rebuild.
				for (int iLoop = getMdnsUtils().size() - 1; iLoop >= 0; iLoop--) {
					List<DeviceInfo2> deviceInfos = getMdnsUtils().get(iLoop).discover("_easycontrol._udp.local.", 1000L);
	                if (deviceInfos == null || deviceInfos.isEmpty()) {
	                	emptySearchCount++;
	                    Log.d("OtODeviceAdapter", "deviceInfos is null,search empty Counter " + emptySearchCount);
	                } else {
	                	emptySearchCount = 0;
	                	Log.d("OtODeviceAdapter", "deviceInfos size = " + deviceInfos.size());
	                	if (deviceInfos.size() > 0) {
	                		for(DeviceInfo2 deviceInfo : deviceInfos) {
	                			Log.d("OtODeviceAdapter","<<<<<<<<<<<<<<,  name="+deviceInfo.getName()+" address="+deviceInfo.getAddress());
	                		}
	                	}
	                }
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Runs even after an exception; it only logs what each object's collectCachedDevices
			// returns.
			if (getMdnsUtils() != null && !getMdnsUtils().isEmpty()) {
				for (MdnsDiscovery mdnsUtil : this.getMdnsUtils()) {
					List<DeviceInfo2> serviceInfos = mdnsUtil.collectCachedDevices();				
					if (serviceInfos != null) {
						for (DeviceInfo2 serviceInfo : serviceInfos) {
							Log.i("OtODeviceAdapter", "clean cache list, " 
									+ " name =" + serviceInfo.getName()
									+ " address = " + serviceInfo.getAddress());
						}
					}
				}
			} else {
				Log.i("OtODeviceAdapter","<<<<<<<<<<<<<<,finally, no mDNS serverinfo");
			}
		}
		Log.d("OtODeviceAdapter","searchRemoteDevicesByMDNS -> end");
	}	

	/**
	 * Create one mDNS discovery object for every IPv4 address of the device
	 * and remember the local address and network name
	 */
	private synchronized void createMdnsUtils(){
		Log.d("OtODeviceAdapter", "createMdnsUtils -> begin");
		// A non-empty list is left alone, so the startup build and a search cannot both fill it.
		// The fresh empty list is stored before enumerating, so if reading addresses throws, the
		// list stays empty and the next search tries again.
		if(this.getMdnsUtils() == null|| this.getMdnsUtils().isEmpty()){
			setMdnsUtils(new ArrayList<MdnsDiscovery>());
			try {
				NetworkTopologyDiscovery topology = NetworkTopologyDiscovery.Factory.getInstance();
				InetAddress[] addresses = topology.getInetAddresses();
				
				for (int iLoop = 0; iLoop < addresses.length; iLoop++) {
					if (addresses[iLoop] instanceof Inet4Address) {
						Log.d("OtODeviceAdapter", "addresses="+addresses[iLoop]);
						MdnsDiscovery mdnsUtil = new MdnsDiscovery(addresses[iLoop]);
						this.mdnsUtils.add(mdnsUtil);
						localAddress = addresses[iLoop].getHostAddress();
						networkName = MyApplication.currentSsid;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.d("OtODeviceAdapter", "createMdnsUtils -> end");
	}
	
	/**
	 * Close every mDNS discovery object and drop the list
	 */	
	public synchronized void cleanMdnsUtil(){
		Log.d("OtODeviceAdapter", "cleanMdnsUtil() -> begin");
		// A close that throws is printed and the rest are still closed; the list is then cleared
		// and nulled so the next search builds a new set.
		if(this.getMdnsUtils() ==null || this.getMdnsUtils().isEmpty()){
			Log.d("OtODeviceAdapter", "cleanMdnsUtil() -> MdnsUtilList is empty");
		} else {
			for(MdnsDiscovery mdnsUtil : this.getMdnsUtils()){
				try {
					mdnsUtil.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			this.getMdnsUtils().clear();
			this.setMdnsUtils(null);
		}	
		Log.d("OtODeviceAdapter", "cleanMdnsUtil() -> end");
	}

	/**
	 * @return the mdnsUtils
	 */
	public synchronized List<MdnsDiscovery> getMdnsUtils() {
		return mdnsUtils;
	}

	/**
	 * @param mdnsUtils the mdnsUtils to set
	 */
	public synchronized void setMdnsUtils(List<MdnsDiscovery> mdnsUtils) {
		this.mdnsUtils = mdnsUtils;
	}
	
	/**
	 * @return the stopped
	 */
	public synchronized static boolean isStopped() {
		return stopped;
	}

	/**
	 * Hands what the remote-control calls give it to the device, in order, on its own thread; the
	 * device is the one last set.
	 */
	abstract static class SendTask<T> implements Runnable {
		/**
		 * Built once from the first device's address; run calls connect with the current address
		 * before every item.
		 */
		private final RemoteConnection connection;
		private final ArrayList<T> queue = new ArrayList<T>();
		private DeviceInfo2 deviceInfo;

		/**
		 * A null first item is not queued, so the worker starts waiting right away.
		 */
		SendTask(DeviceInfo2 deviceInfo, T first) {
			this.deviceInfo = deviceInfo;
			this.connection = new RemoteConnection(deviceInfo == null ? null : deviceInfo.getAddress());
			if (first != null) {
				queue.add(first);
			}
		}

		public synchronized void setDeviceInfo(DeviceInfo2 deviceInfo) {
			this.deviceInfo = deviceInfo;
		}

		synchronized void enqueue(T item) {
			queue.add(item);
			notifyAll();
		}

		abstract void send(RemoteConnection connection, T item);

		@Override
		public void run() {
			while (true) {
				T item;
				String address;
				// The item and address are taken under the lock, but connecting and sending happen
				// outside it, so callers adding items are not held up by network work. An
				// interrupt while waiting ends the thread and drops anything left in the queue.
				synchronized (this) {
					while (queue.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					item = queue.remove(0);
					address = deviceInfo == null ? null : deviceInfo.getAddress();
				}
				connection.connect(address);
				send(connection, item);
			}
		}
	}

	/** Key presses: {keycode, press} where press is 1 down, 0 up, -1 a whole click. */
	static class DeviceSearchTask extends SendTask<int[]> {
		/**
		 * Without a press value the key is sent as a whole click, press -1.
		 */
		DeviceSearchTask(DeviceInfo2 deviceInfo, int keyCode) {
			this(deviceInfo, keyCode, -1);
		}

		DeviceSearchTask(DeviceInfo2 deviceInfo, int keyCode, int press) {
			super(deviceInfo, new int[] {keyCode, press});
		}

		/**
		 * The argument is used as a key code and queued as a whole click.
		 */
		void setSearchTimeout(int keyCode) {
			setSearchMode(keyCode, -1);
		}

		void setSearchMode(int keyCode, int press) {
			enqueue(new int[] {keyCode, press});
		}

		/**
		 * key[0] is the key code and key[1] the press value set when the item was queued.
		 */
		@Override
		void send(RemoteConnection connection, int[] key) {
			connection.sendKey(key[0], key[1]);
		}
	}

	/** Motion-sensor samples. */
	static class MotionTask extends SendTask<TouchState> {
		MotionTask(DeviceInfo2 deviceInfo, TouchState touchState) {
			super(deviceInfo, touchState);
		}

		void setTouchState(TouchState touchState) {
			enqueue(touchState);
		}

		@Override
		void send(RemoteConnection connection, TouchState touchState) {
			connection.send(touchState);
		}
	}

	/** Single-finger gestures. */
	static class BoundsTask extends SendTask<Rect2> {
		BoundsTask(DeviceInfo2 deviceInfo, Rect2 bounds) {
			super(deviceInfo, bounds);
		}

		void setBounds(Rect2 bounds) {
			enqueue(bounds);
		}

		@Override
		void send(RemoteConnection connection, Rect2 bounds) {
			connection.send(bounds);
		}
	}
}
