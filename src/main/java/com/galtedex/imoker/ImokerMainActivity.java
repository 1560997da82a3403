/*
 * Main screen of the app: it hosts the tab pages as child activities inside a swipeable pager,
 * keeps the header and tab styling in step with the current page, and shows whether a remote
 * device is connected. onCreate wires everything in order: tab views, broadcast receivers, the
 * gesture detector, scroll flags, the pager and then the header views, followed by Wi-Fi
 * reconnection and upgrade-download handling. Vertical drags become show and hide broadcasts, and
 * tabVisibilityReceiver turns those into header and pager animations. Page index, scroll flags and
 * the lazily measured headHeight are shared by these handlers, and much connection state lives in
 * static MyApplication fields. onDestroy stops the services, unregisters every receiver and ends
 * the process with System.exit.
 */
package com.galtedex.imoker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.app.upgrade.UpgradeDownloadReceiver;
import com.galtedex.dms.WifiConnectService;
import com.galtedex.imoker.control.ImokControlActivity;
import com.galtedex.imoker.control.toutoukan.ToutoukanPortraitActivity;
import com.galtedex.imoker.devicelist.WifiBroadcastReceiver;
import com.galtedex.imoker.person.ContactsServices;
import com.galtedex.imoker.video.RecommandVideoActivity;
import com.galtedex.imoker.video.VideoActivity;
import com.galtedex.imoker.video.data.NetAddrConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppState;
import unnamed.CommonPrefs;
import unnamed.DateUtil;
import unnamed.DeviceCommon;
import unnamed.DeviceInfo2;
import unnamed.DlnaMediaUtil;
import unnamed.FullHdProfile;
import unnamed.HdProfile;
import unnamed.LocalDatabase;
import unnamed.LoginHelper;
import unnamed.MediumPortraitProfile;
import unnamed.MiracastService;
import unnamed.MuteCommand;
import unnamed.NetUtil;
import unnamed.PhonePortraitProfile;
import unnamed.UpgradeUtils;
import unnamed.WifiConnectUtil;
import unnamed.WifiUtil;

