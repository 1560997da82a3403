/*
 * Runs a UPnP media server on the device's Wi-Fi address, serving image, music and video entries
 * built from local storage. onCreate registers for media broadcasts and starts a StartupThread,
 * which waits for an IP address, fills EntryRegistry and binds AndroidUpnpServiceImpl. The
 * connection callback then builds a MediaServerDevice on a worker thread and adds it to the UPnP
 * registry. Progress lives in the static state field: 0 in onDestroy, 1 when a StartupThread is
 * constructed, and 2 from the later start-up steps. State and the storage flag are both pushed to
 * clients registered through the binder's callback list.
 */
package com.galtedex.dms;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galtedex.dms.upnp.AndroidUpnpServiceImpl;
import com.galtedex.imoker.R;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

import unnamed.DmsService;
import unnamed.DMSServiceCallback;
import unnamed.WifiLockHelper;
import unnamed.DmsContentDirectory;
import unnamed.MediaEntry2;
import unnamed.EntryRegistry;
import unnamed.MediaServerDevice;
import unnamed.MusicContainer;
import unnamed.ImageContainer;
import unnamed.VideoContainer;

public class DMSService extends Service
{
  private static final String TAG = DMSService.class.getSimpleName();
  /**
   * Static and volatile because the main thread, start-up threads and the UPnP worker thread write
   * it, while the binder and getState read it without locks.
   */
  private static volatile int state = 0;
  /**
   * Filled by waitForIpAddress and passed to the containers so that their entries use this
   * address.
   */
  private String ipAddress;
  private MediaServerDevice mediaServer;
  private StartupThread startupThread;
  private SharedPreferences prefs;
  private UpnpService upnpService;
  /**
   * Only logs registry events.
   */
  private DeviceListener registryListener = new DeviceListener();
  /**
   * After any media event other than an unmount a new StartupThread is scheduled 20 s later. It starts only if the field
   * is null, which only the unmount branch and onDestroy do.
   */
  private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
      Log.i(DMSService.TAG, "receive=" + paramAnonymousIntent.getAction());
      if (paramAnonymousIntent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED"))
      {
        // Clients hear about the unmount before the content is cleared.
        DMSService.this.setExternalStorageState(false);
        if (startupThread != null)
        {
         // cancel2 only logs, so a running thread is not stopped; dropping the reference is what
         // lets the delayed task below start a new one.
         startupThread.cancel2();
          startupThread = null;
        }
        // The entries are dropped and control points are notified, so they see empty content on
        // their next browse.
        EntryRegistry.clear();
        sendSystemUpdateId();
        return;
      }
      DMSService.this.setExternalStorageState(true);
      // This Handler is created on the thread delivering the broadcast (the main thread for a
      // receiver registered without a handler), so the delayed check of startupThread runs there
      // too.
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          if (startupThread != null)
            return;
          startupThread = new StartupThread(true);
          startupThread.start();
          
        }
      }
      , 20000L);
      
    }
  };
  /**
   * Reported by the binder's isRunning and broadcast through onMuteChanged.
   */
  private boolean storageMounted = false;
  /**
   * Passed unchanged to each container populate call.
   */
  private boolean mediaFlag = false;
  /**
   * onBind returns this only for intents whose action is the DmsService class name.
   */
  DmsService.DmsServiceStub binder = new DmsService.DmsServiceStub()
  {
    public boolean isRunning() throws RemoteException {
      return DMSService.this.storageMounted;
    }

    public int getState() throws RemoteException {
      return DMSService.state;
    }

    public void addCallback(DMSServiceCallback callback) throws RemoteException {
      DMSService.this.callbacks.register(callback);
    }

    public void removeCallback(DMSServiceCallback callback) throws RemoteException {
      DMSService.this.callbacks.unregister(callback);
    }
  };
  /**
   * RemoteCallbackList drops callbacks whose process dies, so broadcasts skip clients that are
   * gone.
   */
  private RemoteCallbackList<DMSServiceCallback> callbacks = new RemoteCallbackList();
  private ServiceConnection upnpConnection = new ServiceConnection()
  {
    public void onServiceConnected(ComponentName componentName, final IBinder binder) {
      // Device creation reads resources, preferences and the network address, so it runs on its
      // own thread rather than on the main thread that delivers onServiceConnected.
      new Thread(){
        public void run() {
          Log.d(DMSService.TAG, "Connected to UPnP Service");
          // The cast relies on AndroidUpnpServiceImpl running in this process and returning its
          // LocalBinder.
          final AndroidUpnpServiceImpl.LocalBinder localBinder = (AndroidUpnpServiceImpl.LocalBinder)binder;
          upnpService = localBinder.get();
          upnpService.getRegistry().addListener(registryListener);
          // The loop body assigns mediaServer, so one successful pass ends the loop; an exception
          // returns from the thread with mediaServer still null.
          while (mediaServer == null)
          {
            Log.d(DMSService.TAG, "DMSService.this.mediaServer " + String.valueOf(mediaServer));
            Iterator iterator;
            try
            {
              Icon[] arrayOfIcon = new Icon[2];
              arrayOfIcon[0] = new Icon("image/png", 48, 48, 8, URI.create("icon48.png"), getResources().openRawResource(R.drawable.icon));
              arrayOfIcon[1] = new Icon("image/png", 120, 120, 8, URI.create("icon120.png"), getResources().openRawResource(R.drawable.icon));
              // Any stored salt is only logged; a fresh random UUID replaces it and is saved, so
              // the value given to MediaServerDevice differs on each connection.
              String str = prefs.getString("PREF_UDN_SALT", "");
              Log.d(DMSService.TAG, "str " + str);
              str = UUID.randomUUID().toString();
              Log.d(DMSService.TAG, "after str " + str);
              prefs.edit().putString("PREF_UDN_SALT", str).commit();
              TelephonyManager tm = (TelephonyManager) DMSService.this.getSystemService("phone");
              Log.d(DMSService.TAG, "tm.getDeviceId==========xxx " + tm.getDeviceId());
              // Built with the current Wi-Fi address and the telephony device id.
              mediaServer = new MediaServerDevice(getIpAddress2(), str, arrayOfIcon, tm.getDeviceId());
              upnpService.getRegistry().addDevice(mediaServer.getDevice());
              iterator = upnpService.getRegistry().getDevices().iterator();
              // State 2 is set here only when the registry holds no device right after the add.
              if(!iterator.hasNext()){
                setState(2);
                return;
              }
            }
            catch (java.lang.Exception localException){
            	localException.printStackTrace();
            	return;
            }
            // Logs the first registered device.
            Device device = (Device)iterator.next();
            Log.d(DMSService.TAG, device.toString());
          }
        };
      }.start();
     
    }

    public void onServiceDisconnected(ComponentName componentName) {
      Log.d(DMSService.TAG, "onServiceDisconnected");
    }
  };
  
  private void waitForIpAddress()
  {
    int i = 3;
	while(true){
      try{
    	if (state != 1)
    	return;
    	if (i <= 0)
    	return;
    	InetAddress localInetAddress = getIpAddress2();
    	Log.w(TAG, "getIpAddress ---- " + localInetAddress);
    	if (!localInetAddress.toString().equals("/0.0.0.0"))
    	{
    		ipAddress = localInetAddress.toString();
        	return;
      	}
    	Log.w(TAG, "retry getIpAddress()");
        Thread.sleep(3000L);
        i--;
      }
      catch (UnknownHostException localUnknownHostException){
        localUnknownHostException.printStackTrace();
      }
      catch (InterruptedException localInterruptedException){
      }
    }
  }

  /**
   * WifiInfo packs the IPv4 address with the first octet in the lowest byte, so the bytes are read
   * from low to high: 0x0101A8C0 gives 192.168.1.1. Because the string is a numeric literal,
   * getByName parses it without a DNS lookup.
   */
  private InetAddress getIpAddress2() throws UnknownHostException {
    WifiInfo localWifiInfo = ((WifiManager)getSystemService("wifi")).getConnectionInfo();
    int i = localWifiInfo.getIpAddress();
    Object[] arrayOfObject = new Object[4];
    arrayOfObject[0] = Integer.valueOf(i & 0xFF);
    arrayOfObject[1] = Integer.valueOf(0xFF & i >> 8);
    arrayOfObject[2] = Integer.valueOf(0xFF & i >> 16);
    arrayOfObject[3] = Integer.valueOf(0xFF & i >> 24);
    return InetAddress.getByName(String.format(Locale.US, "%d.%d.%d.%d", arrayOfObject));
  }

  public static int getState()
  {
    return state;
  }

  /**
   * Rebuilds the content tree from scratch: clears EntryRegistry, adds images, music and videos
   * under its root using ipAddress, and logs the elapsed milliseconds. It must run after
   * waitForIpAddress so that the address is set.
   */
  private void prepareServices()
  {
    long l = System.currentTimeMillis();
    EntryRegistry.clear();
    MediaEntry2 mediaEntry2 = EntryRegistry.getRoot();
    ImageContainer.populateImages(this, mediaEntry2, ipAddress, mediaFlag);
    MusicContainer.populate(this, mediaEntry2, ipAddress, mediaFlag);
    VideoContainer.populateVideos(this, mediaEntry2, ipAddress, mediaFlag);
    Log.d(TAG, "Prepare time: " + (System.currentTimeMillis() - l));
  }

  private void sendSystemUpdateId()
  {
    // There is nothing to notify until the UPnP connection has built the device.
    if (mediaServer == null){
      return;
    }
    Log.i(TAG, "sendSystemUpdateID()");
    // Assumes the device's first service is implemented by DmsContentDirectory; any other type
    // there would throw ClassCastException.
    DmsContentDirectory DmsContentDirectoryImpl = (DmsContentDirectory)mediaServer.getDevice().getServices()[0].getManager().getImplementation();
    DmsContentDirectoryImpl.notifySystemUpdate();
  }

  public void broadcastExternalStorageState() {
    int count = 0;
    Log.v(TAG, "broadcastOnExternalStorageState " + this.storageMounted);
    try {
      // beginBroadcast must be paired with finishBroadcast, hence the finally. A RemoteException
      // from one client ends delivery to the remaining clients for this round.
      count = this.callbacks.beginBroadcast();
      try {
        for (int i = 0; i< count; i++)
          this.callbacks.getBroadcastItem(i).onMuteChanged(this.storageMounted);
      } finally {
        this.callbacks.finishBroadcast();
      }
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
    }
  }

  public void broadcastState() {
    Log.v(TAG, "broadcastOnState " + state);
    try {
      int count = this.callbacks.beginBroadcast();
      try {
        for (int i=0; i< count; i++)
          this.callbacks.getBroadcastItem(i).onVolumeChanged(state);
      } finally {
        this.callbacks.finishBroadcast();
      }
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
    }
  }

