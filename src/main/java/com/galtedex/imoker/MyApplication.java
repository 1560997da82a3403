package com.galtedex.imoker;

import android.app.Application;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.imoker.control.toutoukan.ToutoukanFragment;
import com.galtedex.imoker.devicelist.WifiBroadcastReceiver;
import com.solide.imagelibs.ImageResizer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.cybergarage.upnp.Device;

import unnamed.MiracastService;
import unnamed.UserSettings;
import unnamed.PlayInfo;
import unnamed.ScreenProfile;
import unnamed.DeviceInfo2;
import unnamed.HttpServer;
import unnamed.ServerConfig;

public class MyApplication extends Application {
	public static String serverAddress = "";
	public static String configText = "";
	public static DeviceInfo2 currentDevice = null;
	public static String startWifiSsid = "";
	public static String startWifiBssid = "";
	public static EventBus eventBus = new EventBus();
	public static String ssidPrefix = "galtedex_";
	public static String defaultPassword = "12345678";
	public static String loginUrl = "";
	public static String checkAuthUrl = "";
	public static String cancelAuthUrl = "";
	public static WifiBroadcastReceiver wifiReceiver = null;
	public static ArrayList<DeviceInfo2> deviceList = null;
    public static Device upnpDevice = null;
    public static DeviceInfo2 selectedDevice;
    public static DeviceInfo2 lastDevice;
    public static ImokerMainActivity mainActivity;
    public static PlayInfo wifiBridge;
    public static int authFlag = 1;
    public static String imoke_server_http = null;
    public static String extraText = null;
    public static boolean isUpdating = false;
	public static NetworkInfo.DetailedState wifiState = NetworkInfo.DetailedState.SCANNING;
    public static int menuIndex = 1;
    public static String httpScheme = "http";
    public static String mmkHttpScheme = "mmkhttp";
    public static long savedTime = 0;
    public static boolean baiduStatEnabled = true;
    public static int imokeResult = 0;
    public static int imokeState = 0;
    public static String macLanAddress = null;
    public static DeviceInfo2 pendingDevice = null;
    public static int connectCount = 0;
    public static int retryCount = 0;
    public static final String deviceModel = android.os.Build.MODEL.toLowerCase(Locale.ENGLISH);
    public static final String f1Model = "Galtedex F1".toLowerCase(Locale.ENGLISH);
    public static final String f1tdModel = "F1-TD".toLowerCase(Locale.ENGLISH);
    public static final String pa20Model = "Galtedex PA20".toLowerCase(Locale.ENGLISH);
    public static final String m1Model = "Galtedex M1".toLowerCase(Locale.ENGLISH);
    public static final String m2Model = "Galtedex M2".toLowerCase(Locale.ENGLISH);
    
    private static HttpServer httpServer = null;
    
    public static ToutoukanFragment toutoukanFragment = null;
	public static boolean debugMode = false;
	public static boolean p2pServerStarted = false;
    public static ServerConfig configInfo;
    public static UserSettings helperObj;
    public static MiracastService servicesObj;
    public static EasybusUdp udpTransport;
    public static boolean p2pConnected = false;
    public static int serverLocation = -1;
    public static int p2pState = 0;
    public static String p2pSsid = null;
    public static DeviceInfo2 p2pDevice = null;
    public static String cachedText = null;
    public static String stopSsid = null;
    public static String pendingText = null;
    public static String savedText = null;
    public static String hotspotName = null;
    public static String lastText = null;
    public static ScreenProfile screenProfile;
    public static ImageResizer imageResizer;
    
    public static String tempText = null;
    public static String spareText = null;
    
    public static void startHttpServer()
    {
    	Log.i("MyApplication", "HttpServer start");
    	if (httpServer != null)
    	{
    		httpServer.stop();
    		httpServer = null;
    	}
    	try {
    	    httpServer = new HttpServer(8195, new File("/"));
    	} catch (IOException ioe) {
    	  System.err.println("Couldn't start server:\n" + ioe);
    	}
    }
    
    public static void stopHttpServer()
    {
		if (httpServer != null)
		{
			httpServer.stop();
			Log.i("MyApplication", "HttpServer stop");
		}
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