/**
 * The API 12 target covers View.animate(), which the header and pager animations use; the class
 * also takes edge and page callbacks from ImokerViewPager.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ImokerMainActivity extends Activity implements
		OnClickListener, ImokerViewPager.ChangeViewCallback{
	private static final String TAG = "ImokerMainActivity";
	/**
	 * Both are rewritten from the display metrics by updateScreenData on every onResume.
	 */
	public static int screenHeight = 0;
	public static int screenWidth = 0;

	/**
	 * Stays 0 until tabVisibilityReceiver first measures headLayout, because a layout has no
	 * height before its first layout pass; onCreate reads its own local value from a dimension
	 * resource and leaves this field alone.
	 */
	private int headHeight;
	
	/**
	 * Gets touch events only while the current page's entry in scrollEnabled is true; see
	 * dispatchTouchEvent.
	 */
	private GestureDetector gestureDetector;
	private int currentTab = 0;
	private int previousTab = 0;

	private final int maxTabs = 4;
	private WifiBroadcastReceiver wifiReceiver;
	private final int pageLimit = 6;


	private String lastAction;
	/**
	 * Created in onCreate, published as MyApplication.servicesObj, and unbound in onDestroy.
	 */
	private MiracastService connectManager;

	private TextView momokanTab, videoTab,recommandTab,localTab,picTab,personTab;
	
	private LinearLayout headLayout;
	private ImageView titleLine;

	private Button connectStateButton;
	
	private EditText headInput;

	private RelativeLayout homeHeader;

	private Button playControlButton;

	float touchDownX = 0;
	float touchDownY = 0;
	float touchSlop = 0;
	private int scrollState = 0;
	private View currentView = null;

	private boolean isTopVisible = false;
	private boolean isAnimating = false;

	private boolean isRegistered = false;


	private RelativeLayout rootLayout;
	private ImokerViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Decor views of the child activities, in pager order: control, recommand, video, person.
	 */
	private List<View> pageViews = new ArrayList<View>();

	/**
	 * The true flag puts the manager in single mode, where only one child activity is resumed at a
	 * time.
	 */
	private LocalActivityManager localActivityManager = null;

	/**
	 * Per-page flag that says whether vertical drags may show or hide the header. resetScrollFlags
	 * fills keys 0 to 4 with false. For any other key get returns null, and unboxing that null
	 * throws; dispatchTouchEvent catches and logs it.
	 */
	private SparseArray<Boolean> scrollEnabled = new SparseArray<Boolean>(5);
	
	/**
	 * Set by onPageChosen; selects both the scrollEnabled entry read on touch and the entry the
	 * scroll on/off receivers write.
	 */
	private Integer currentPage = 0;
  
	private UpgradeDownloadReceiver upgradeReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imoker__main);
		// Registers with the event bus so onEvent(String) receives posted strings; the matching
		// unregister is the last step before System.exit in onDestroy.
		MyApplication.eventBus.register(this);
		MyApplication.mainActivity = this;
		connectManager = new MiracastService(ImokerMainActivity.this);
		MyApplication.servicesObj = connectManager;

		// dispatchCreate must run before initViewPager starts child activities through this
		// manager.
		localActivityManager = new LocalActivityManager(ImokerMainActivity.this, true);
		localActivityManager.dispatchCreate(savedInstanceState);

		rootLayout = (RelativeLayout) findViewById(R.id.main);
		// Server addresses are set up before initViewPager launches the tab activities.
		NetAddrConfig config = new NetAddrConfig();
		config.initServerAddr(this);
		DeviceCommon.applyWallpaper(this, rootLayout);

		// Order matters: the tab views and receivers exist before the pager can report a page, and
		// the detector and scroll flags exist before any touch reaches dispatchTouchEvent.
		bindTabViews();
		registerTabReceivers();
		setupGestureDetector();
		resetScrollFlags();
		initViewPager();
		bindHeadViews();


		// onDestroy writes "connect" back to false, so the service starts here only if something
		// set the flag to true after the last exit and Wi-Fi is also on.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isWifiConnect = preferences.getBoolean("connect", false);
		
		if (isWifiConnect && ((WifiManager) getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
			Intent i = new Intent(ImokerMainActivity.this,WifiConnectService.class);
			startService(i);
		}

		TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes mute the remote device while the phone rings and unmute it when the
		// line goes idle.
		telephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		LoginHelper.initLogin(TAG, ImokerMainActivity.this, 0, null, true);
		// Stopped in onDestroy; exports the contacts when it receives com.galtedex.imoker.contacts.creat.
		startService(new Intent(ImokerMainActivity.this, ContactsServices.class));

		Context context = getApplicationContext();
		// This local shadows the field. It moves the pager below the menu bar at start-up without
		// setting headHeight.
		float headHeight = context.getResources().getDimension(R.dimen.activity_menu_height);
		viewPager.animate().y(headHeight);

		connectHistoryDevice(this);

		registerWifiReceiver();

		IntentFilter downloadIntentFilter = new IntentFilter();
		downloadIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		downloadIntentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		upgradeReceiver = new UpgradeDownloadReceiver();
		// Download-complete and notification-click events go to the upgrade receiver until
		// onDestroy unregisters it.
		registerReceiver(upgradeReceiver, downloadIntentFilter);
	}
	
	// Checks for an upgrade unless the user ignored one less than three days ago.
	private void checkUpgrade() {
		// Runs from every onResume, so each return to this screen can trigger a check while a
		// network is available.
		if (NetUtil.isNetworkAvailable(ImokerMainActivity.this) ) {
			String userLastTime = CommonPrefs.getString2(ImokerMainActivity.this, "user_ignore_upgrade_time");
			// With no stored ignore date the check starts at once. Otherwise it starts only when
			// DateUtil.daysBetween reports at least 3. A value of 2 skips it; 3 or more runs it.
			if (userLastTime != null) {
				Date mLastDate = DateUtil.parseDate(userLastTime, "yyyy-MM-dd");
				Date lastDate = new Date(System.currentTimeMillis());
				int diff = DateUtil.daysBetween(lastDate,mLastDate);
				if (diff >= 3) {
					startUpgrade();
				}
			} else {
				startUpgrade();
			}
		}
	}
    private void startUpgrade() {
		// messageHandler receives the result codes that the handler's switch turns into error
		// toasts.
		UpgradeUtils.checkUpdate(this, messageHandler);
    }


	/**
	 * Created on the main thread with no looper argument, so handleMessage runs on the UI thread.
	 * Code 1 refreshes the connect button. 16 and 18 show the generic upgrade error, 17 the
	 * invalid-package toast, and any other code is ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					updateConnectState();
					Log.i(TAG, "MSG_SETDEVICE_STATE");
					break;
				case 16:
				case 18:
					Toast.makeText(getApplicationContext(), R.string.upgrade_error,Toast.LENGTH_LONG).show();
					break;
				case 17:
					Toast.makeText(getApplicationContext(),R.string.upgrade_apk_invalidate, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	private void connectHistoryDevice(Context context) {
		DeviceCommon.logConnectDevice(TAG, "connectHistoryDevice", "===================connectHistoryDevice start=============");
		WifiUtil mWifiUtils = new WifiUtil(context);
		WifiInfo mWifiInfo = mWifiUtils.getConnectionInfo();
		// Quotes are stripped so the SSID can be compared and stored in plain form.
		String curWifiSSID = WifiUtil.getSsidWithoutQuotes(mWifiInfo);
		String curWifiBSSID = mWifiInfo.getBSSID();
		DeviceCommon.logConnectDeviceValue(TAG, "connectHistoryDevice", "curWifiSSID", curWifiSSID);
		DeviceCommon.logConnectDeviceValue(TAG, "connectHistoryDevice", "curWifiBSSID", curWifiBSSID);
		
		// When the phone is already on a network whose SSID matches its MAC by isSsidMatchingMac,
		// nothing is reconnected. An empty SSID skips this test and goes on to auto-connect.
		if (!TextUtils.isEmpty(curWifiSSID)) {
			MyApplication.currentSsid = curWifiSSID;
			MyApplication.currentBssid = curWifiBSSID;
			boolean isCur = DeviceCommon.isSsidMatchingMac(curWifiSSID,	curWifiBSSID);
			if (isCur) {
				DeviceCommon.logConnectDevice(TAG, "connectHistoryDevice", "=============connectHistoryDevice end=============");
				return;
			}
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Auto-connect defaults to on when the "device_ap" preference was never written.
		boolean backAutoConnect = preferences.getBoolean("device_ap", true);
		if (backAutoConnect) {
			final int maxList = 1;
			ArrayList<DeviceInfo2> deviceList = DeviceCommon.getPersonCenterDeviceList(context);
			
			// With exactly one saved device, a reachable one is joined by its service name. An
			// unreachable one is still adopted as remoteDevice, and message 1 makes the button
			// show connected. With zero or two or more devices the last used Wi-Fi network is
			// rejoined instead.
			if (deviceList.size() == maxList) {
				DeviceInfo2 device = deviceList.get(0);
				if (device.getReachable()) {
					WifiConnectUtil.connectWifi(context, device.getServiceName());
				} else {
					MyApplication.remoteDevice = device;
					messageHandler.sendEmptyMessage(1);
					DeviceCommon.logConnectDeviceValue(TAG, "connectHistoryDevice", "MyApplication.choiceDeviced", MyApplication.remoteDevice.getServiceName());
				}
			} else {
				String reconnect = DeviceCommon.getLastConnectWifi(context);
				WifiConnectUtil.connectWifi(context, reconnect);
			}
			DeviceCommon.logConnectDevice(TAG, "connectHistoryDevice", "=============connectHistoryDevice  end=============");
		}

	}
	
	private void bindHeadViews() {
		headLayout = (LinearLayout) findViewById(R.id.linearLayout_head);
		titleLine = (ImageView) findViewById(R.id.titile_line);
		headInput = (EditText) findViewById(R.id.headcontentInput);
		
		playControlButton = (Button) findViewById(R.id.bt_paly_contron);
		// onResume shows or hides this button depending on MyApplication.debugMode.
		playControlButton.setOnClickListener(this);

		homeHeader = (RelativeLayout) findViewById(R.id.home_header);
		
		connectStateButton = (Button)findViewById(R.id.bt_device_connect_state);
		connectStateButton.setOnClickListener(this);

	}

	/**
	 * All five flags start false, so header drags stay off until a "scroll view" broadcast enables
	 * a page.
	 */
	public void resetScrollFlags() {
		scrollEnabled.put(0, false);
		scrollEnabled.put(1, false);
		scrollEnabled.put(2, false);
		scrollEnabled.put(3, false);
		scrollEnabled.put(4, false);
	}
	

	// Vertical swipes below the menu bar show or hide the home tab header.
	public void setupGestureDetector() {
		
		Context context = getApplicationContext();
		final float menuHeight = context.getResources().getDimension(R.dimen.activity_menu_height);
		final float titlePaddingLeft = context.getResources().getDimension(R.dimen.activity_title_paddleft);
		gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
				// Drags that start inside the menu band or the left title padding are ignored.
				if (menuHeight > e1.getY()) {
					return false;
				}else if(titlePaddingLeft > e1.getX()){
					return false;
				}
				float yDiff = e2.getY() - e1.getY();
				float xDiff = e2.getX() - e1.getX();
				// Drags that are mainly horizontal are left to the pager for page swipes.
				if (Math.abs(xDiff) > Math.abs(yDiff)) {
					return false;
				}
				// The 5-pixel dead zone filters jitter. A drag 12 px down sends show, 12 px up
				// sends hide, and 3 px does nothing. The broadcast repeats on each scroll callback
				// of one drag, and tabVisibilityReceiver's y checks absorb the repeats.
				if (yDiff > 5) {
					Intent intent = new Intent("Imoke home tab show");
					context.sendBroadcast(intent);
				} else if (yDiff < -5) {
					Intent intent = new Intent("Imoke home tab hide");
					context.sendBroadcast(intent);
				}
				// Returning false leaves the touch to the normal view dispatch.
				return false;
			}
		});
	}
	PhoneStateListener phoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Off-hook only logs, so a device muted while ringing stays muted through the call
			// until the state returns to idle.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.d(TAG, "[PhoneStateListener] CALL_STATE_IDLE");
				sendSettingMute(false);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.d(TAG, "[PhoneStateListener] CALL_STATE_OFFHOOK");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d(TAG, "[PhoneStateListener] CALL_STATE_RINGING");
				sendSettingMute(true);
				break;
			}
		}
	};

	private void sendSettingMute(boolean mute) {
		Log.d(TAG, "[sendSettingMute] device: " + MyApplication.remoteDevice);
		// Without a remote device the mute request is skipped and only the logs run.
		if (MyApplication.remoteDevice != null) {
			Log.d(TAG, "[sendSettingMute] addres:" + MyApplication.remoteDevice.getAddress());
			new MuteCommand(MyApplication.remoteDevice.getAddress()).setMute(mute);
		}
		Log.d(TAG, "[sendSettingMute] end");
	}

	/**
	 * The receiver is also published in MyApplication.wifiReceiver; onDestroy unregisters it and
	 * clears that field.
	 */
	private void registerWifiReceiver(){
		IntentFilter filter = new IntentFilter();
    	filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    	filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
    	wifiReceiver = new WifiBroadcastReceiver();
        MyApplication.wifiReceiver = wifiReceiver;
        registerReceiver(wifiReceiver, filter);
    }
	
	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
		Log.i(TAG, "onPause==================");

		// Tells any receiver of VIEWPAGE_BROADCAST that the host paused; onResume sends the
		// matching "onResume" type.
		Intent intent = new Intent("VIEWPAGE_BROADCAST");
		intent.putExtra("type", "onPause");
		sendBroadcast(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop==================" );
	}


	private long lastBackPressTime = 0;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown======");
		return super.onKeyDown(keyCode, event);
	}

	// Back has to be pressed twice within two seconds to leave the app.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyUp======");
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// lastBackPressTime starts at 0, so the first press always exceeds 2000 ms. Example:
			// press at t shows the tip and consumes the key; press at t+1500 finishes; press at
			// t+2500 shows the tip again and restarts the window.
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastBackPressTime) > 2000) {
				Toast.makeText(ImokerMainActivity.this,R.string.exit_tips, Toast.LENGTH_SHORT).show();
	        	lastBackPressTime = currentTime;
	        	return true;
			}
			lastBackPressTime = 0;
			finish();
		} 
		// Other keys, and the finishing back press, go through the default handling.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
		Log.i(TAG, "onResume=================="+toString());
		
		// Screen size and profile are refreshed on every resume.
		updateScreenData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("WallpaperChange");
		filter.addAction("MIRACAST_SUCCESS");
		// Wallpaper changes and the screen-mirroring success signal are handled by
		// wallpaperReceiver.
		registerReceiver(wallpaperReceiver, filter);

		Intent intent = new Intent("VIEWPAGE_BROADCAST");
		intent.putExtra("type", "onResume");
		sendBroadcast(intent);
		
		if (MyApplication.debugMode) {
			playControlButton.setVisibility(View.VISIBLE);
		}else{
			playControlButton.setVisibility(View.GONE);
		}
		
		// The button is refreshed from MyApplication.remoteDevice each time the screen comes back.
		updateConnectState();
		checkUpgrade();
	}

	/**
	 * Event-bus callback for string events. The connect-state event goes through messageHandler so
	 * the button update runs on the UI thread; the code-scan event acts only when erweimaType is
	 * 4.
	 */
	public void onEvent(String event) {
		if ("eventbus_set_device_connect_state".equals(event)) {
			messageHandler.sendEmptyMessage(1);
		} else if ("eventbus_type_erweima_start".equals(event) && MyApplication.erweimaType == 4) {
			WifiConnectUtil.connectDeviceWithErweima(ImokerMainActivity.this, MyApplication.erweimaArg1, 
					MyApplication.erweimaArg2, MyApplication.erweimaArg3, MyApplication.erweimaArg4,
					MyApplication.erweimaArg5, MyApplication.erweimaArg6, MyApplication.erweimaArg7,MyApplication.erweimaArg8);
		}
	}


	private void updateConnectState() {
		// The state comes only from whether remoteDevice is set: null gives 1 (disconnected
		// style), anything else gives 2 (connected style).
		if (MyApplication.remoteDevice == null) {
			MyApplication.connectState = 1;
		} else {
			MyApplication.connectState = 2;
		}
		switch (MyApplication.connectState) {
			case 1:
				connectStateButton.setBackgroundResource(R.drawable.disconnect_state_sel);
				connectStateButton.setText(R.string.connect_state);
				break;
			case 2:
				connectStateButton.setBackgroundResource(R.drawable.connect_state_sel);
				connectStateButton.setText(R.string.connected_state);
				break;
			default:
				break;
		}
	}

	BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the three named wallpapers change the background; any other name is ignored.
			if (action.equals("WallpaperChange")) {
				String wallpaperName = intent.getStringExtra("wallpaper");
				if (wallpaperName.equals("wallpaper_one")) {
					rootLayout.setBackgroundResource(R.drawable.wallpaper_one);
				} else if (wallpaperName.equals("wallpaper_two")) {
					rootLayout.setBackgroundResource(R.drawable.wallpaper_two);
				} else if (wallpaperName.equals("wallpaper_three")) {
					rootLayout.setBackgroundResource(R.drawable.wallpaper_three);
				}
			} else if (action.equals("MIRACAST_SUCCESS")) {
				// The success path plays the out animation first and leaves the screen only when
				// the animation ends.
				Animation animation = AnimationUtils.loadAnimation(
						ImokerMainActivity.this, R.anim.miracast_out);
				animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// F1 and F1-TD models, and unknown models, go to the home screen; M1 and
						// PA20 models open the portrait viewer activity.
						if (MyApplication.deviceModel.equals(MyApplication.f1Model) || 
								MyApplication.deviceModel.equals(MyApplication.f1tdModel)) {
							Log.d(TAG, "TOUTOUKAN animation F1-TD --->");
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							startActivity(intent);
						} else if (MyApplication.deviceModel.equals(MyApplication.m1Model) || 
								MyApplication.deviceModel.equals(MyApplication.pa20Model)) {
							Log.d(TAG, "TOUTOUKAN animation M1-PA20 --->");
							Intent intent = new Intent();
							intent.setClass(ImokerMainActivity.this,ToutoukanPortraitActivity.class);
							startActivity(intent);
						} else {
							Log.d(TAG, "TOUTOUKAN animation unknow --->");
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							startActivity(intent);
						}
					}
				});
				rootLayout.startAnimation(animation);
			}
		}
	};


	public void registerTabReceivers() {

		// Show and hide share one receiver. The scroll off and on actions each have their own, and
		// onDestroy unregisters all three.
		IntentFilter homeHideFilter = new IntentFilter();
		homeHideFilter.addAction("Imoke home tab hide");
		homeHideFilter.addAction("Imoke home tab show");
		registerReceiver(tabVisibilityReceiver, homeHideFilter);

		IntentFilter homeScrollFilter = new IntentFilter();
		homeScrollFilter.addAction("Imoke home fragment not scroll view");
		registerReceiver(homeScrollOffReceiver, homeScrollFilter);

		IntentFilter homeScrollOnFilter = new IntentFilter();
		homeScrollOnFilter.addAction("Imoke home fragment scroll view");
		registerReceiver(homeScrollOnReceiver, homeScrollOnFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy==================");
		
	    // Wfd AP states 1 and 2 are the ones that stop the viewer fragment, and only when one
	    // exists.
	    if(MyApplication.wfdApState==1 || MyApplication.wfdApState==2) {
	    	if(MyApplication.toutoukanFragment!=null) {
	    		MyApplication.toutoukanFragment.stop();
	    	}
        }
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// commit writes synchronously, which matters because System.exit at the end would cut off
		// a pending asynchronous write.
		preferences.edit().putBoolean("connect", false).commit();
		Intent iw = new Intent(this,WifiConnectService.class);
		stopService(iw);
		MyApplication.stopHttpServer();

		// The current SSID and device are saved as history only when a device is connected.
		if (MyApplication.remoteDevice != null) {
			DeviceCommon.recordHistoryDevice(ImokerMainActivity.this,
                    MyApplication.currentSsid,
                    MyApplication.remoteDevice.getDevType(),
                    MyApplication.remoteDevice.getServiceName());

		}
		
		Intent deviceHelperIntent = new Intent();
		// Setting the package makes this action-based service intent explicit to the app.
		deviceHelperIntent.setAction("com.galtedex.imoker.service.ImokerService").setPackage(getPackageName());
		stopService(deviceHelperIntent);
		MyApplication.upnpDevice = null;
        unregisterReceiver(wifiReceiver);
        MyApplication.wifiReceiver = null;
        // Reconnect to the Wi-Fi network that was active when the app started.
        WifiConnectUtil.connectWifi(this, MyApplication.startWifiSsid);
        DeviceCommon.logConnectDevice(TAG,"onDestroy","恢复网络 ："+MyApplication.startWifiSsid);
        LocalDatabase localeDatabase = new LocalDatabase(ImokerMainActivity.this);
        // Login state 1 is written before the database is closed.
        localeDatabase.setLoginState(1);
        localeDatabase.close();
        
		MyApplication.deviceHelper = null;

		unregisterReceiver(wallpaperReceiver);
		connectManager.unbindWfdServices();
		MyApplication.servicesObj = null;
		

		unregisterReceiver(tabVisibilityReceiver);
		unregisterReceiver(homeScrollOffReceiver);
		unregisterReceiver(homeScrollOnReceiver);
		unregisterReceiver(upgradeReceiver);
		Intent intent = new Intent(ImokerMainActivity.this,ContactsServices.class);
		stopService(intent);

		MyApplication.eventBus.unregister(this);
		// Ends the whole process, so every cleanup step above must finish synchronously before
		// this line.
		System.exit(0);
	}

	private void initViewPager() {
		// Each tab is a child activity whose decor view becomes one pager page; the ids are the
		// manager's keys.
		Intent intentMoKan = new Intent(this, ImokControlActivity.class);
		View moKanView = startTabActivity("control", intentMoKan);
		pageViews.add(moKanView);

		Intent intentRecommand = new Intent(this,RecommandVideoActivity.class);
		View recommands = startTabActivity("recommand", intentRecommand);
		pageViews.add(recommands);
		
		Intent intentVideo= new Intent(this, VideoActivity.class);
		View videoView = startTabActivity("video", intentVideo);
		pageViews.add(videoView);

		Intent intentPerson= new Intent(this, Person.class);
		View personView = startTabActivity("per", intentPerson);
		pageViews.add(personView);


		viewPager = (ImokerViewPager) findViewById(R.id.vPager);
		// The support ViewPager raises limits below 1 to 1, so one page on each side stays
		// attached.
		viewPager.setOffscreenPageLimit(0);
		pagerAdapter = new TabPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}

	public class TabPagerAdapter extends PagerAdapter {
		private List<View> pages;
		/**
		 * The count is fixed at maxTabs (4), not pages.size(), so pageViews must hold at least
		 * four views.
		 */
		int pageCount = maxTabs;

		public TabPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		// The first page is never removed from the container.
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.i(TAG, "destroyItem============"+position);
			if(position!=0)
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
					// Page 0 is never removed by destroyItem, so adding it again throws because
					// the view already has a parent. The exception is swallowed and the same view
					// is returned.
					container.addView(pages.get(position), 0);
			} catch (Exception e) {
			}
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view is its own key object, so identity decides the match.
			return arg0 == arg1;
		}

	}

	private View startTabActivity(String activityId, Intent intent) {
		// The manager keys the child by activityId and returns its window; the decor view is the
		// page content.
		Window subActivity = localActivityManager.startActivity(activityId,intent);
		return subActivity.getDecorView();
	}

	

	private void bindTabViews() {
		momokanTab = (TextView) findViewById(R.id.rb_momokan);
		videoTab = (TextView) findViewById(R.id.rb_video);
		picTab = (TextView) findViewById(R.id.rb_pic);
		recommandTab = (TextView) findViewById(R.id.recommand_video);
		personTab = (TextView) findViewById(R.id.rb_person);
		localTab = (TextView) findViewById(R.id.rb_local);

		// Indices 0 to 4 are passed on unchanged to updateTabStyle and to setCurrentItem.
		momokanTab.setOnClickListener(new TabClickListener(0));
		recommandTab.setOnClickListener(new TabClickListener(1));
		videoTab.setOnClickListener(new TabClickListener(2));
		localTab.setOnClickListener(new TabClickListener(3));
		personTab.setOnClickListener(new TabClickListener(4));
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity itself never consumes touches; the header gestures are fed from
		// dispatchTouchEvent.
		return false;
	}

	class TabClickListener implements OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// The tab style changes at once, before the smooth scroll to the page starts.
			updateTabStyle(this.tabIndex);
			viewPager.setCurrentItem(this.tabIndex, true);
		}

	}

	private void updateTabStyle(int currentItem) {
		Log.d(TAG, "setImage : " + currentItem);
		float title_textSize = getResources().getDimension(R.dimen.activity_title_textsize);
		float title_textSize_fouces = getResources().getDimension(R.dimen.activity_title_textsize_fouces);
		// Each case gives one tab the focused size and color and resets the others to the normal
		// size and white. Cases 3 and 4 both focus personTab, and any index outside 0 to 4 changes
		// nothing.
		switch (currentItem) {
			case 0:
				momokanTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize_fouces);
				momokanTab.setTextColor(getResources().getColor(R.color.color_title_text_color));
				
				videoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				videoTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				recommandTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				recommandTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				picTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				picTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				personTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				personTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				localTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				localTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				momokanTab.getWidth();
				break;

			case 1:
				localTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				localTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				personTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				personTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				picTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				picTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				recommandTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize_fouces);
				recommandTab.setTextColor(getResources().getColor(R.color.color_title_text_color));
				
				videoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				videoTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				momokanTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				momokanTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				recommandTab.getWidth();
				
				break;

			case 2:
				videoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize_fouces);
				videoTab.setTextColor(getResources().getColor(R.color.color_title_text_color));
				
				momokanTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				momokanTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				recommandTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				recommandTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				picTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				picTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				personTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				personTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				localTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				localTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				videoTab.getWidth();
				break;

			case 3:
				localTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				localTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				personTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize_fouces);
				personTab.setTextColor(getResources().getColor(R.color.color_title_text_color));
				
				picTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				picTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				recommandTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				recommandTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				videoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				videoTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				momokanTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				momokanTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				personTab.getWidth();
				break;
			case 4:
				localTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				localTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				personTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize_fouces);
				personTab.setTextColor(getResources().getColor(R.color.color_title_text_color));
				
				picTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				picTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				recommandTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				recommandTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				videoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_textSize);
				videoTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				momokanTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_textSize);
				momokanTab.setTextColor(getResources().getColor(R.color.titile_white));
				
				personTab.getWidth();
				
				break;
		}
	}

	@Override
	public void onEdgeScrolled(boolean left, boolean leftDown) {
		// Edge scrolls only log.
		Log.i(TAG, "changeView left=  " + left + " right= " + leftDown);
	}

	@Override
	public void onPageChosen(int pageIndex) {
		// Every later touch then reads this page's scroll flag.
		currentPage = pageIndex;
		Log.i(TAG, "getCurrentPageIndex=  "+ pageIndex);
		Intent intent = new Intent("Imoke home tab change");
		sendBroadcast(intent);
		updateTabStyle(pageIndex);
		// Switching pages always brings a hidden header back.
		showHomeTab();
		AppState.pageChanged=true;

	}
	
	public void showHomeTab() {
		// A negative y means the header was hidden by tabVisibilityReceiver, which measures
		// headHeight before hiding, so the pager returns to just below the header.
		if (homeHeader.getY() < 0 ) {
			homeHeader.animate().y(0);

			viewPager.animate().y(headHeight);
		} 
	}

	BroadcastReceiver tabVisibilityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Measured once, on the first broadcast after layout, when getHeight no longer returns
			// 0.
			if (headHeight == 0) {
				headHeight = headLayout.getHeight();
			}
			if ("Imoke home tab hide".equals(action)) {
				// Hides only from the fully shown position y == 0, so repeated hide broadcasts
				// during a drag or an animation do nothing. With headHeight 120 the header moves
				// to -120 and the pager to 0.
				if (homeHeader.getY() == 0) {
					homeHeader.animate().y(0 - headHeight);
					viewPager.animate().y(0);
				}
			}
			else if ("Imoke home tab show".equals(action)) {
				showHomeTab();
			}
		}
	};

	BroadcastReceiver homeScrollOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showHomeTab();
			// The current page stops driving header gestures, and the header is shown so it cannot
			// stay hidden.
			scrollEnabled.put(currentPage, false);
		}
	};
 
	BroadcastReceiver homeScrollOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 marks a missing "index" extra; in that case the current page is enabled.
			int index = intent.getIntExtra("index", -1);
			if (index != -1) {
				scrollEnabled.put(index, true);
			} else {
				scrollEnabled.put(currentPage, true);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_paly_contron:
				DlnaMediaUtil.launchPlayer(this);
				break;
			case R.id.bt_device_connect_state:
				// Wi-Fi is switched on before the device-type dialog opens, with 4 as its type
				// argument.
				WifiUtil wifiUtil = new WifiUtil(this);
				wifiUtil.enableWifi();
				DeviceCommon.showSelectDeviceTypeDialog(this,getFragmentManager(),4);
				break;
			default:
				break;
		}
	}
	// Picks the screen profile that matches the display size.
	public void updateScreenData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float dpi = dm.density;
		ImokerMainActivity.screenWidth = width;
		ImokerMainActivity.screenHeight = height;
		Log.e(TAG, "dpi--------------->" + dpi);
		Log.e(TAG, "width--------------->" + width);
		Log.e(TAG, "height--------------->" + height);
		// Examples: 1920x1080 gives FullHdProfile; 1024x600 or any height of 752 gives
		// MediumPortraitProfile; 854x480 gives PhonePortraitProfile; 1280x720 matches nothing and
		// falls back to HdProfile.
		if (height == 1080 && width <= 1920 && width > 1760) {
			MyApplication.screenData = new FullHdProfile();
		} else if ((height <= 600 && width == 1024) || (height == 752)) {
			MyApplication.screenData = new MediumPortraitProfile();
		} else if (height >= 480 && height <= 640 && width >= 800
				&& width <= 960) {
			MyApplication.screenData = new PhonePortraitProfile();
		} else {
			MyApplication.screenData = new HdProfile();
		}
		// Whatever profile is chosen, marginLeft and marginTop are overwritten with the raw width
		// and height.
		MyApplication.screenData.marginLeft = width;
		MyApplication.screenData.marginTop = height;
		Log.e(TAG, "MyApplication.mScreenData.dialogWidth----->" + MyApplication.screenData.dialogWidth);
	}
  
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// Gestures are fed only while the current page has scrolling enabled; a null entry
			// throws here and is logged.
			if (scrollEnabled.get(currentPage)) {
				gestureDetector.onTouchEvent(ev);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception cause by MotionEvent" + ev.getAction()
					+ " currentPage " + currentPage + " isScroll "
					+ String.valueOf(scrollEnabled.get(currentPage)));
		}
		// Every touch still goes to the normal dispatch, whatever the detector did.
		return super.dispatchTouchEvent(ev);
	}

}
