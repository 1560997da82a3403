/*
 * Polls for mDNS devices of the _easycontrol._udp.local. service on every IPv4 interface and keeps
 * MyApplication.deviceList and MyApplication.remoteDevice in step with what is found. startSearch
 * starts one MdnsSearchThread that calls searchRemoteDevicesByMdns and then sleeps 2000 ms, until
 * stopSearch sets stopped and drops the thread. Each pass resets the discovery objects when Wi-Fi
 * is gone, the SSID has changed or the empty count has passed 1. It then builds one MdnsDiscovery
 * per IPv4 address when none exist, merges their results and posts event-bus updates when the list
 * changes. Passes, creation and cleanup all lock the same instance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.galtedex.imoker.MyApplication;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.NetworkTopologyDiscovery;

public class MdnsDeviceFinder {

	/**
	 * volatile, so the loop's searchThread == this check sees the null written by stopSearch on
	 * another thread.
	 */
	private volatile MdnsSearchThread searchThread;

	private boolean stopped;
	/**
	 * Counts empty discover() results in a row, across interfaces and passes; once it is above 1,
	 * the next pass resets everything.
	 */
	private int emptyCounter = 0;
	/**
	 * SSID recorded when the discovery objects were built; being static, it is shared by all
	 * instances and is also passed to DeviceCommon.filterSameSubnet.
	 */
	public static String lastSsid = null;
	/**
	 * null or empty means no discovery objects exist; the next pass builds them.
	 */
	private List<MdnsDiscovery> mdnsUtils = null;
	private Context context;
	
	public MdnsDeviceFinder(Context context) {
		this.context = context;
	}
	
	/*
	 * 启动mdns设备发现
	 */
	public void startSearch()
	{
		DeviceCommon.logDeviceFind("DeviceFindWithMdns", "startSearch", "");
		
		// A second startSearch while a thread exists only resets stopped and does not start
		// another thread.
		stopped = false;
		if(searchThread == null)
		{
			searchThread = new MdnsSearchThread();
			searchThread.start();
		}
	}
	
	/*
	 * 停止mdns设备发现 
	 */
	public void stopSearch()
	{
		// Only the first stopSearch after a start does any work.
		if(!stopped)
		{
			DeviceCommon.logDeviceFind("DeviceFindWithMdns", "stopSearch", "");
			
			stopped = true;
			if(searchThread != null)
			{
				// The interrupt can cut the 2000 ms sleep short; the loop catches it, then sees
				// stopped and ends.
				searchThread.interrupt();
				searchThread = null;
			}
			//新子线程清理资源
			new Thread(){
				@Override
				public void run() {
					cleanMdnsUtil();
					clearMdnsCache();
				};
			}.start();
			
		}
	}
	
	/*
	 * 搜索设备核心逻辑
	 */
	private synchronized void searchRemoteDevicesByMdns() {

		DeviceCommon.logDeviceFind("DeviceFindWithMdns", "searchRemoteDevicesByMDNS", "start--->");
		
		ArrayList<DeviceInfo2> deviceInfos = null;
		// The reset below happens when Wi-Fi info is missing, when lastSsid is set and differs
		// from the current SSID, or when emptyCounter exceeds 1; && binds tighter than ||, so a
		// null lastSsid skips the SSID test.
		try {
			// 判断网络环境
			if (NetworkUtil.getWifiInfo() == null || lastSsid != null
					&& !lastSsid.equals(NetworkUtil.getSsid()) || emptyCounter > 1) {
				//清空当前所搜集的设备
				emptyCounter =0;
				cleanMdnsUtil();
				// Listeners get an update only if the shared list actually held devices.
				if (MyApplication.deviceList.size() > 0) {
					MyApplication.deviceList.clear();
					MyApplication.eventBus.post("eventbus_mdnsdeviceupdate");
				}
			}
			// Runs on the first pass and after any reset, so the interfaces are read again for the
			// current network.
			if (getMdnsUtils() == null || getMdnsUtils().isEmpty()) {
				createMdnsUtils();
			}
			// Interfaces are queried from last to first. The results of all interfaces are gathered
			// and the list is updated once, after index 0.
			if (getMdnsUtils() != null && !getMdnsUtils().isEmpty()) {
				ArrayList<DeviceInfo2> allInfos = new ArrayList<DeviceInfo2>();
				// 取出一个一个
				for (int index = getMdnsUtils().size() - 1; index >= 0; index--) {
					// 发送并接收解析后的信息
					deviceInfos = getMdnsUtils().get(index).discover("_easycontrol._udp.local.", 1000L);
					// Each empty interface adds one and each hit resets to 0. With interfaces [A,
					// B], B is asked first: B empty then A found leaves 0, but B found then A
					// empty leaves 1, which alone never passes the reset threshold.
					if(deviceInfos==null||deviceInfos.size() == 0)
					{
						++emptyCounter;
						DeviceCommon.logDeviceFind("DeviceFindWithMdns", "searchRemoteDevicesByMDNS", "deviceInfos is null,search empty Counter " +  emptyCounter);
					}else{
						emptyCounter = 0;
					}
					
					if(deviceInfos!=null && deviceInfos.size() != 0)
					{
						for (DeviceInfo2 deviceInfo : deviceInfos) {
							DeviceCommon.logDeviceFind("DeviceFindWithMdns", "searchRemoteDevicesByMDNS", "mdns设备发现的设备列表device.name = " + deviceInfo.getServiceName() + "--macAddress = " + deviceInfo.getDeviceId() 
							+ "--ip = " + deviceInfo.getHostAddress()+ "--deviceType = " + deviceInfo.getDevType());
						}
						
						DeviceCommon.filterSameSubnet(lastSsid, deviceInfos);
						for (DeviceInfo2 deviceInfo : deviceInfos) {
							DeviceCommon.logDeviceFind("DeviceFindWithMdns", "searchRemoteDevicesByMDNS", "mdns设备发现过滤后的列表device.name = " + deviceInfo.getServiceName() + "--macAddress = " + deviceInfo.getDeviceId() 
									+ "--ip = " + deviceInfo.getHostAddress()+ "--deviceType = " + deviceInfo.getDevType());
						}
					}
					
					// Results from every interface are added, so a device seen on two interfaces
					// appears twice in the merged list.
					if (deviceInfos != null) {
						allInfos.addAll(deviceInfos);
					}
					if (index > 0) {
						continue;
					}
					deviceInfos = allInfos;
					
					// Ensures a list exists before the comparison and copy below.
					if (MyApplication.deviceList == null) {
						MyApplication.deviceList = new ArrayList<DeviceInfo2>();
					}
					
					// 将搜索到的设备信息 添加到列表中
					//没有设备，删除
					if (deviceInfos != null && deviceInfos.size() != 0) {
						// The shared list is replaced, and the update posted, only when the result
						// differs from it.
						if (!sameDevices(MyApplication.deviceList, deviceInfos)) {
							// 通知adapter 刷新列表
							if (MyApplication.deviceList.size() > 0)
							{
								MyApplication.deviceList.clear();
							}
							MyApplication.deviceList.addAll(deviceInfos);
							MyApplication.eventBus.post("eventbus_mdnsdeviceupdate");
						}
						// A remote device is picked only when none is set;
						// DeviceActionHandler.onDeviceSelected sets it to null, which lets a later
						// pass pick again.
						if (MyApplication.remoteDevice == null) {
							// 设备确认逻辑
							if (deviceInfos.size() == 1) {
								// 仅当列表中只有一台设备时，该设备会被选定。
								MyApplication.remoteDevice = deviceInfos.get(0);
							} else {
								// 多台设备时，会根据上次连接的设备显示
								DeviceInfo2 device = DeviceCommon.getLastConnectDevice(deviceInfos, context);
								if (device != null) {
									MyApplication.remoteDevice = device;
								} else {
									MyApplication.remoteDevice = deviceInfos.get(0);
								}
							}
							// 根据最终确定的设备，修改UI
							if (MyApplication.remoteDevice != null) {
								if (MyApplication.eventBus != null) {
									MyApplication.eventBus
											.post("eventbus_device_change");
									// 状态切换 更新发现的mdnsdevice
									MyApplication.eventBus.post("eventbus_set_device_connect_state");
								}
								DeviceCommon.logConnectDevice("DeviceFindWithMdns", "searchRemoteDevicesByMDNS", "MyApplication.choiceDeviced = " + MyApplication.remoteDevice.getServiceName());
							}
						}
					} else {
						// 刷新列表
						if (MyApplication.deviceList.size() > 0) {
							MyApplication.deviceList.clear();
							MyApplication.eventBus
									.post("eventbus_mdnsdeviceupdate");
						}
					}
				}
			} else {
				DeviceCommon.logDeviceFind("DeviceFindWithMdns", "searchRemoteDevicesByMDNS", "<<<<<<<<<<<<<<, no mDNS serverinfo");
			}
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			// Runs after every pass, including failed ones.
			clearMdnsCache();
		}
		DeviceCommon.logDeviceFind("DeviceFindWithMdns", "searchRemoteDevicesByMDNS", "end");
	}

	/**
	 * DeviceInfo2 has no equals(), and every pass builds new objects: the lists are compared by
	 * each device's name, address and type.
	 */
	private static boolean sameDevices(List<DeviceInfo2> known, List<DeviceInfo2> found) {
		// Order matters: the same devices in a different order count as a change and cause a
		// replace and a post.
		if (known.size() != found.size()) {
			return false;
		}
		for (int i = 0; i < known.size(); i++) {
			DeviceInfo2 a = known.get(i), b = found.get(i);
			if (!TextUtils.equals(a.getServiceName(), b.getServiceName())
					|| !TextUtils.equals(a.getHostAddress(), b.getHostAddress())
					|| !TextUtils.equals(a.getDevType(), b.getDevType())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks each discovery object for its cached devices through collectCachedDevices and logs
	 * their count, names and addresses; nothing is stored here.
	 */
	private void clearMdnsCache() {
		if (getMdnsUtils() == null || getMdnsUtils().isEmpty())
		{
			DeviceCommon.logDeviceFind("DeviceFindWithMdns", "clearMDNSCacheList", "<<<<<<<<<<<<<<,finally, no mDNS serverinfo");
		}else{
			for (MdnsDiscovery discover : getMdnsUtils()) {
				// 获取缓存列表
				ArrayList<DeviceInfo2> device = discover.collectCachedDevices();
				if(device == null || device.size() == 0) 
					DeviceCommon.logDeviceFind("DeviceFindWithMdns", "clearMDNSCacheList", "cleanCacheList 为空");
				else
					DeviceCommon.logDeviceFind("DeviceFindWithMdns", "clearMDNSCacheList", "cleanCacheList = " + device.size());
				if (device != null)
					for (DeviceInfo2 browserDeviceInfo : device) {
						DeviceCommon.logDeviceFind("DeviceFindWithMdns", "clearMDNSCacheList", "clean cache list,  name =" + browserDeviceInfo.getName() 
								 + " address = " + browserDeviceInfo.getAddress());
					}
			}
		}
	}

	/*
	 * 创建MdnsUtils
	 */
	private synchronized void createMdnsUtils() {
		DeviceCommon.logDeviceFind("DeviceFindWithMdns", "createMdnsUtils", "begin");
		// The emptiness check is repeated under the lock, so two callers build the list only once.
		if (getMdnsUtils() == null || getMdnsUtils().isEmpty()) {
			// The list is set before the scan, so if getInetAddresses throws, an empty list
			// remains and the next pass tries again.
			setMdnsUtils(new ArrayList<MdnsDiscovery>());
			try {
				InetAddress[] addresses = NetworkTopologyDiscovery.Factory
						.getInstance().getInetAddresses();
				for (int index = 0; index < addresses.length; index++) {
					// 将其中的IPv4的地址过滤出来
					if (addresses[index] instanceof Inet4Address) {
						DeviceCommon.logDeviceFind("DeviceFindWithMdns", "createMdnsUtils", "addresses=" + addresses[index]);
						MdnsDiscovery ddnsUtil = new MdnsDiscovery(addresses[index]);
						// 将建立的对象加入到列表中
						mdnsUtils.add(ddnsUtil);
					}
				}
				// lastSsid is updated only when every address was handled without an IOException;
				// later passes compare the current SSID against it.
				lastSsid = NetworkUtil.getSsid();
			} catch (IOException e) {
				e.printStackTrace();
			}}
		DeviceCommon.logDeviceFind("DeviceFindWithMdns", "createMdnsUtils", "end");
	}

	public synchronized void cleanMdnsUtil() {
		DeviceCommon.logDeviceFind("DeviceFindWithMdns", "cleanMdnsUtil", "begin");
		// Each discovery object is closed in turn; an IOException from one is printed and the
		// remaining ones are still closed.
		if (getMdnsUtils() != null && !getMdnsUtils().isEmpty()) {
			for (MdnsDiscovery dd : getMdnsUtils()) {
				try {
					dd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			//从列表中删除
			getMdnsUtils().clear();
			//将引用地址至为null，便于后面重新搜索
			setMdnsUtils(null);
		} else {
			DeviceCommon.logDeviceFind("DeviceFindWithMdns", "cleanMdnsUtil", "MdnsUtilList is empty");
		}
		DeviceCommon.logDeviceFind("DeviceFindWithMdns", "cleanMdnsUtil", "end");
	}

	public synchronized List<MdnsDiscovery> getMdnsUtils() {
		return mdnsUtils;
	}

	public synchronized void setMdnsUtils(List<MdnsDiscovery> mdnsUtils) {
		this.mdnsUtils = mdnsUtils;
	}
	
	
	//搜索线程
	public class MdnsSearchThread extends Thread {
		@Override
		public void run() {
			DeviceCommon.logDeviceFind("DeviceFindWithMdns", "SearchThread", "start...");
			// Exceptions, including an interrupt during the sleep, are logged and the loop goes
			// on. The thread ends once stopped is true or it is no longer the current search thread.
			while(!stopped && searchThread == this) {
				try {
					searchRemoteDevicesByMdns();
					// The sleep follows each pass, so passes are 2000 ms apart counted from the
					// end of the previous one.
					Thread.sleep(2000);
				} catch (Exception e) {
					DeviceCommon.logDeviceFind("DeviceFindWithMdns", "SearchThread", "search remote devices by MDNS error"); 
					DeviceCommon.logDeviceFind("DeviceFindWithMdns", "SearchThread", "end...");
					e.printStackTrace();
					
				}
			}	
			DeviceCommon.logDeviceFind("DeviceFindWithMdns", "SearchThread", "end...");
		}
	}
}