public IBinder onBind(Intent intent){
	Log.v(TAG, "onBind(): " + intent.getAction());
	IBinder binderFlag = null;
	// Binds with any other action get null and are not connected.
	if(DmsService.class.getName().equals(intent.getAction()))
		binderFlag = binder;
	return binderFlag;
}
  public void onCreate(){
    Log.v(TAG, "onCreate()");
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
    localIntentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
    localIntentFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
    localIntentFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
    // Media broadcasts carry a file: URI, so without this scheme the filter would match none of
    // them.
    localIntentFilter.addDataScheme("file");
    registerReceiver(this.mediaReceiver, localIntentFilter);
    this.mediaFlag = false;
    // Held until onDestroy releases it.
    WifiLockHelper.acquireHighPerfLock(this);
    StrictMode.ThreadPolicy localThreadPolicy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
    StrictMode.setThreadPolicy(localThreadPolicy);
    // Reports the storage state as it stands when the service is created.
    setExternalStorageState(Environment.getExternalStorageState().equals("mounted"));
    // Constructed without fromReceiver, so this first start-up neither sends a system update nor
    // sets state 2 itself.
    this.startupThread = new StartupThread();
    this.startupThread.start();
  }

  public void onDestroy()
  {
    Log.i(TAG, "onDestroy()");
    // Unregistered first so that later media broadcasts no longer reach this service during
    // teardown.
    unregisterReceiver(this.mediaReceiver);
    setState(0);
    if (this.startupThread != null)
    {
      this.startupThread.cancel2();
      this.startupThread = null;
    }
    try{
    	 try{
    	   // unbindService throws IllegalArgumentException if no StartupThread has bound yet; that
    	   // case is ignored.
    	   unbindService(this.upnpConnection);
    	 }catch(IllegalArgumentException notBound){
    	 }
    	  if (this.upnpService != null)
    	  {
    	    this.upnpService.getRegistry().shutdown();
    	    this.upnpService = null;
    	  }
    	  if (this.mediaServer != null)
    	  {
    	    this.mediaServer.stopServer();
    	    this.mediaServer = null;
    	  }

    	  WifiLockHelper.releaseLock();
    	  // super.onDestroy sits inside the outer try, so an exception in earlier teardown skips
    	  // it and is swallowed.
    	  super.onDestroy();
    }catch(Exception ex){
    	
    }
   
  }

  /**
   * Every call is pushed to the callbacks at once, even when the value has not changed.
   */
  public void setExternalStorageState(boolean paramBoolean)
  {
    this.storageMounted = paramBoolean;
    broadcastExternalStorageState();
  }

  public void setState(int paramInt)
  {
    DMSService.state = paramInt;
    broadcastState();
  }

  public class DeviceListener extends DefaultRegistryListener
  {
    public DeviceListener()
    {
    }

    public void localDeviceAdded(Registry paramRegistry, LocalDevice paramLocalDevice)
    {
      Log.d(DMSService.TAG, "localDeviceAdded");
      Log.d(DMSService.TAG, paramLocalDevice.toString());
    }

    public void localDeviceRemoved(Registry paramRegistry, LocalDevice paramLocalDevice)
    {
      Log.d(DMSService.TAG, "localDeviceRemoved");
      Log.d(DMSService.TAG, paramLocalDevice.toString());
    }

    public void remoteDeviceAdded(Registry paramRegistry, RemoteDevice paramRemoteDevice)
    {
      Log.d(DMSService.TAG, "remoteDeviceAdded");
      Log.d(DMSService.TAG, paramRemoteDevice.toString());
      if (paramRemoteDevice.getType().getNamespace().equals("schemas-upnp-org"))
      {
        paramRemoteDevice.getType().getType().equals("MediaServer");
      }
    }

    public void remoteDeviceDiscoveryFailed(Registry paramRegistry, RemoteDevice paramRemoteDevice, Exception paramException)
    {
      Log.d(DMSService.TAG, "remoteDeviceDiscoveryFailed");
      Log.d(DMSService.TAG, paramRemoteDevice.toString());
    }

    public void remoteDeviceDiscoveryStarted(Registry paramRegistry, RemoteDevice paramRemoteDevice)
    {
      Log.d(DMSService.TAG, "remoteDeviceDiscoveryStarted");
      Log.d(DMSService.TAG, paramRemoteDevice.toString());
    }

    public void remoteDeviceRemoved(Registry paramRegistry, RemoteDevice paramRemoteDevice)
    {
      Log.d(DMSService.TAG, "remoteDeviceRemoved");
      Log.d(DMSService.TAG, paramRemoteDevice.toString());
    }
  }

  public class StartupThread extends Thread
  {
    /**
     * True when the media receiver creates the thread; the initial start from onCreate leaves it
     * false.
     */
    private boolean fromReceiver = false;

    public StartupThread()
    {
      initialize();
    }

    public StartupThread(boolean fromReceiver)
    {
      initialize();
      this.fromReceiver = fromReceiver;
    }

    private void initialize() {
      // Runs on the constructing thread, so clients see state 1 before the thread starts.
      setState(1);
    }
    public void cancel2() {
      Log.i(TAG + "." + StartupThread.class.getSimpleName(), "cancel()");
    }

    /**
     * The steps run in order: wait for the address, build the content, then (only for receiver
     * starts) send a system update and set state 2, and finally bind. Binding with flag 1,
     * BIND_AUTO_CREATE, creates the UPnP service if needed and leads to device creation in
     * upnpConnection.
     */
    public void run()
    {
      Log.i(TAG + "." + StartupThread.class.getSimpleName(), "run()");
      waitForIpAddress();
      prepareServices();
      if (this.fromReceiver)
      {
        sendSystemUpdateId();
        setState(2);
      }
      bindService(new Intent(DMSService.this, AndroidUpnpServiceImpl.class), upnpConnection, 1);
    }
  }

}
