/*
 * Holds process-wide state as public static fields that screens read and write directly, such as
 * the current device, SSIDs, QR code values and connection counters. It also manages one embedded
 * HTTP server instance. onCreate stores the application context in appContext so code without its
 * own Context can use it. startHttpServer stops any running instance before creating a new one,
 * and stopHttpServer stops it.
 */
package com.galtedex.imoker;

import com.galtedex.imoker.video.FeiApplication;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.imoker.control.toutoukan.ToutoukanFragment;
import com.galtedex.imoker.devicelist.WifiBroadcastReceiver;
import com.solide.imagelibs.ImageResizer;

import de.greenrobot.event.EventBus;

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

public class MyApplication extends FeiApplication {
	public static String serverAddress = "";
	public static String configText = "";
	public static DeviceInfo2 currentDevice = null;
	public static String startWifiSsid = "";
	public static String startWifiBssid = "";
	/**
	 * A separate EventBus instance rather than EventBus.getDefault(), so publishers and
	 * subscribers must all use this field to reach each other.
	 */
	public static EventBus eventBus = new EventBus();
	public static String ssidPrefix = "galtedex_";
	public static String defaultPassword = "12345678";
	public static String loginUrl = "";
	public static String checkAuthUrl = "";
	public static String cancelAuthUrl = "";
	public static WifiBroadcastReceiver wifiReceiver = null;
	/**
	 * Stays null until some screen assigns a list, so readers must handle null.
	 */
	public static ArrayList<DeviceInfo2> deviceList = null;
    public static Device upnpDevice = null;
    public static DeviceInfo2 remoteDevice;
    public static DeviceInfo2 lastDlnaDevice;
    public static ImokerMainActivity mainActivity;
    public static PlayInfo currentMedia;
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
    /**
     * Read once when the class loads. It is lowercased with Locale.ENGLISH so comparisons do not
     * depend on the device locale, for example the Turkish dotted and dotless i.
     */
    public static final String deviceModel = android.os.Build.MODEL.toLowerCase(Locale.ENGLISH);
    /**
     * The model names are lowercased the same way as deviceModel, so each one can be compared with
     * it using equals.
     */
    public static final String f1Model = "Galtedex F1".toLowerCase(Locale.ENGLISH);
    public static final String f1tdModel = "F1-TD".toLowerCase(Locale.ENGLISH);
    public static final String pa20Model = "Galtedex PA20".toLowerCase(Locale.ENGLISH);
    public static final String m1Model = "Galtedex M1".toLowerCase(Locale.ENGLISH);
    public static final String m2Model = "Galtedex M2".toLowerCase(Locale.ENGLISH);
    // The signature permission (AndroidManifest.xml) that the app's own broadcasts carry: the game
    // download's start/pause and the remote input's request/answer reach only this app, and only
    // this app can send them to it.
    public static final String broadcastPermission = "com.galtedex.imoker.permission.BROADCAST";
    
    /**
     * Private, so the server is reached only through startHttpServer and stopHttpServer.
     */
    private static HttpServer httpServer = null;
    
    public static ToutoukanFragment toutoukanFragment = null;
	/**
	 * FeedbackActivity.onResume reads this to decide whether to show its control button.
	 */
	public static boolean debugMode = false;
	public static boolean p2pServerStarted = false;
    public static ServerConfig configInfo;
    public static UserSettings deviceHelper;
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
    public static ScreenProfile screenData;
    public static ImageResizer imageResizer;
    
    public static String tempText = null;
    public static String spareText = null;

    /**
     * Set in onCreate, so it is null for any code that runs before the application object is
     * created.
     */
    public static Context appContext;
    public static String currentSsid = null;
    public static String currentBssid = null;
    public static String connectingSsid = null;
    public static String routeSsid = null;
    public static String currentApSsid = null;
    public static String currentDongleName = null;
    public static String dongleIp = null;
    public static String lastDlnaSsid = null;
    public static String stringI = null;
    // The eight values of a scanned QR code, in the parameter order of
    // WifiConnectUtil.connectDeviceWithErweima: openWifi, SE, SSID, Wi-Fi password, IP, port,
    // router password, router SSID.
    public static String erweimaArg1, erweimaArg2, erweimaArg3, erweimaArg4,
            erweimaArg5, erweimaArg6, erweimaArg7, erweimaArg8;
    // Which screen started the QR scan: 0 momokan, 1 toutoukan, 2 DLNA, 3 scan page, 4 main; -1 none.
    public static int erweimaType = -1;
    public static DeviceInfo2 deviceSession = null;
    public static DeviceInfo2 erweimaDevice = null;
    public static DeviceInfo2 savedDevice = null;
    public static DeviceInfo2 serviceHelper = null;
    public static int connectState = 0;
    public static int handshakeState = 0;
    public static int wfdApState = 0;
    public static int dongleSettingsState = 0;
    public static int intH = 0;
    public static int intM = 0;
    public static long mediaReleaseTime = 0;
    public static boolean wifiPasswordError = false;
    public static boolean isRunning = true;
    public static boolean isDebug = false;
    public static boolean flagU = false;
    
    public static void startHttpServer()
    {
    	Log.i("MyApplication", "HttpServer start");
    	// Stops and clears any earlier instance first, so that two servers never try to bind the
    	// same port.
    	if (httpServer != null)
    	{
    		httpServer.stop();
    		httpServer = null;
    	}
    	try {
    	    // Port 8195 is fixed, and the external storage directory is passed as the server's
    	    // directory. If the constructor throws, httpServer stays null because it was cleared
    	    // above.
    	    httpServer = new HttpServer(8195, Environment.getExternalStorageDirectory());
    	} catch (IOException ioe) {
    	  // The failure is only printed to standard error. Callers get no return value or
    	  // exception that tells them the server did not start.
    	  System.err.println("Couldn't start server:\n" + ioe);
    	}
    }
    
    public static void stopHttpServer()
    {
		// Does nothing when no server has been created. The field is not cleared here, so a later
		// startHttpServer calls stop on this same instance again before replacing it.
		if (httpServer != null)
		{
			httpServer.stop();
			Log.i("MyApplication", "HttpServer stop");
		}
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
		// getApplicationContext lives as long as the process, so holding it in a static field does
		// not keep any activity alive.
		appContext = getApplicationContext();
	}
}
