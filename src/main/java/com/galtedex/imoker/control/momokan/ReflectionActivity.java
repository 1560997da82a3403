/*
 * Shows a video stream mirrored from a remote device and sends the user's touches, keys, sensor
 * readings and typed text back to that device. onCreate builds the views, sensors and broadcast
 * receiver. onResume takes a wake lock and either runs a handshake or goes straight to the
 * connected steps; onMessage repeats the same steps once the handshake reports success. Those
 * steps create the heartbeat observer, start the player chosen by playerType and the "protocol"
 * extra, and open the IME channel. Touches and mapped game keys are scaled to a 1280×720 remote
 * space. onPause undoes the session, and onDestroy saves the data-rate log.
 */
package com.galtedex.imoker.control.momokan;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easybus.util.StringUtil;
import com.galtedex.easycontrol.inputcontrol.ImeCommand;
import com.galtedex.easycontrol.setting.SettingCommand;
import com.galtedex.easycontrol.setting.entity.SensorStatusEntity;
import com.galtedex.easycontrol.setting.entity.VideoResolutionEntity;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.BootReceiver;
import com.ffmpeg.widget.VideoView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.Util;

import unnamed.ImeSocketManager;
import unnamed.ScreenUdpSender;
import unnamed.TouchPoint;
import unnamed.HandshakeObserver;
import unnamed.HandshakeManager;
import unnamed.HandshakeManager2;
import unnamed.HeartbeatManager;
import unnamed.WfdEncryptionUtil;
import unnamed.OverlayHelper;
import unnamed.NetUtil;
import unnamed.AppConfig;
import unnamed.DataReceiver;
import unnamed.TouchState;
import unnamed.Rect2;
import unnamed.DeviceInfo2;
import unnamed.SensorSamples;
import unnamed.MuteCommand;
import unnamed.StoragePaths2;
import unnamed.DateUtils;

/**
 * Acts as observer of two sources: onMessage receives handshake state changes, and
 * onHandshakeMessage receives heartbeat, sensor, package and portal events. onClick serves the two
 * key-configuration buttons.
 */
@TargetApi(11)
public class ReflectionActivity extends FragmentActivity implements HandshakeObserver, HandshakeManager2, View.OnClickListener {

	/**
	 * Static, so they are shared by every instance of the activity. initSensors fills them and
	 * openSensor and closeSensor register them; getDefaultSensor returns null on hardware without
	 * that sensor.
	 */
	private static Sensor orientationSensor 			= null;
	private static Sensor linearAccelerationSensor 		= null;
	private static Sensor rotationVectorSensor 			= null;

	private static float sensorThresholdHigh 			= 150;	// 传感器阈值
	private static float sensorThresholdLow 			= 10;
	private static float sensorOffsetX 					= 0;	// 传感器偏移调整
	private static float sensorOffsetY 					= 0;

	// MomokanMenuBar 的位置与展开状态
	public static boolean menuOnLeft;
	public static boolean isExpanded;
	public static int menuWidth;

	// 传感器监听事件
	private SensorEventListener sensorListener;

	private int screenWidth;
	private int screenHeight;
	private DynamicMenuBar menuBar;
	/**
	 * Set by initSurfaceView to 16 / bytesPerPixel - 1. For RGBX_8888, which uses 4 bytes per
	 * pixel, that gives 3. adjustSurfaceSize uses it to round the buffer width up to a multiple of
	 * 4.
	 */
	private int surfaceAlignMask;							// 对齐掩码
	private LibVLC vlcInstance;
	/**
	 * Read by adjustSurfaceSize, which returns early while videoWidth × videoHeight is 0. The
	 * aspect pair forms the sample aspect ratio (numerator / denominator).
	 */
	private int videoHeight;								// 视频高度
	private int videoWidth;									// 视频宽度
	private int aspectNumerator;
	private int aspectDenominator;
	private Button gameControlButton;
	private Button cleanControlButton;
	private RelativeLayout gameControlSettingLayout;
	/**
	 * Centers and radii of the five on-screen game keys, in window pixels. They are loaded per
	 * package by loadKeyPosition and written by saveKeyConfig. Zero means unset, and
	 * applyKeyLayout skips any key whose center or radius is zero.
	 */
	private int directionCenterX;
	private int directionCenterY;
	private int directionRadius;
	private int triangleCenterX;
	private RelativeLayout guideLayout;
	private ImageView guideImage;
	private Button guideButton;
	private HandshakeManager handshaker;
	private PowerManager.WakeLock wakeLock;
	private boolean isCreating;
	private boolean soundMuted;
	private VideoView ffmpegVideoView;
	private ControlThread controlThread;
	private ReceiverThread receiverThread;
	private boolean isPortalActivity;
	private EditText imeInputView;
	private ImeSocketManager imeClient;
	private ImeBroadReciever imeReceiver;
	private int triangleCenterY;
	private int triangleRadius;
	private int circleCenterX;
	private int circleCenterY;
	private int circleRadius;
	private int recCenterX;
	private int recCenterY;
	private int recRadius;
	private int xKeyCenterX;
	private int xKeyCenterY;
	private int xKeyRadius;
	/**
	 * Created only after the handshake has succeeded, in onResume or onMessage, and released in
	 * onPause. Many handlers fall back to its getCurrentDevice when currentDevice is still null.
	 */
	private HeartbeatManager deviceConnector;				// 设备连接管理
	private RelativeLayout rootLayout;

	public GameKeyView directionKeyView;
	public GameKeyView circleKeyView;
	public GameKeyView recKeyView;
	public GameKeyView triangleKeyView;
	public GameKeyView xKeyView;

	private SurfaceView 	playerSurfaceView;
	private SurfaceHolder 	surfaceHolder;
	private MediaPlayer 	mediaPlayer;
	private String 			streamUrl;
	private String 			protocol;
	/**
	 * Singleton obtained in onResume with messageHandler and cleared in onPause. stopMomokanPlayer
	 * copies it into a local before its thread starts, so the later nulling does not affect the
	 * stop message.
	 */
	private ScreenUdpSender heartbeatManager;				// 心跳信息发送管理
	private SensorManager 	sensorManager;

	public Context activityContext 						= null;
	private boolean gameTouchMode						= false;
	private int touchPosXOld 							= 0;
	private int touchPosYOld 							= 0;
	private long touchStartTime 						= 0L;
	private DeviceInfo2 currentDevice 					= null;
	private EasybusUdp udpManager						= null;		// UDP协议管理类
	/**
	 * Reused buffer for multi-touch frames: up to five slots of x, y and press, plus a count set
	 * through setIndex.
	 */
	private SensorSamples multiTouchEvent				= new SensorSamples();
	/**
	 * Gesture buffer for handleSingleTouch. Left holds the gesture kind and top holds a sub-code.
	 */
	private Rect2 singleTouchEvent						= new Rect2();
	/**
	 * Reused carrier for sensor readings: posX, posY and pressure hold the three values, and
	 * pointerId holds the sensor type.
	 */
	private TouchState sensorEvent						= new TouchState();
	private Sensor accelerometerSensor 					= null;
	private Sensor gravitySensor 						= null;
	private Sensor gyroscopeSensor 						= null;
	/**
	 * Last openType or closeType applied. openSensor ignores calls while it is 1 or 3, and
	 * closeSensor ignores calls while it is 2 or 4. Message 1007 opens with 3 and closes with 4;
	 * onPause closes with 0, which allows a later open.
	 */
	private int openSensorType 							= 0;
	private long mediaStartTime 						= 0L;
	/**
	 * Selects a case in adjustSurfaceSize: 0 fit inside, 1 fit width, 2 fit height, 3 fill, 4
	 * force 16:9, 5 force 4:3, 6 native video size.
	 */
	private int aspectMode 								= 0; 	// 画面缩放模式
	/**
	 * Touch frame built from KeyClicks when mapped game keys are pressed or released.
	 */
	private SensorSamples gameTouchCommand				= new SensorSamples();
	/**
	 * Points of the mapped keys being held. The flag stays true while a key is down; handleKeyUp
	 * clears it and handleGameKeyClick then removes that entry.
	 */
	private ArrayList<TouchPoint> KeyClicks 			= new ArrayList<TouchPoint>();
	AlertDialog alertDialog 							= null;
	/**
	 * Per-key down state indexed by the keyNum used in handleKeyDown and handleKeyUp. It stops
	 * auto-repeat key downs from adding duplicate touch points.
	 */
	private int[] keyDown = { 0, 0, 0, 0, 0, 0, 0, 0 };// 0:上  1左  2下  3右  4Y 5X 6B 7A
	/**
	 * 1 when checkKeyMappingNeeded finds saved positions, which sends hardware game keys to
	 * on-screen touches; 0 forwards them as remote key events.
	 */
	private int gameKeyState 							= 0;
	private String currentPackageName 					= "";
	private boolean isConfiguringKeys 					= false;
	private DataReceiver 	dataFlowMonitor 			= null;
	private TextView 		dataSizeView 				= null;
	/**
	 * zeroFlowStreak counts consecutive zero readings in handleMsgDataFlowChanged. The four bucket
	 * counters are summed and turned into percentages by calculateData.
	 */
	private int 			zeroFlowStreak 				= 0;		// 0流量连续计数
	private int count300KbAbove 						= 0;
	private int count100To300Kb 						= 0;
	private int count100KbBelow 						= 0;
	private int count0Kb 								= 0;
	/**
	 * Read once in onCreate from the "recordState" flag in the momokanConfig preferences. It gates
	 * both logTouchData and saveLogToFile.
	 */
	private boolean setDataRecord 						= false;
	/**
	 * Grows for the whole life of the activity and is written to a file only once, in
	 * saveLogToFile from onDestroy.
	 */
	private StringBuilder logStringBuilder 				= new StringBuilder("--- Momokan data size begin ---\n\n");
	/**
	 * The same test on this value picks the view in initViews, the player in startPlayback and the
	 * stop path in stopPlayer; a new type must be added to all three.
	 */
	private int playerType 								= 3; 	// 播放器类型 0系统 1/2 VLC 3 ffmpeg
	/**
	 * While this stays true, every "http" feature check that also requires !skipNetworkCheck is
	 * false, and the data-flow monitor and its overlay are not started.
	 */
	private boolean skipNetworkCheck 					= true;
	/**
	 * Loop condition of ReceiverThread. startSettingThreads sets it true before starting the
	 * thread, and message 10 clears it.
	 */
	private boolean isReceiving 						= true;
	/**
	 * Time of the last back press on a portal screen. A second press within 2000 ms exits.
	 */
	private long lastBackPressTime 						= 0L;	// 上次点击返回键时间
	/**
	 * Command string from the latest IME broadcast. afterTextChanged reads it once and then clears
	 * it.
	 */
	private String imeCommandName 						= "";
	private boolean imeActive 							= false;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the activity. This is how the worker threads and the ScreenUdpSender singleton reach
	 * UI code.
	 */
	private Handler messageHandler 						= new Handler() {
		// 消息处理
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// Sent by ReceiverThread after each reply it parses, so the first reply stops both
			// setting threads; the bundle's action and data are not read here.
			case 10:
				// Cleared before the interrupts so the receive loop exits at its next condition
				// check even if interrupt does not break a blocking receive.
				isReceiving = false;
				// 停止发送
				if (controlThread != null) {
					controlThread.interrupt();
					controlThread = null;
				}
				// 停止接收
				if (receiverThread != null) {
					receiverThread.interrupt();
					receiverThread = null;
				}
				Log.d("ReflectionActivity", "Tv setting threads release!");
				break;
			// Arrives through onHandshakeMessage. The object is a SettingCommand whose sensor type
			// is a comma-separated list of integers, parsed by openSensor and closeSensor.
			case 1007:
				SensorStatusEntity sensorStatusEntity = ((SettingCommand)message.obj).getSensorStatusEntity();
				if(sensorStatusEntity != null)
				{
					String sensorType = sensorStatusEntity.getSensortype();
					if("on".equals(sensorStatusEntity.getState()))
					{
						openSensor(3, sensorType);
					}
					else if("off".equals(sensorStatusEntity.getState()))
					{
						closeSensor(4, sensorType);
					}
				}
				break;
			case 2003:
				// 调整VLC画面
				adjustSurfaceSize();
				break;
			// Each message carries an Integer rate in kb/s from DataReceiver.
			case 888801:
				// 数据流量变化
				handleMsgDataFlowChanged(message);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it keeps running while the activity
	 * is paused. Each branch except the headset one acts only when BootReceiver reports this app
	 * on top.
	 */
	private BroadcastReceiver networkReceiver 			= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Fires only when connectivity changed and no network is left.
			// onConnectionStateChanged(0) stops the player and shows the change tip, whose dialog
			// result then finishes the activity.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
					&& !NetUtil.isNetworkAvailable(context) && BootReceiver.isAppOnTop(context)) {
				Log.e("ReflectionActivity", "wifi disconnected.");
				onConnectionStateChanged(0);
			} else if ("android.intent.action.keycode.f1.down".equals(action) && BootReceiver.isAppOnTop(context)) {
				showExitConfirm(context);
			} else if ("android.intent.action.homepress".equals(action) && BootReceiver.isAppOnTop(context)) {
				Log.d("ReflectionActivity", "receiver a android.intent.action.homepress message");
			} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				Log.d("ReflectionActivity", "--- ACTION_HEADSET_PLUG ---");
				// The headset "state" extra is 1 when plugged and 0 when unplugged; a missing
				// extra defaults to 0 and is treated as an unplug.
				int headset = intent.getIntExtra("state", 0);
				if (1 == headset) {
					// 耳机插入
					Log.d("ReflectionActivity", "ACTION_HEADSET_PLUG in --> sound off");
					// On plug-in the remote device is muted. When soundMuted is false,
					// setAudioButton(false) unmutes the local music stream, so sound plays through
					// the headset.
					setSoundMute(true);
					if (!soundMuted) {
						setAudioButton(false);
					}
				} else if (0 == headset) {
					// Headset plug is a sticky broadcast, so registering in onCreate delivers the
					// current state at once; the first unplug delivery clears isCreating.
					if (isCreating) {
						isCreating = false;
						Log.e("ReflectionActivity", "is creating...");
					}
					// 耳机拔出
					Log.d("ReflectionActivity", "ACTION_HEADSET_PLUG out --> sound on");
					// On unplug the remote is unmuted and, when soundMuted is false,
					// setAudioButton(true) mutes the local music stream, so only the remote plays
					// sound.
					setSoundMute(false);
					if (!soundMuted) {
						setAudioButton(true);
					}
				}
			}
		}
	};
	/**
	 * Single listener instances attached to every MediaPlayer that initMediaPlayer configures.
	 */
	private BufferingCallback bufferingListener 		= new BufferingCallback();
	private CompletionCallback completionListener 		= new CompletionCallback();
	private PreparedCallback preparedListener 			= new PreparedCallback();
	private VideoSizeChangedCallback videoSizeListener 	= new VideoSizeChangedCallback();
	private ErrorCallback errorListener 				= new ErrorCallback();

	/**
	 * setContentView must come first because initViews looks up views by id. initSensors must run
	 * before any sensor message can reach openSensor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("ReflectionActivity", "onCreate -> begin");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reflection);
		activityContext=this;
		isCreating = true;
		isPortalActivity = false;
		// 获取保存的声音状态
		soundMuted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("mmkSoundState", false);
		// Read here so the first logTouchData call already knows whether recording is on.
		setDataRecord = getRecordState();

		// May be null; later code refreshes it from deviceConnector or MyApplication.remoteDevice.
		currentDevice=MyApplication.remoteDevice;
		
		initViews();
		// 初始化sensors
		initSensors();
		// 注册网络监听
		registerWifiReceiver(this);
		// 保存日志
		logStringBuilder.append(" --- " + DateUtils.formatTime(new Date()) + " ---> \n\n");
		Log.d("ReflectionActivity", "onCreate -> end");
	}
	/**
	 * Each resume acquires a new wake lock and onPause releases it. After the handshake succeeds
	 * the stream starts, either here or in onMessage.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ReflectionActivity", "onResume");
		
		// 百度统计日活
		StatService.onResume(this);

		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it
		// bright while mirroring.
		wakeLock=pManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ReflectionActivity");
		wakeLock.acquire();
		// ScreenUdpSender posts its messages to messageHandler; onPause calls clearHandler on it
		// before dropping the reference.
		heartbeatManager = ScreenUdpSender.getInstance(messageHandler);
		Log.d("ReflectionActivity", "onResume ---> handshakeState = " + MyApplication.handshakeState);
		// finish() only schedules the close, so the rest of onResume still runs with a null remote
		// device.
		if (MyApplication.remoteDevice == null) {
			Log.e("ReflectionActivity", "onResume can't get device...");
			finish();
		} else {
			// The null check keeps the IME receiver from being registered twice; onPause
			// unregisters it and sets the field back to null.
			if (imeReceiver == null) {
				IntentFilter intentFilter = new IntentFilter("com.galtedex.easycontrol.ime");
				imeReceiver = new ImeBroadReciever();
				registerReceiver(imeReceiver, intentFilter);
			}
		}
		// 2: 握手成功
		if (MyApplication.handshakeState != 2) {
			// onPause resets handshakeState to 0, so every resume after a pause starts a fresh
			// handshake. Playback then begins in onMessage case 2, not here.
			MyApplication.handshakeState = 2;
			handshaker = new HandshakeManager();
			handshaker.addObserver(this);
			handshaker.connect();
		}
		else
		{
			// 注册心跳包回调监听
			deviceConnector = new HeartbeatManager();
			// Same steps as onMessage case 2. A change to one copy must be made to the other.
			deviceConnector.addObserver(this);
			if (currentDevice == null) {
				currentDevice = deviceConnector.getCurrentDevice();
			}
			// With skipNetworkCheck true this block is skipped.
			if (dataFlowMonitor == null && !skipNetworkCheck) {
				dataFlowMonitor = new DataReceiver(messageHandler);
				dataFlowMonitor.start();
				OverlayHelper.showOverlay(this, getWindow(), dataSizeView);
			}
			// The launching intent must carry a non-null "protocol" extra, because
			// setPlayByProtocol lowercases it. Only "udp" and "http" start playback.
			protocol = getIntent().getStringExtra("protocol");
			setPlayByProtocol(protocol);
			initIme();
		}
		// 判断是否插入外接声音设备
		if (isWiredHeadsetOn()) {
			// A headset that is already plugged in mutes the remote here, matching the plug branch
			// of networkReceiver.
			Log.d("ReflectionActivity", "[onResume] set Mute...");
			setSoundMute(true);
		} else {
			if (!soundMuted) {
				setAudioButton(true);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("ReflectionActivity", "onNewIntent");
	}

	/**
	 * Teardown order matters. Sensors and observers go first, then the UDP link, then
	 * stopMomokanPlayer, which reads heartbeatManager before it is cleared at the end.
	 */
	@Override
	protected void onPause() {
		Log.d("ReflectionActivity", "onPause -> begin");
		// Unmutes the local music stream, which setAudioButton may have muted during playback.
		setAudioMute(false);

		// 百度统计
		StatService.onPause(this);
		// Forces onResume to run a full handshake again.
		MyApplication.handshakeState = 0;
		// Passing "-1" unregisters all six sensors. Close type 0 leaves openSensorType at a value
		// that lets the next open go through.
		if ((1 == openSensorType || 3 == openSensorType) && null != sensorManager) {
			closeSensor(0, "-1");
		}
		if(handshaker!=null){
			handshaker.removeObserver(this);
			handshaker=null;
		}
		if (deviceConnector != null) {
			deviceConnector.release();
			deviceConnector.removeObserver(this);
			deviceConnector = null;
		}
		// The UDP channel is shared by ControlThread and ReceiverThread; both create a new one
		// lazily if it is null.
		if (udpManager != null) {
			try {
				udpManager.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			udpManager = null;
		}
		if (isWiredHeadsetOn()) {
			setSoundMute(false);
		}
		// Sends "stop" to the remote on a background thread and stops the local player.
		stopMomokanPlayer();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		if (dataFlowMonitor != null && !skipNetworkCheck) {
			dataFlowMonitor.stop();
			dataFlowMonitor = null;
		}
		// Leaves the overlay text blank so a later session does not show a stale rate.
		dataSizeView.setVisibility(View.VISIBLE);
		dataSizeView.setText(" ");
		OverlayHelper.removeOverlay(this);

		if (imeReceiver != null) {
			unregisterReceiver(imeReceiver);
			imeReceiver = null;
		}

		// Detaches this activity's handler from the sender singleton before the reference is
		// dropped.
		heartbeatManager.clearHandler();
		heartbeatManager=null;
		super.onPause();
		Log.d("ReflectionActivity", "onPause -> end");
	}

	/**
	 * networkReceiver is unregistered here rather than in onPause because onCreate registered it.
	 */
	@Override
	protected void onDestroy() {
		dataSizeView = null;
		if (isWiredHeadsetOn()) {
			setSoundMute(false);
		}
		// Computes the rate summary and writes the log only when recording is on and external
		// storage is mounted.
		unregisterWifiReceiver(this);
		saveLogToFile();
		super.onDestroy();
		Log.d("ReflectionActivity", "onDestroy");
	}

	/**
	 * Finds every view, measures the screen, chooses the video view for playerType and adds the
	 * menu bar and IME field. Both onClick and the menu bar depend on the views set here.
	 */
	private void initViews() {
		// 一次性显示的启动向导
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The guide shows until the user taps either its layout or its button; both store
		// isShowMomokanGuide as false.
		if(prefs.getBoolean("isShowMomokanGuide", true)) {
			Log.d("ReflectionActivity", "initViews show momokan guide...");
			guideLayout = (RelativeLayout) findViewById(R.id.guide_content);
			guideLayout.setVisibility(View.VISIBLE);
			guideLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					guideLayout.setVisibility(View.GONE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isShowMomokanGuide", false);
					editor.commit();
				}
				
			});
			guideImage = (ImageView) findViewById(R.id.guide_momokan);
			guideImage.setVisibility(View.VISIBLE);
			guideButton = (Button) findViewById(R.id.guide_two_right);
			guideButton.setVisibility(View.VISIBLE);
			guideButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					guideLayout.setVisibility(View.GONE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isShowMomokanGuide", false);
					editor.commit();
				}
				
			});
			ImageView button1 = (ImageView) findViewById(R.id.guide_one_left);
			button1.setVisibility(View.GONE);
			Button button2 = (Button) findViewById(R.id.guide_one_right);
			button2.setVisibility(View.GONE);
		}
		
		// 获取手机分辨率
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Screen pixels are measured once here and used as the divisor in every scale to the
		// 1280×720 remote space.
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		this.screenWidth = outMetrics.widthPixels;
		this.screenHeight = outMetrics.heightPixels;
		
		rootLayout = (RelativeLayout) findViewById(R.id.reflection_root_view);
		// 添加浮点数据流监测
		dataSizeView = new TextView(getApplicationContext());
		dataSizeView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				OverlayHelper.moveOverlay(event, dataSizeView);
				return true;
			}
		});
		// With a 1080-pixel-wide screen, the label starts at x = 930.
		OverlayHelper.setOverlayX(screenWidth - 150);
		
		gameControlButton = (Button) findViewById(R.id.gameControlBtn);
		gameControlButton.setOnClickListener(this);
		cleanControlButton = (Button) findViewById(R.id.cleanControlBtn);
		cleanControlButton.setOnClickListener(this);
		
		gameControlSettingLayout = (RelativeLayout) findViewById(R.id.game_control_setting);
		directionKeyView = (GameKeyView)findViewById(R.id.iv_game_directControl);
		directionKeyView.setScreenWidthAndHeight(screenWidth,screenHeight);
		circleKeyView = (GameKeyView) findViewById(R.id.iv_game_circle);
		circleKeyView.setScreenWidthAndHeight(screenWidth,screenHeight);
		recKeyView = (GameKeyView) findViewById(R.id.iv_game_rec);
		recKeyView.setScreenWidthAndHeight(screenWidth,screenHeight);
		triangleKeyView = (GameKeyView) findViewById(R.id.iv_game_triangle);
		triangleKeyView.setScreenWidthAndHeight(screenWidth,screenHeight);
		xKeyView = (GameKeyView) findViewById(R.id.iv_game_x);
		xKeyView.setScreenWidthAndHeight(screenWidth,screenHeight);
		
		// Same test as isGameKeyModel. Other models never see the key configuration buttons.
		if (MyApplication.deviceModel.equals(MyApplication.m1Model)
				|| MyApplication.deviceModel.equals(MyApplication.m2Model)
				|| AppConfig.isFeatureEnabled("mkq")) {
			Log.d("ReflectionActivity", "[initViews] pa20 or M2...");
			gameControlButton.setVisibility(View.VISIBLE);
			cleanControlButton.setVisibility(View.VISIBLE);
		} else {
			Log.e("ReflectionActivity", "[initViews] no Galtedex PA20 & M2...");
			gameControlButton.setVisibility(View.GONE);
			cleanControlButton.setVisibility(View.GONE);
		}
		
		// With the defaults (playerType 3 and skipNetworkCheck true) the ffmpeg branch is taken.
		if (playerType == 1 || playerType == 2 || playerType == 0 || (AppConfig.isFeatureEnabled("http") && !skipNetworkCheck)) {
			Log.d("ReflectionActivity", "Video player type ---> VLC or System");
			initSurfaceView();
		} else if (playerType == 3) {
			Log.d("ReflectionActivity", "Video player type ---> ffmpeg");
			initFfmpegVideoView();
		} else {
			Log.e("ReflectionActivity", "Video player type ---> unknow");
		}
		// 设置作为底层的menuBar
		initMenuBar();
		initEditText();
	}
	
	/**
	 * Requests a stream resolution from the remote first, then shows the decoder view and hides
	 * the plain SurfaceView used by the other players.
	 */
	private void initFfmpegVideoView() {
		Log.d("ReflectionActivity", "initFfmpegVideoView");
		// 设置分辨率并开启设置线程
		startSettingThreads();
		// h.264视频流解码
		ffmpegVideoView = (VideoView)findViewById(R.id.video_view);
		ffmpegVideoView.setMediaController(null);
		ffmpegVideoView.setMediaBufferingIndicator(null);
		ffmpegVideoView.setVisibility(View.VISIBLE);
		playerSurfaceView = (SurfaceView) findViewById(R.id.playerView);
		playerSurfaceView.setVisibility(View.GONE);
	}

	/**
	 * Prepares the SurfaceView for either the system MediaPlayer or LibVLC, attaching the matching
	 * surface callback.
	 */
	@SuppressWarnings("deprecation")
	private void initSurfaceView() {
		// surfaceView初始化
		playerSurfaceView = (SurfaceView) findViewById(R.id.playerView);
		surfaceHolder = playerSurfaceView.getHolder();
		// The push-buffers surface type is needed by the players writing into this surface on
		// older platforms.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// System player path: ffmpegSurfaceCallback only records the holder and hands it to
		// mediaPlayer.
		if (playerType == 0 || AppConfig.isFeatureEnabled("http")) {
			Log.d("ReflectionActivity", "initSurfaceView galtedex devices");
			surfaceHolder.addCallback(ffmpegSurfaceCallback);
		} else {
			Log.d("ReflectionActivity", "[initSurfaceView] set VLC surface");
			surfaceHolder.addCallback(vlcSurfaceCallback);
			// VLC renders into an RGBX_8888 surface; bytesPerPixel for that format drives the
			// alignment mask used by adjustSurfaceSize.
			surfaceHolder.setFormat(PixelFormat.RGBX_8888);
			PixelFormat pf = new PixelFormat();
			PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, pf);
			// 16 / 4 - 1 = 3, so widths are padded to a multiple of 4 pixels.
			surfaceAlignMask = 16 / pf.bytesPerPixel - 1;
			try {
				Log.d("ReflectionActivity", "[initSurfaceView] get vlc instance");
				// Type 1 uses hardware decoding. Type 2 uses software decoding and also sends the
				// resolution request, as the ffmpeg path does.
				if (playerType == 1) {
					Util.setHwDecode(true);
				} else {
					Util.setHwDecode(false);
					// 设置分辨率并开启设置线程
					startSettingThreads();
				}
				Util.setHwTest(false);
				vlcInstance = Util.getLibVlc();
			} catch (LibVlcException e) {
				// On failure vlcInstance stays null; startVLCPlayer, which uses it, runs later for
				// playerType 1 and 2.
				Log.e("ReflectionActivity", "[initSurfaceView] LibVLC init failed");
			}
		}
	}

	/**
	 * Builds the overlay menu bar with four items and adds it to the root layout above the video
	 * views.
	 */
	private void initMenuBar() {
		menuBar = new DynamicMenuBar(this);
        DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        menuBar.setScreenSize(dm.widthPixels, dm.heightPixels);
        
        int menuItemWidth = (int)getResources().getDimension(R.dimen.menuBar_width);
        int menuItemHeight = (int)getResources().getDimension(R.dimen.menuBar_height);
        // If either dimension resource resolves to 0 the product is 0, and both fall back to 120 ×
        // 80.
        if(menuItemWidth*menuItemHeight == 0)
        {
        	menuItemWidth = 120;
        	menuItemHeight = 80;
        }
        menuBar.setCellSize(menuItemWidth, menuItemHeight);
        
        menuBar.setDivider(getResources().getDrawable(R.drawable.momokan_line));
        menuBar.setDividerWidth(2);
        menuBar.setRightArrowImageResource(R.drawable.momokan_shrink_left, false);
        menuBar.setRightArrowImageResource(R.drawable.momokan_strech_left, true);
        menuBar.setLeftArrowImageResource(R.drawable.momokan_shrink_right, false);
        menuBar.setLeftArrowImageResource(R.drawable.momokan_strech_right, true);
        menuBar.setMenuBackgroundResource(R.drawable.momokan_menu_bg1);
        // 0返回 1菜单 2主页 3切换
        menuBar.addMenuItem(0, R.drawable.btn_momokan_back_sel, true);
        // Item ids: 0 back, 1 menu, 2 home, 3 switch. The click listener below switches on these
        // ids.
        menuBar.addMenu(1, R.drawable.btn_menu_selector);
        menuBar.addMenu(2, R.drawable.btn_home_selector);
        menuBar.addMenu(3, R.drawable.btn_momokan_change_selector);
        
        // Items 0 to 2 send a remote key press; item 3 stops the stream, notifies the remote and
        // closes the activity.
        menuBar.setOnMenuBarClickListener(new DynamicMenuBar.OnMenuBarClickListener() {
        	@Override
        	public void onMenuClick(int menuId) {
				switch (menuId) {
				case 0:
					Log.d("zyc", "onMenuBarClick ---> MENUBAR_TYPE_BACK");
					if (currentDevice == null) {
						currentDevice = deviceConnector.getCurrentDevice();
					}
					if (null != currentDevice && null != currentDevice.getState()) {
						currentDevice.getState().sendKey(currentDevice, KeyEvent.KEYCODE_BACK);
					}
					break;
				case 1:
					Log.d("zyc", "onMenuBarClick ---> MENUBAR_TYPE_MENU");
					if (currentDevice == null) {
						currentDevice = deviceConnector.getCurrentDevice();
					}
					if (null != currentDevice && null != currentDevice.getState()) {
						currentDevice.getState().sendKey(currentDevice, KeyEvent.KEYCODE_MENU);
					}
					break;
				case 2:
					Log.d("zyc", "onMenuBarClick ---> MENUBAR_TYPE_HOME");
					if (currentDevice == null) {
						currentDevice = deviceConnector.getCurrentDevice();
					}
					if (null != currentDevice && null != currentDevice.getState()) {
						currentDevice.getState().sendKey(currentDevice, KeyEvent.KEYCODE_HOME);
					}
					break;
				// Stopping before finish() makes the "stop" message go out while currentDevice is
				// still set.
				case 3:
					Log.d("zyc", "onMenuBarClick ---> MENUBAR_TYPE_CHANGE");
					stopMomokanPlayer();
					finish();
					break;
				default:
					break;
				}
			}
		}); 

        // Aligned to the parent's left edge and added after the layout's own children, so it draws
        // on top of the video.
        RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootLayout.addView(menuBar, lp);
	}
	
	/**
	 * The hidden edit field mirrors the remote input method. The remote fills it through
	 * ImeBroadReciever, and local edits go back as "ime2client" commands.
	 */
	private void initEditText() {
		imeInputView = (EditText) findViewById(R.id.headcontentInput);
		imeInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Done or Enter hides the soft keyboard and returns true, so the oninputfinish
				// send below runs only for other editor actions.
				if (actionId == EditorInfo.IME_ACTION_DONE|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				// usesEncodedInput always returns false, so plain text is sent.
				if(usesEncodedInput()) {
					sendImeCommand(encodeImeText(imeInputView.getText().toString()), "ime2client", "oninputfinish");
				} else {
					sendImeCommand(imeInputView.getText().toString(), "ime2client", "oninputfinish");
				}
				
				return false;
			}
		});

		// Only afterTextChanged does anything; the other two callbacks are required by
		// TextWatcher.
		imeInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText from ImeBroadReciever also fires this watcher. When that broadcast's
				// command was "oninputstart", the remote's own text is not echoed back.
				if(!imeCommandName.equals("oninputstart")) {
					if(usesEncodedInput()) {
						sendImeCommand(encodeImeText(s.toString()), "ime2client", null);
					} else {
						sendImeCommand(s.toString(), "ime2client", null);
					}
				}
				// Cleared after every change, so only the first change following an "oninputstart"
				// broadcast is suppressed.
				imeCommandName = "";
			}
		});
	}

	/**
	 * 初始化sensors列表
	 */
	private void initSensors()
	{
		// Looks up six default sensors. None is registered until openSensor asks for it.
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		// One listener serves all six sensors. It remaps axes for the current screen rotation and
		// sends every reading to the remote device.
		sensorListener = new SensorEventListener()
		{
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{
			}
			@Override
			public void onSensorChanged(SensorEvent event)
			{
				// Assumes at least three values per event, which holds for the six sensor types
				// used here.
				int sensorType = event.sensor.getType();
				float values0 = event.values[0];
				float values1 = event.values[1];
				float values2 = event.values[2];
				// 按屏幕旋转方向调整坐标轴
				switch(getWindowManager().getDefaultDisplay().getRotation())
				{
					// ROTATION_90 example for an accelerometer reading (x=1, y=2): values0 = -2
					// and values1 = 1. For orientation, pitch and roll become the negated roll and
					// pitch.
					case Surface.ROTATION_90:
						if (sensorType == Sensor.TYPE_ORIENTATION)
						{
							values1 = -event.values[2];
							values2 = -event.values[1];
						}
						else if (sensorType == Sensor.TYPE_ACCELEROMETER)
						{
							// For this one package name the accelerometer axes stay raw in
							// ROTATION_90 and are both negated in ROTATION_270.
							if ("com.sxiaoao.car3d2".equals(currentPackageName))
							{
								values0 = event.values[0];
								values1 = event.values[1];
							}
							else
							{
								values0 = -event.values[1];
								values1 = event.values[0];
							}
						}else {
							values0 = -event.values[1];
							values1 = event.values[0];
						}
						break;

					// ROTATION_270 mirrors ROTATION_90. The accelerometer reading (1, 2) becomes
					// (2, -1), and the orientation values are swapped without negation.
					case Surface.ROTATION_270:
						if (sensorType == Sensor.TYPE_ORIENTATION)
						{
							values1 = event.values[2];
							values2 = event.values[1];
						}
						else if (sensorType == Sensor.TYPE_ACCELEROMETER)
						{
							if ("com.sxiaoao.car3d2".equals(currentPackageName))
							{
								values0 = -event.values[0];
								values1 = -event.values[1];
							}
							else
							{
								values0 = event.values[1];
								values1 = -event.values[0];
							}
						}else {
							values0 = event.values[1];
							values1 = -event.values[0];
						}
						break;

					default:
						break;
				}
				
				// The pointer id carries the sensor type so the remote can tell the six streams
				// apart; the pressure field carries the third axis.
				sensorEvent.setPosX(values0);
				sensorEvent.setPosY(values1);
				sensorEvent.setPressure(values2);
				// Sending needs a device with a non-null state; getState() is not null-checked
				// here.
				sensorEvent.setPointerId(sensorType);
				if (currentDevice == null) {
					currentDevice = deviceConnector.getCurrentDevice();
				}
				if (null != currentDevice) {
					currentDevice.getState().sendSensor(currentDevice, sensorEvent);
				}
			}
		};
	}

	/**
	 * 监听网络变化、F1键和耳机插拔
	 * @param context 上下文
	 */
	private void registerWifiReceiver(Context context) {
		// Registers connectivity changes, the F1 key action and headset plug. Other actions tested
		// in networkReceiver need their own registration.
		Log.d("ReflectionActivity", "[registerWifiReceiver] register...");
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("android.intent.action.keycode.f1.down");
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		context.registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * 取消网络变化等监听
	 * @param context 上下文
	 */
	private void unregisterWifiReceiver(Context context) {
		// unregisterReceiver throws if the receiver is not registered, so this must be paired with
		// exactly one registerWifiReceiver call.
		Log.d("ReflectionActivity", "[unregisterWifiReceiver] unregister...");
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
		}
	}

	/**
	 * 设置远端设备的静音状态
	 * @param status 是否静音
	 */
	private void setSoundMute(boolean status) {
		// Sends a MuteCommand to the remote device's address; does nothing while
		// MyApplication.remoteDevice is null.
		if (MyApplication.remoteDevice != null) {
			new MuteCommand(MyApplication.remoteDevice.getAddress())
					.setMute(status);
		}
	}

	/**
	 * 判断是否插入耳机
	 * @return 是否插入耳机
	 */
	@SuppressWarnings("deprecation")
	private boolean isWiredHeadsetOn() {
		// Uses the deprecated AudioManager.isWiredHeadsetOn, which only reports whether a wired
		// headset is connected.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isWiredHeadsetOn();
	}

	/**
	 * 监听按键事件
	 */
	@Override
	public void onClick(View v) {
		
		// The first tap on gameControlBtn enters edit mode and applies the saved layout; the
		// second tap saves the current key positions for currentPackageName. cleanControlBtn sets
		// the stored positions to zero.
		switch(v.getId()){
		case R.id.gameControlBtn:
			Log.d("ReflectionActivity", "[onClick] gameControlBtn mIsConfigKey : " + isConfiguringKeys);
			if(isConfiguringKeys){
				isConfiguringKeys = false;
				Toast.makeText(this, "配置已保存！", Toast.LENGTH_SHORT).show();
				gameControlSettingLayout.setVisibility(View.GONE);
				gameControlButton.setText("手柄修改");
				saveKeyConfig(currentPackageName);
			}else{
				isConfiguringKeys = true;
				gameControlSettingLayout.setVisibility(View.VISIBLE);
				gameControlButton.setText("完成");
				applyKeyLayout();
			}
			break;
		case R.id.cleanControlBtn:
			Log.d("ReflectionActivity", "[onClick] cleanControlBtn");
			clearKeyConfig(currentPackageName);
			break;
		default:
			break;
		}
	}
	/**
	 * Returns the last non-loopback IPv4 address found on interfaces whose display name contains
	 * "wlan", or null when there is none.
	 */
	private String getWlanIpAddress() throws SocketException {
		String ipAdd = null;
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
				.getNetworkInterfaces();
		while (networkInterfaces.hasMoreElements()) {
			NetworkInterface ni = networkInterfaces.nextElement();
			// Matching on the display name depends on the device's interface naming.
			if (ni.getDisplayName().contains("wlan")) {
				Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					InetAddress inetAddress = inetAddresses.nextElement();
					// Later matches overwrite earlier ones, so with several wlan addresses the
					// last one enumerated wins.
					if (inetAddress instanceof Inet4Address
							&& !inetAddress.isLoopbackAddress()) {
						ipAdd = inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		return ipAdd;
	}

	/**
	 * 支持的协议类型为HTTP(7)和UDP(5)
	 */
	synchronized private void startPlayback(Integer playType) {
		// Synchronized because both onResume/onMessage and ErrorCallback can restart playback. Any
		// exception is logged rather than thrown.
		try {
			switch (playType) {
			case 5:
				streamUrl = "udp://" + getWlanIpAddress() + ":1234";
				MyApplication.mmkHttpScheme="udp";
				break;
			// Type 7 pulls from the remote device at port 1234 and returns early without a device.
			// mmkHttpScheme is recorded for the later "stop" message.
			case 7:
				if (currentDevice == null) {
					Log.e("ReflectionActivity", "playView error...");
					return;
				}
				// The "mmkhttp" scheme is used only when the http feature is on and
				// skipNetworkCheck is false; otherwise plain http is used.
				if (AppConfig.isFeatureEnabled("http") && !skipNetworkCheck) {
					streamUrl = "mmkhttp://" + currentDevice.getAddress() + ":1234";
				} else {
					streamUrl = "http://" + currentDevice.getAddress() + ":1234";
				}
				MyApplication.mmkHttpScheme="mmkhttp";
				break;
			default:
				break;
			}
			// 选择播放器
			if (playerType == 0 || (AppConfig.isFeatureEnabled("http") && !skipNetworkCheck)) {
				// The system player is released before it is recreated, so a restart from
				// ErrorCallback does not reuse the old data source.
				Log.d("ReflectionActivity", "playVideo type ---> System");
				releaseMediaPlayer();
				initMediaPlayer();
			} else if (playerType == 1 || playerType == 2) {
				Log.d("ReflectionActivity", "playVideo type ---> VLC");
				startVLCPlayer();
			} else if (playerType == 3) {
				Log.d("ReflectionActivity", "playVideo type ---> ffmpeg");
				initFfmpegPlayer();
			} else {
				Log.e("ReflectionActivity", "playVideo type ---> unknow");
			}
		} catch (Exception e) {
			Log.e("ReflectionActivity", "error: " + e.getMessage(), e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Points the decoder view at streamUrl and gives it focus before starting.
	 */
	private void initFfmpegPlayer() {
		Log.d("ReflectionActivity", "[initFfmpegPlayer] " + streamUrl);
		ffmpegVideoView.setVideoPath(streamUrl);
		ffmpegVideoView.requestFocus();
		ffmpegVideoView.a();
	}
	
	/**
	 * Uses vlcInstance, which is null if LibVLC failed to start in initSurfaceView.
	 */
	private void startVLCPlayer() {
		Log.d("ReflectionActivity", "[initVLCPlayer] " + streamUrl);
		vlcInstance.c(streamUrl);
		vlcInstance.play();
	}

	/**
	 * Reuses or creates the system MediaPlayer, sets streamUrl and prepares asynchronously.
	 * PreparedCallback starts playback.
	 */
	private void initMediaPlayer() {
		Log.d("ReflectionActivity", "initMediaPlayer() -> begin. ");
		// 距上次释放不足3秒时等待两秒
		if (System.currentTimeMillis() - MyApplication.mediaReleaseTime < 3000L) {
			// MyApplication.mediaReleaseTime spans activity instances. A new player made within
			// 3000 ms of the last release waits 2000 ms on the caller's thread first.
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
			}
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			Log.d("ReflectionActivity", "initMediaPlayer() -> new MediaPlayer().");
		}
		try {
			Log.d("ReflectionActivity", " setDataSource=" + streamUrl);
			// setDataSource is valid only on an idle player; an exception here is caught and
			// logged below.
			mediaPlayer.setDataSource(streamUrl);
			mediaStartTime = System.currentTimeMillis();
			mediaPlayer.setScreenOnWhilePlaying(true);       // 播放时保持屏幕常亮
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync returns at once. The listeners set just after it are in place before
			// the prepared callback runs on the player's looper.
			mediaPlayer.prepareAsync();

			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			mediaPlayer.setOnErrorListener(errorListener);
			// If the surface is not ready yet, surfaceCreated, surfaceChanged or
			// onVideoSizeChanged binds the display later.
			if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			Log.d("ReflectionActivity", "initMediaPlayer() -> end. ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopFfmpegPlayer() {
		if (ffmpegVideoView != null) {
			ffmpegVideoView.h();
		}
	}

	private void releaseVLCPlayer() {
		if (null != vlcInstance) {
			Log.d("ReflectionActivity", "[releaseVLCPlayer]");
			vlcInstance.stop();
		}
	}

	/**
	 * Waits 2000 ms if playback began less than 3000 ms ago, and releases the player only while it
	 * is playing. The release time is recorded in every case.
	 */
	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			Log.d("ReflectionActivity", "releaseMediaPlayer() -> begin. ");
			// 距开始播放不足3秒时等待两秒
			if (System.currentTimeMillis() - mediaStartTime < 3000L) {
				// This sleep blocks whichever thread called stopPlayer or startPlayback.
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
				}
			}
			// A player that is not playing stays in the field and is reused by initMediaPlayer.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// initMediaPlayer compares against this timestamp to decide whether to wait.
			MyApplication.mediaReleaseTime = System.currentTimeMillis();
			Log.d("ReflectionActivity", "releaseMediaPlayer() -> end. ");
		}
	}

	/**
	 * Mirrors the player choice in startPlayback.
	 */
	private void stopPlayer() {
		if (playerType == 0 || (AppConfig.isFeatureEnabled("http") && !skipNetworkCheck)) {
			Log.d("ReflectionActivity", "Stop playVideo type ---> System");
			releaseMediaPlayer();
		} else if (playerType == 1 || playerType == 2) {
			Log.d("ReflectionActivity", "Stop playVideo type ---> VLC");
			releaseVLCPlayer();
		} else if (playerType == 3) {
			Log.d("ReflectionActivity", "Stop playVideo type ---> ffmpeg");
			stopFfmpegPlayer();
		} else {
			Log.e("ReflectionActivity", "Stop playVideo type ---> unknow");
		}
	}

	/**
	 * Colours and counts one kb/s reading. For example, 250 adds to count100To300Kb, resets the
	 * zero streak and turns the label yellow.
	 */
	private void handleMsgDataFlowChanged(Message msg) {
		Integer dataFlowObj = (Integer) msg.obj;
		int dataFlow = dataFlowObj;
		if (dataSizeView == null) {
			Log.e("ReflectionActivity", "handleMsgDataFlowChanged tvReceiveDataSize is null...");
		} else {
			// Uses currentDevice without a null check after the fallback, and logs the rate for
			// it.
			int temp = dataFlow;
			if (currentDevice == null) {
				currentDevice = deviceConnector.getCurrentDevice();
			}
			Log.i("MomokanData", currentDevice.getAddress() + " ---> " + dataFlow + " kb/s");
			
			// 记录数据信息
			logTouchData(currentDevice.getName(), currentDevice.getAddress(), dataFlow);
			
			// Buckets: 300 and above is white, 100 to 299 is yellow, 1 to 99 is red. A reading of
			// 0 or below changes no colour.
			if (temp >= 300) {
				count300KbAbove++;
				zeroFlowStreak = 0;
				dataSizeView.setTextColor(Color.WHITE);
			} else if (temp >= 100 && temp < 300) {
				count100To300Kb++;
				zeroFlowStreak = 0;
				dataSizeView.setTextColor(Color.YELLOW);
			} else if (temp > 0 && temp < 100) {
				count100KbBelow++;
				zeroFlowStreak = 0;
				dataSizeView.setTextColor(Color.RED);
			} else if (temp <= 0) {
				// Four zero readings in a row pass the > 3 test on the fourth, show the timeout
				// toast and reset the streak, so the toast repeats every fourth zero.
				count0Kb++;
				zeroFlowStreak++;
				if (zeroFlowStreak > 3) {
					showToast(R.string.conn_timeout);
					zeroFlowStreak = 0;
				}
			}
			// The format resource must contain a %s placeholder for the rate text.
			dataSizeView.setText(getFormattedString(R.string.mediaplayer_receive_data_size, dataFlowObj.toString()));
		}
	}

	private class BufferingCallback implements MediaPlayer.OnBufferingUpdateListener {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			Log.d("ReflectionActivity", "onBufferingUpdate percent:" + percent);
		}
	}

	private class CompletionCallback implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.e("ReflectionActivity", "onCompletion called, video stream over!!");

		}
	}

	/**
	 * Starts playback once preparation finishes. The 800 ms sleep blocks the thread delivering
	 * this callback.
	 */
	private class PreparedCallback implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.d("ReflectionActivity", "onPrepared called");
			// Uses the field rather than mp; they are the same object unless the field was
			// replaced in between.
			mediaPlayer.start();
			try {
				Thread.sleep(800L);
			} catch (Exception e) {
				Log.e("ReflectionActivity", "Media prepared exception...");
			}
			Log.d("ReflectionActivity", "onPrepared called end");
		}
	}

	/**
	 * Rebinds the display whenever a nonzero video size is reported, so the surface set after
	 * prepare keeps drawing.
	 */
	private class VideoSizeChangedCallback implements MediaPlayer.OnVideoSizeChangedListener {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Log.e("ReflectionActivity", "onVideoSizeChanged");
			if (width != 0 && height != 0) {
				Log.i("ReflectionActivity", "video width(" + width + ") and height(" + height + ")");

				mediaPlayer.setDisplay(surfaceHolder);
			} else {
				Log.e("ReflectionActivity", "invalid video width(" + width + ") or height(" + height + ")");
			}

		}
	}

	/**
	 * Returning false lets MediaPlayer go on to call the completion listener after an error.
	 */
	private class ErrorCallback implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e("ReflectionActivity", "onError type: " + what);
			// Only a server-died error restarts playback, through setPlayByProtocol with the saved
			// protocol; other errors are only logged.
			if (MediaPlayer.MEDIA_ERROR_SERVER_DIED == what){
				Log.e("ReflectionActivity", "Restart media player...");
				setPlayByProtocol(protocol);
			}
			// With false returned, CompletionCallback logs the end of stream.
			return false;
		}
	}
	
	/**
	 * Used for the system-player path. It records the latest holder so initMediaPlayer and
	 * VideoSizeChangedCallback can bind to it.
	 */
	private final SurfaceHolder.Callback ffmpegSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("ReflectionActivity", "surfaceDestroyed called");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d("ReflectionActivity", "surfaceCreated called");
			// surfaceHolder is shared with initMediaPlayer and adjustSurfaceSize, so it is kept
			// current on every create and change.
			surfaceHolder = holder;
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.d("ReflectionActivity", "surfaceChanged called");
			surfaceHolder = holder;

			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
			
			Log.d("ReflectionActivity", "[surfaceChanged] w :" + width + ", h :" + height);
		}
	};
	
	/**
	 * Attaches the VLC output on every surface size change and detaches it when the surface goes
	 * away.
	 */
	private final SurfaceHolder.Callback vlcSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,int height) {
			if (format == PixelFormat.RGBX_8888)
				Log.d("ReflectionActivity", "Pixel format is RGBX_8888");
			else if (format == PixelFormat.RGB_565)
				Log.d("ReflectionActivity", "Pixel format is RGB_565");
			else if (format == ImageFormat.YV12)
				Log.d("ReflectionActivity", "Pixel format is YV12");
			else
				Log.d("ReflectionActivity", "Pixel format is other/unknown");
			// Hands LibVLC the surface, the vlcVideoPlayer callback and the surface's current
			// size.
			vlcInstance.attachSurface(surfaceholder.getSurface(), vlcVideoPlayer, width, height);
			Log.d("ReflectionActivity", "[surfaceChanged] w :" + width + ", h :" + height);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Detaching here keeps LibVLC from drawing into a destroyed surface.
			vlcInstance.detachSurface();
			Log.d("ReflectionActivity", "[surfaceDestroyed] ");
		}
	};

	/**
	 * Empty callback object passed to attachSurface.
	 */
	IVideoPlayer vlcVideoPlayer = new IVideoPlayer() {
	};

	/**
	 * Stops the stream first, then shows a dialog activity. onActivityResult finishes this
	 * activity once the dialog returns.
	 */
	private void showExitConfirm(Context context) {
		stopMomokanPlayer();
		showCustomDialog(getString(R.string.exit_reflection_message));
	}

	/**
	 * State 1 shows the interrupted message and state 0 the change message. Any other value only
	 * stops the player, without a dialog.
	 */
	private void onConnectionStateChanged(int state) {
		stopPlayer();
		String msg = "";
		if (1 == state) {
			msg = getString(R.string.interrupted_tip);
			showCustomDialog(msg);
		} else if (0 == state) {
			msg = getString(R.string.chang_tip);
			showCustomDialog(msg);
		}
	}

	/**
	 * The menu bar collapses on any touch first. gameTouchMode is false by default, so touches
	 * normally go to handleMultiTouch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		menuBar.collapseIfAllVisible();
		
		if(gameTouchMode){
			handleSingleTouch(event);
			return super.onTouchEvent(event);
		}else{
			return handleMultiTouch(event);
		}
	}
	
	/**
	 * Maps one touch stream to remote gestures in the 1280×720 space. A down then up within 500 ms
	 * is a tap; moves become drag or two-finger scroll codes.
	 */
	private void handleSingleTouch(MotionEvent event){
		int xPos = (int) event.getX();
		int yPos = (int) event.getY();
		// Example on a 1920×1080 screen: x = 960 gives 960 × 1280 / 1920 = 640, and y = 540 gives
		// 360.
		int mX = xPos * 1280 / screenWidth;
		int mY = yPos * 720 / screenHeight;

		if (currentDevice == null) {
			currentDevice = deviceConnector.getCurrentDevice();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			// 短按视为点击
			if (System.currentTimeMillis() - touchStartTime < 500) {
				// Gesture kind 2 with sub-code 1 is sent for a short tap.
				singleTouchEvent.setLeft(2);
				singleTouchEvent.setTop(1);
				currentDevice.getState().sendGesture(currentDevice, singleTouchEvent);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = mX - touchPosXOld;
			int dy = mY - touchPosYOld;
			// A zero move returns before the old position is updated; since the position is
			// unchanged, nothing is lost.
			if (dx == 0 && dy == 0) {
				return;
			}
			// Two-finger scroll: kind 5, sub-code 16 when moving down (dy > 0), otherwise 8.
			if (event.getPointerCount() == 2) {
				// 双指滚动
				singleTouchEvent.setLeft(5);
				if (dy > 0) {
					singleTouchEvent.setTop(16);
				} else {
					singleTouchEvent.setTop(8);
				}
				currentDevice.getState().sendGesture(currentDevice, singleTouchEvent);
				break;
			}
			// One-finger drag: kind 4, sub-code 1, with the scaled delta (dx, dy) since the
			// previous event.
			if (event.getPointerCount() == 1) {
				// 单指拖动
				singleTouchEvent.setLeft(4);
				singleTouchEvent.setTop(1);
				singleTouchEvent.setRightBottom(dx, dy);
				currentDevice.getState().sendGesture(currentDevice, singleTouchEvent);
			}
			break;
		default:
			break;
		}
		// Updated after DOWN as well, so the first move's delta is measured from the touch-down
		// point.
		touchPosXOld = mX;
		touchPosYOld = mY;
	}

	/**
	 * Turns each motion event into one multi-touch frame for the remote. On a pointer-up with
	 * several fingers it sends a second frame with only the fingers still down.
	 */
	public boolean handleMultiTouch(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		// At most five points are sent; further pointers are ignored.
		if (pointerCount>5){//最多处理5点触摸
			pointerCount=5;
		}
		multiTouchEvent.setIndex(pointerCount);

		// Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// their cases whichever finger caused them.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		// 1按下 0抬起
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			fillTouchPoints(pointerCount, event, 1);
			break;
		case MotionEvent.ACTION_UP:
			fillTouchPoints(pointerCount, event, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			fillTouchPoints(pointerCount, event, 1);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			fillTouchPoints(pointerCount, event, 1);
			Log.i("ReflectionActivity", "---> ACTION_POINTER_DOWN <---");
			break;
		case MotionEvent.ACTION_POINTER_UP:
			Log.i("ReflectionActivity", "---> ACTION_POINTER_UP <---");
			fillTouchPoints(pointerCount, event, 0);
			break;
		default:
			break;
		}

		// Falls back to deviceConnector, which is null before the handshake succeeds.
		if (currentDevice == null) {
			Log.e("ReflectionActivity", "onTouchEvent mCurrentDevice is null, and get Device...");
			currentDevice = deviceConnector.getCurrentDevice();
		}

		if (currentDevice != null) {
			currentDevice.getState().sendTouch(currentDevice, multiTouchEvent);
		}
		// 多点中某一点抬起后，再发送仍按下的触点
		if (multiTouchEvent.getIndex() > 1
				&& MotionEvent.ACTION_POINTER_UP == action) {
			// Example: three fingers down and the second lifts. The first frame carries presses 1,
			// 0, 1. This block then sends a frame with count 2 built from the slots still pressed.
			int remotePointerNum = 0;
			SensorSamples remoteTouchEvent = new SensorSamples();
			for (int i = 0; i < multiTouchEvent.getIndex(); i++) {
				int active = multiTouchEvent.getAxis(i).getAxisZ();
				if (1 == active) {
					remotePointerNum++;
					remoteTouchEvent.setValues(i,
							multiTouchEvent.getAxis(i).getAxisX(),
							multiTouchEvent.getAxis(i).getAxisY(),
							active);
				}
			}
			// The count set here is the number of pressed points, not the original pointer count.
			remoteTouchEvent.setIndex(remotePointerNum);
			if (currentDevice != null) {
				Log.d("ReflectionActivity", "send..."+ remoteTouchEvent.getIndex());
				currentDevice.getState().sendTouch(currentDevice, remoteTouchEvent);
			}
		}
	
		return true;
	}
	/**
	 * Fills multiTouchEvent slots 0 to pointerNum-1 with scaled coordinates and a press flag.
	 */
	private void fillTouchPoints(int pointerNum, MotionEvent event,
			int active) {
		int press = 0;
		for (int i = 0; i < pointerNum; i++) {
			int xPos = (int) event.getX(i);
			int yPos = (int) event.getY(i);
			int mX = xPos * 1280 / screenWidth;
			int mY = yPos * 720 / screenHeight;

			// With several pointers, down or move marks every point pressed; an up marks only the
			// finger at getActionIndex as released.
			if (pointerNum > 1) {
				if (1 == active) {
					press = active;
				} else if (0 == active) {
					// Example: on ACTION_POINTER_UP with action index 1 and three pointers, the
					// flags become 1, 0, 1.
					press = i == event.getActionIndex() ? 0 : 1;
				}
			} else {
				press = active;
			}
			multiTouchEvent.setValues(i, mX, mY, press);
		}
	}
	
	/**
	 * Registers the listed sensors with normal delay and then records openType. Calls are ignored
	 * while openSensorType is 1 or 3.
	 */
	public void openSensor(int openType, String sensorType) {
		// Because of this guard, a second "on" message (type 3) does nothing until a close has
		// reset the type.
		if (1 == openSensorType || 3 == openSensorType ) {
			return;
		}
		Log.d("ReflectionActivity", "openSensor ---> sensorType : " + sensorType);
		// Each comma-separated item must parse as an integer; Integer.parseInt throws
		// NumberFormatException on anything else.
		String[] array = sensorType.split(",");
		for(int i = 0; i < array.length; i++)
		{
			Log.d("ReflectionActivity", "openSensor ---> " + array[i]);
			int sType = Integer.parseInt(array[i].trim());
			switch(sType)
			{
				// -1 registers all six sensors; registering a sensor already registered to the
				// same listener has no added effect.
				case -1:
					sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
					sensorManager.registerListener(sensorListener, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
					sensorManager.registerListener(sensorListener, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
					sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
					sensorManager.registerListener(sensorListener, linearAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
					sensorManager.registerListener(sensorListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
					break;
				case Sensor.TYPE_ACCELEROMETER:
					sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
					break;
				case Sensor.TYPE_GRAVITY:
					sensorManager.registerListener(sensorListener, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
					break;
				case Sensor.TYPE_GYROSCOPE:
					sensorManager.registerListener(sensorListener, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
					break;
				case Sensor.TYPE_ORIENTATION:
					sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
					break;
				case Sensor.TYPE_LINEAR_ACCELERATION:
					sensorManager.registerListener(sensorListener, linearAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
					break;
				case Sensor.TYPE_ROTATION_VECTOR:
					sensorManager.registerListener(sensorListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
					break;
				default:
					Log.e("ReflectionActivity", "openSensor ---> unknow type : " + sType);
					break;
			}
		}
		// Recorded even when every item was unknown, which blocks further opens until a close.
		openSensorType = openType;
		Log.d("ReflectionActivity", "openSensor : openType -> " + openSensorType
				+ ", sensorType -> " + sensorType);
	}

	/**
	 * Unregisters the listed sensors and records closeType. Calls are ignored while openSensorType
	 * is 2 or 4.
	 */
	public void closeSensor(int closeType, String sensorType) {
		// The first close after an off message (type 4) is skipped; onPause only closes when the
		// type is 1 or 3.
		if (2 == openSensorType || 4 == openSensorType) {
			return;
		}
		Log.d("ReflectionActivity", "closeSensor ---> sensorType : " + sensorType);
		String[] array = sensorType.split(",");
		for(int i = 0; i < array.length; i++)
		{
			Log.d("ReflectionActivity", "closeSensor ---> " + array[i]);
			int sType = Integer.parseInt(array[i].trim());
			switch(sType)
			{
				case -1:
					sensorManager.unregisterListener(sensorListener, accelerometerSensor);
					sensorManager.unregisterListener(sensorListener, gravitySensor);
					sensorManager.unregisterListener(sensorListener, gyroscopeSensor);
					sensorManager.unregisterListener(sensorListener, orientationSensor);
					sensorManager.unregisterListener(sensorListener, linearAccelerationSensor);
					sensorManager.unregisterListener(sensorListener, rotationVectorSensor);
					break;
				case Sensor.TYPE_ACCELEROMETER:
					sensorManager.unregisterListener(sensorListener, accelerometerSensor);
					break;
				case Sensor.TYPE_GRAVITY:
					sensorManager.unregisterListener(sensorListener, gravitySensor);
					break;
				case Sensor.TYPE_GYROSCOPE:
					sensorManager.unregisterListener(sensorListener, gyroscopeSensor);
					break;
				case Sensor.TYPE_ORIENTATION:
					sensorManager.unregisterListener(sensorListener, orientationSensor);
					break;
				case Sensor.TYPE_LINEAR_ACCELERATION:
					sensorManager.unregisterListener(sensorListener, linearAccelerationSensor);
					break;
				case Sensor.TYPE_ROTATION_VECTOR:
					sensorManager.unregisterListener(sensorListener, rotationVectorSensor);
					break;
				default:
					Log.e("ReflectionActivity", "closeSensor ---> unknow type...");
					break;
			}
		}
		// onPause passes 0, which neither guard blocks afterwards.
		openSensorType = closeType;
		Log.d("ReflectionActivity", "closeSensor : closeType -> " + openSensorType
				+ ", sensorType -> " + sensorType);
	}

	/** 当前机型是否支持手柄按键映射 */
	private boolean isGameKeyModel() {
		// The same condition decides whether the configuration buttons are shown in initViews.
		return MyApplication.deviceModel.equals(MyApplication.m1Model) || 
				MyApplication.deviceModel.equals(MyApplication.m2Model) ||
				AppConfig.isFeatureEnabled("mkq");
	}

	/** 是否为手柄映射所用的按键 */
	private boolean isGameKey(int keyCode) {
		// The D-pad, centre and the B, X and Y buttons are the keys that can be mapped to
		// on-screen touches.
		return KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode
				|| KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode
				|| KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_BUTTON_B == keyCode
				|| KeyEvent.KEYCODE_BUTTON_X == keyCode || KeyEvent.KEYCODE_BUTTON_Y == keyCode;
	}

	/**
	 * Key releases: mapped keys become touch releases at the saved positions when gameKeyState is
	 * 1; otherwise they go to the remote as key-up events. Unlisted keys go to super.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d("ReflectionActivity", "keyCode = " + keyCode);

		// Called for its side effect: checkKeyMappingNeeded refreshes gameKeyState from the saved
		// centers before the switch reads it.
		if (isGameKeyModel() && isGameKey(keyCode) && checkKeyMappingNeeded()) {
			Log.d("ReflectionActivity", "onKeyUp ---> game key control no set");
		}
		
		Log.d("ReflectionActivity", "mGameKeyState = " + gameKeyState);
		// keyNum slots match the keyDown comment: 0 up, 1 left, 2 down, 3 right, 4 Y, 5 X, 6 B, 7
		// centre.
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				Log.d("ReflectionActivity", "[onKeyUp] KEYCODE_DPAD_UP ");
				// Example with the pad at (300, 500) and radius 100: up releases at (300, 400).
				// The point must equal the one handleKeyDown used for the release to match it.
				if (1 == gameKeyState) {
					handleKeyUp(directionCenterX, directionCenterY - directionRadius, 0);
				} else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyUp(currentDevice, KeyEvent.KEYCODE_DPAD_UP);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				Log.d("ReflectionActivity", "[onKeyUp] KEYCODE_DPAD_DOWN ");
				if (1 == gameKeyState) {
					handleKeyUp(directionCenterX, directionCenterY + directionRadius, 2);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyUp(currentDevice, KeyEvent.KEYCODE_DPAD_DOWN);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				Log.d("ReflectionActivity", "[onKeyUp] KEYCODE_DPAD_LEFT ");
				if (1 == gameKeyState) {
					handleKeyUp(directionCenterX - directionRadius, directionCenterY, 1);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyUp(currentDevice, KeyEvent.KEYCODE_DPAD_LEFT);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				Log.d("ReflectionActivity", "[onKeyUp] KEYCODE_DPAD_RIGHT ");
				if (1 == gameKeyState) {
					handleKeyUp(directionCenterX + directionRadius, directionCenterY, 3);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyUp(currentDevice, KeyEvent.KEYCODE_DPAD_RIGHT);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				Log.d("ReflectionActivity", "[onKeyUp] KEYCODE_DPAD_CENTER 下");
				if (1 == gameKeyState) {
					handleKeyUp(xKeyCenterX,xKeyCenterY, 7);
				} else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyUp(currentDevice, KeyEvent.KEYCODE_DPAD_CENTER);
					}
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_B:
				Log.d("ReflectionActivity", "[onKeyUp] KEYCODE_BUTTON_B 右");
				if (1 == gameKeyState) {
					handleKeyUp(recCenterX,recCenterY, 6);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyUp(currentDevice, KeyEvent.KEYCODE_BUTTON_B);
					}
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_X:
				Log.d("ReflectionActivity", "[onKeyUp] KEYCODE_BUTTON_X 左");
				if (1 == gameKeyState) {
					handleKeyUp(circleCenterX, circleCenterY, 5);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyUp(currentDevice, KeyEvent.KEYCODE_BUTTON_X);
					}
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_Y:
				Log.d("ReflectionActivity", "[onKeyUp] KEYCODE_BUTTON_Y 上");
				if (1 == gameKeyState) {
					handleKeyUp(triangleCenterX,triangleCenterY, 4);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyUp(currentDevice, KeyEvent.KEYCODE_BUTTON_Y);
					}
				}
				break;
			default:
				return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	/**
	 * Key presses: volume goes to the remote, back is handled by portal state, and game keys are
	 * mapped or forwarded as in onKeyUp. Home stops the player and then falls through to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike onKeyUp, this refreshes currentDevice first. deviceConnector must exist by then.
		if (currentDevice == null) {
			currentDevice = deviceConnector.getCurrentDevice();
		}
		if (isGameKeyModel() && isGameKey(keyCode) && checkKeyMappingNeeded()) {
			Log.d("ReflectionActivity", "onKeyDown ---> game key control no set");
		}
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (currentDevice != null && null != currentDevice.getState()) {
					currentDevice.getState().sendKey(currentDevice, KeyEvent.KEYCODE_VOLUME_UP);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (currentDevice != null && null != currentDevice.getState()) {
					currentDevice.getState().sendKey(currentDevice, KeyEvent.KEYCODE_VOLUME_DOWN);
				}
				break;
			// On a portal screen back needs two presses to exit; elsewhere back goes to the
			// remote.
			case KeyEvent.KEYCODE_BACK:
				// isPortalActivity is set by onHandshakeMessage case 1009.
				if (isPortalActivity) {
					// 门户界面下两次返回退出
					long current = System.currentTimeMillis();
					// Example: presses at 0 ms and 1500 ms exit; a second press at 2500 ms only
					// shows the toast again and restarts the window.
					if((current-lastBackPressTime) > 2000) {
						Toast.makeText(this, R.string.momokan_exit_toast, Toast.LENGTH_LONG).show();
						lastBackPressTime = current;
					} else {
						lastBackPressTime = 0;
						stopMomokanPlayer();
						finish();
					}
				} else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKey(currentDevice, KeyEvent.KEYCODE_BACK);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				Log.d("ReflectionActivity", "[onKeyDown] KEYCODE_DPAD_UP ");
				if (1 == gameKeyState) {
					handleKeyDown(directionCenterX, directionCenterY - directionRadius, 0);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyDown(currentDevice, KeyEvent.KEYCODE_DPAD_UP);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				Log.d("ReflectionActivity", "[onKeyDown] KEYCODE_DPAD_DOWN ");
				if (1 == gameKeyState) {
					handleKeyDown(directionCenterX, directionCenterY + directionRadius, 2);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyDown(currentDevice, KeyEvent.KEYCODE_DPAD_DOWN);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				Log.d("ReflectionActivity", "[onKeyDown] KEYCODE_DPAD_LEFT ");
				if (1 == gameKeyState) {
					handleKeyDown(directionCenterX - directionRadius, directionCenterY, 1);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyDown(currentDevice, KeyEvent.KEYCODE_DPAD_LEFT);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				Log.d("ReflectionActivity", "[onKeyDown] KEYCODE_DPAD_RIGHT ");
				if (1 == gameKeyState) {
					handleKeyDown(directionCenterX + directionRadius, directionCenterY, 3);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyDown(currentDevice, KeyEvent.KEYCODE_DPAD_RIGHT);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				Log.d("ReflectionActivity", "[onKeyDown] KEYCODE_DPAD_CENTER 下");
				if (1 == gameKeyState) {
					handleKeyDown(xKeyCenterX, xKeyCenterY, 7);
				} else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyDown(currentDevice, KeyEvent.KEYCODE_DPAD_CENTER);
					}
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_B:
				Log.d("ReflectionActivity", "[onKeyDown] KEYCODE_BUTTON_B 右");
				if (1 == gameKeyState) {
					handleKeyDown(recCenterX,recCenterY, 6);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyDown(currentDevice, KeyEvent.KEYCODE_BUTTON_B);
					}
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_X:
				Log.d("ReflectionActivity", "[onKeyDown] KEYCODE_BUTTON_X 左");
				if (1 == gameKeyState) {
					handleKeyDown(circleCenterX, circleCenterY, 5);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyDown(currentDevice, KeyEvent.KEYCODE_BUTTON_X);
					}
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_Y:
				Log.d("ReflectionActivity", "[onKeyDown] KEYCODE_BUTTON_Y 上");
				if (1 == gameKeyState) {
					handleKeyDown(triangleCenterX,triangleCenterY, 4);
				}else {
					if (currentDevice != null && null != currentDevice.getState()) {
						currentDevice.getState().sendKeyDown(currentDevice, KeyEvent.KEYCODE_BUTTON_Y);
					}
				}
				break;
			// Home has no break after stopPlayer, so it reaches the default branch.
			case KeyEvent.KEYCODE_HOME:
				stopPlayer();
				// 继续交由系统处理
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only "udp" and "http" in any letter case start playback; other values are ignored.
	 */
	private void setPlayByProtocol(String protocolName) {
		Log.d("ReflectionActivity", "setPlayByProtocol = " + protocolName);
		// Locale.ENGLISH keeps lowercasing independent of the device locale.
		if ("udp".equals(protocolName.toLowerCase(Locale.ENGLISH))) {
			startPlayback(Integer.valueOf(5));
		} else if ("http".equals(protocolName.toLowerCase(Locale.ENGLISH))) {
			startPlayback(Integer.valueOf(7));
		}
	}

	/**
	 * Tells the remote to stop streaming and stops the local player right away, without waiting
	 * for the message to be sent.
	 */
	private void stopMomokanPlayer() {
		Log.d("ReflectionActivity", "[stopMomokanPlayer]");
		// 通知远端停止投屏
		final ScreenUdpSender sender = heartbeatManager;
		// The send runs on its own thread because network I/O is not allowed on the main thread.
		// The stop goes to the remote's own address at port 1234 with the scheme saved in
		// startPlayback.
		new Thread() {
			@Override
			public void run() {
				try {
					if (currentDevice == null) {
						currentDevice = deviceConnector.getCurrentDevice();
					}
					Log.d("ReflectionActivity", "[stopMomokanPlayer] " + String.valueOf(currentDevice) + ", "
							+ String.valueOf(sender));
					if (currentDevice != null && sender != null) {
						sender.sendMsg(currentDevice.getAddress(), "stop", MyApplication.mmkHttpScheme,
								currentDevice.getAddress(), 1234);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Runs on the calling thread immediately after the sender thread starts.
		stopPlayer();
	}

	private String getFormattedString(int resId, String arg) {
		return String.format(getString(resId), arg);
	}

	/**
	 * Opens CustomDialogActivity for a result. Whatever it returns, onActivityResult finishes this
	 * activity.
	 */
	private void showCustomDialog(String msg) {
		Log.d("ReflectionActivity", "[showCustomDialog] ");
		Intent intent = new Intent(this, CustomDialogActivity.class);
		intent.putExtra("msg", msg);
		startActivityForResult(intent, 0);
	}

	/**
	 * Request code and result are ignored; any returning activity closes this one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("ReflectionActivity", "[onActivityResult]");
		finish();
	}

	/**
	 * Sizes the player view from the decor size, the video size, the sample aspect ratio and
	 * aspectMode.
	 */
	private void adjustSurfaceSize() {
		Log.e("ReflectionActivity", "[changeSurfaceSize]");
		int sw = getWindow().getDecorView().getWidth();
		int sh = getWindow().getDecorView().getHeight();
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// 宽高与屏幕方向不一致时交换
		if (sw > sh && isPortrait || sw < sh && !isPortrait) {
			// Swaps width and height when they disagree with the reported orientation, for example
			// 1080×1920 in landscape.
			int t = sw;
			sw = sh;
			sh = t;
		}
		// Zero surface or video dimensions leave the layout unchanged.
		if (sw * sh == 0 || videoWidth * videoHeight == 0) {
			Log.e("ReflectionActivity", "Invalid surface size");
			return;
		}
		// compute the aspect ratio
		double aspectRatio, visibleWidth;
		// For square samples (1.0) the aspect ratio is simply width / height. Otherwise the
		// visible width is stretched by the sample aspect.
		double sampleAspect = (double) aspectNumerator / aspectDenominator;
		if (sampleAspect == 1.0) {
			visibleWidth = videoWidth;
			aspectRatio = (double) videoWidth / videoHeight;
		} else {
			visibleWidth = sampleAspect * videoWidth;
			aspectRatio = visibleWidth / videoHeight;
		}
		// compute the display aspect ratio
		double displayAspectRatio = (double) sw / sh;
		// Example for mode 0: a 1920×1080 screen (about 1.78) with 640×480 video (about 1.33). The
		// screen ratio is not smaller, so sw = 1080 × 1.333 = 1440 and sh stays 1080.
		switch (aspectMode) {
		// Mode 0 keeps the whole picture inside the screen by shrinking whichever side overflows.
		case 0:
			if (displayAspectRatio < aspectRatio)
				sh = (int) (sw / aspectRatio);
			else
				sw = (int) (sh * aspectRatio);
			break;
		case 1:
			sh = (int) (sw / aspectRatio);
			break;
		case 2:
			sw = (int) (sh * aspectRatio);
			break;
		case 3:
			break;
		case 4:
			// Modes 4 and 5 use a fixed 16:9 or 4:3 box in place of the video's own ratio, fitted
			// the same way as mode 0.
			if (displayAspectRatio < (16.0 / 9.0))
				sh = (int) (sw / (16.0 / 9.0));
			else
				sw = (int) (sh * (16.0 / 9.0));
			break;
		case 5:
			if (displayAspectRatio < (4.0 / 3.0))
				sh = (int) (sw / (4.0 / 3.0));
			else
				sw = (int) (sh * (4.0 / 3.0));
			break;
		// Mode 6 uses the video's own size in pixels, with the width corrected by the sample
		// aspect.
		case 6:
			sh = videoHeight;
			sw = (int) visibleWidth;
			break;
		default:
			break;
		}

		// Example: videoWidth 1282 with mask 3 gives (1282 + 3) & ~3 = 1284.
		int alignedWidth = (videoWidth + surfaceAlignMask) & ~surfaceAlignMask;

		// The buffer uses the padded width; the layout width is scaled by the same factor, so the
		// padding columns fall past the visible area.
		surfaceHolder.setFixedSize(alignedWidth, videoHeight);
		Log.d("ReflectionActivity", "setFixedSize ---> " + alignedWidth + ", " + videoHeight);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerSurfaceView.getLayoutParams();
		// Example: sw 1920, aligned 1284, video 1282 gives 1920 × 1284 / 1282 = 1922 pixels.
		lp.width = sw * alignedWidth / videoWidth;
		lp.height = sh;
		playerSurfaceView.setLayoutParams(lp);
		Log.d("ReflectionActivity", "setLayoutParams ---> " + lp.width + ", " + lp.height);

		playerSurfaceView.invalidate();
	}
	/**
	 * Loads the saved key centers and radii for the given package; missing keys read as 0. An
	 * empty package name leaves the current values unchanged.
	 */
	private void loadKeyPosition(String packageName){
		if(!packageName.equals("")){
			// Each package has its own preferences file, named "<package>_game_keys_position".
			SharedPreferences sharedPreferences = getSharedPreferences(packageName + "_game_keys_position", 0);
			directionCenterX = sharedPreferences.getInt("directionX", 0); 
			directionCenterY = sharedPreferences.getInt("directionY", 0); 
			directionRadius = sharedPreferences.getInt("directionR", 0); 
			triangleCenterX = sharedPreferences.getInt("triangleX", 0); 
			triangleCenterY = sharedPreferences.getInt("triangleY", 0); 
			triangleRadius = sharedPreferences.getInt("triangleR", 0); 
			circleCenterX = sharedPreferences.getInt("circleX", 0); 
			circleCenterY = sharedPreferences.getInt("circleY", 0); 
			circleRadius = sharedPreferences.getInt("circleR", 0); 
			recCenterX = sharedPreferences.getInt("recX", 0); 
			recCenterY = sharedPreferences.getInt("recY", 0); 
			recRadius = sharedPreferences.getInt("recR", 0); 
			xKeyCenterX = sharedPreferences.getInt("XX", 0); 
			xKeyCenterY = sharedPreferences.getInt("XY", 0); 
			xKeyRadius = sharedPreferences.getInt("XR", 0); 
		}
	}

	/**
	 * Places each key view as a 2r square whose top-left margin is its center minus r. Keys with
	 * any zero value keep their layout position.
	 */
	private void applyKeyLayout(){
		if((directionCenterX != 0) && (directionCenterY != 0) && (directionRadius != 0) ){
			// Example: center (300, 500) and radius 100 give a 200×200 view at margins (200, 400).
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(directionRadius*2,directionRadius*2);
			lp.setMargins(directionCenterX-directionRadius, directionCenterY-directionRadius, 0, 0);
			directionKeyView.setLayoutParams(lp);
			directionKeyView.invalidate();
		}
		
		if((triangleCenterX != 0) && (triangleCenterY != 0) && (triangleRadius != 0) ){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(triangleRadius*2,triangleRadius*2);
			lp.setMargins(triangleCenterX-triangleRadius, triangleCenterY-triangleRadius, 0, 0);
			triangleKeyView.setLayoutParams(lp);
			triangleKeyView.invalidate();
		}
		
		if((circleCenterX != 0) && (circleCenterY != 0) && (circleRadius != 0) ){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(circleRadius*2,circleRadius*2);
			lp.setMargins( circleCenterX-circleRadius, circleCenterY-circleRadius, 0, 0);
			circleKeyView.setLayoutParams(lp);
			circleKeyView.invalidate();
		}
		
		if((recCenterX != 0) && (recCenterY != 0) && (recRadius != 0) ){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(recRadius*2,recRadius*2);
			lp.setMargins(recCenterX-recRadius, recCenterY-recRadius, 0, 0);
			recKeyView.setLayoutParams(lp);
			recKeyView.invalidate();
		}
		
		if((xKeyCenterX != 0) && (xKeyCenterY != 0) && (xKeyRadius != 0) ){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(xKeyRadius*2,xKeyRadius*2);
			lp.setMargins( xKeyCenterX-xKeyRadius,xKeyCenterY-xKeyRadius, 0, 0);
			xKeyView.setLayoutParams(lp);
			xKeyView.invalidate();
		}
	}
	/**
	 * Writes zeros for every key of the package. The in-memory centers keep their values until
	 * loadKeyPosition or saveKeyConfig runs again.
	 */
	@SuppressWarnings("deprecation")
	private void clearKeyConfig(String packageName){
		if(!packageName.equals("")){
			Log.d("ReflectionActivity", "cleanMatchData ---> " + packageName);
			// MODE_PRIVATE is 0, the same mode loadKeyPosition passes, so both open the same file.
			SharedPreferences sharedPreferences = getSharedPreferences(packageName + "_game_keys_position", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("directionX", 0);
			editor.putInt("directionY", 0);
			editor.putInt("directionR", 0);
			editor.putInt("circleX", 0);
			editor.putInt("circleY", 0);
			editor.putInt("circleR", 0);
			editor.putInt("triangleX", 0);
			editor.putInt("triangleY", 0);
			editor.putInt("triangleR", 0);
			editor.putInt("recX", 0);
			editor.putInt("recY", 0);
			editor.putInt("recR", 0);
			editor.putInt("XX", 0);
			editor.putInt("XY", 0);
			editor.putInt("XR", 0);
			editor.commit();
			Toast.makeText(this, "清除配置成功！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Stores each key view's window center and half-width as its radius, then reads them back into
	 * the fields. Returns false only for an empty package name.
	 */
	@SuppressWarnings("deprecation")
	private boolean saveKeyConfig(String packageName){
		boolean isSaved=false;
		if(packageName.equals("")){
			Log.e("ReflectionActivity", "saveMatchData packageName is null...");
		}
		else{
			Log.d("ReflectionActivity", "saveMatchData packageName = " + packageName);
			int location1[] = new int[2];
			int location2[] = new int[2];
			int location3[] = new int[2];
			int location4[] = new int[2];
			int location5[] = new int[2];
			// getLocationInWindow gives the top-left corner, so half the size is added to get the
			// center.
			directionKeyView.getLocationInWindow(location1);
			circleKeyView.getLocationInWindow(location2);
			triangleKeyView.getLocationInWindow(location3);
			recKeyView.getLocationInWindow(location4);
			xKeyView.getLocationInWindow(location5);
			
			SharedPreferences sharedPreferences = getSharedPreferences(packageName + "_game_keys_position", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Example: a 200×200 view at (100, 400) saves center (200, 500) and radius 100.
			editor.putInt("directionX", location1[0]+directionKeyView.getWidth()/2);
			editor.putInt("directionY", location1[1]+directionKeyView.getHeight()/2);
			editor.putInt("directionR", directionKeyView.getWidth()/2);
			editor.putInt("circleX", location2[0]+circleKeyView.getWidth()/2);
			editor.putInt("circleY", location2[1]+circleKeyView.getHeight()/2);
			editor.putInt("circleR", circleKeyView.getWidth()/2);
			editor.putInt("triangleX", location3[0]+triangleKeyView.getWidth()/2);
			editor.putInt("triangleY", location3[1]+triangleKeyView.getHeight()/2);
			editor.putInt("triangleR", triangleKeyView.getWidth()/2);
			editor.putInt("recX", location4[0]+recKeyView.getWidth()/2);
			editor.putInt("recY", location4[1]+recKeyView.getHeight()/2);
			editor.putInt("recR", recKeyView.getWidth()/2);
			editor.putInt("XX", location5[0]+xKeyView.getWidth()/2);
			editor.putInt("XY", location5[1]+xKeyView.getHeight()/2);
			editor.putInt("XR", xKeyView.getWidth()/2);
			editor.commit();

			
			// Reading back after commit fills the same fields that onKeyDown and onKeyUp use to
			// place touches.
			directionCenterX = sharedPreferences.getInt("directionX", 0);
			Log.i("ReflectionActivity", "directionXSave="+directionCenterX);
			directionCenterY = sharedPreferences.getInt("directionY", 0);
			Log.i("ReflectionActivity", "directionYSave="+directionCenterY);
			directionRadius = sharedPreferences.getInt("directionR", 0);
			Log.i("ReflectionActivity", "directionRSave="+directionRadius);
			
			triangleCenterX = sharedPreferences.getInt("triangleX", 0);
			Log.i("ReflectionActivity", "triangleXSave="+triangleCenterX);
			triangleCenterY = sharedPreferences.getInt("triangleY", 0);
			Log.i("ReflectionActivity", "triangleYSave="+triangleCenterY);
			triangleRadius = sharedPreferences.getInt("triangleR", 0);
			Log.i("ReflectionActivity", "triangleRSave="+triangleRadius);
			
			circleCenterX = sharedPreferences.getInt("circleX", 0);
			Log.i("ReflectionActivity", "circleXSave="+circleCenterX);
			circleCenterY = sharedPreferences.getInt("circleY", 0);	
			Log.i("ReflectionActivity", "circleYSave="+circleCenterY);
			circleRadius = sharedPreferences.getInt("circleR", 0);
			Log.i("ReflectionActivity", "circleRSave="+circleRadius);
			
			recCenterX = sharedPreferences.getInt("recX", 0);
			recCenterY = sharedPreferences.getInt("recY", 0);
			recRadius = sharedPreferences.getInt("recR", 0);
			
			xKeyCenterX = sharedPreferences.getInt("XX", 0);
			Log.i("ReflectionActivity", "XXSave="+xKeyCenterX);
			xKeyCenterY = sharedPreferences.getInt("XY", 0);
			Log.i("ReflectionActivity", "XYSave="+xKeyCenterY);
			xKeyRadius = sharedPreferences.getInt("XR", 0);
			Log.i("ReflectionActivity", "XRSave="+xKeyRadius);
			
			isSaved=true;
		}
		return isSaved;
	}
	/**
	 * Returns true and sets gameKeyState to 0 unless the direction, triangle, circle and X centers
	 * are all nonzero. The rectangle key is not checked.
	 */
	private boolean checkKeyMappingNeeded(){
		boolean isGameControlNeeded=false;
		
		Log.d("ReflectionActivity", "directionXSave = " + directionCenterX);
		Log.d("ReflectionActivity", "triangleXSave = " + triangleCenterX);
		Log.d("ReflectionActivity", "circleXSave = " + circleCenterX);
		Log.d("ReflectionActivity", "XXSave = " + xKeyCenterX);
		// Only the x coordinates are tested. A key saved at x = 0 counts as unset.
		if ((directionCenterX != 0) && (triangleCenterX != 0) && (circleCenterX != 0) && (xKeyCenterX != 0)) {
			gameKeyState = 1;
		}
		else{
			isGameControlNeeded=true;
			gameKeyState = 0;
		}
		
		return isGameControlNeeded;
	}
	/**
	 * Handles a mapped key press: it marks the slot, records a held touch point and sends all held
	 * points as one frame.
	 */
	private void handleKeyDown(float x, float y, int keyNum) {
		// Auto-repeat key downs arrive while the slot is already 1 and are ignored.
		if (keyDown[keyNum] == 0) {
			keyDown[keyNum] = 1;
			Log.d("ReflectionActivity", "[handleKeyDown] keyType = " + keyNum);
			// Slots 0 to 3 are the four D-pad directions.
			if (keyNum < 4) {
				handleDirectionKeyDown(x, y);
			}
			// The point keeps window pixels; handleGameKeyClick scales it to the 1280×720 remote
			// space.
			KeyClicks.add(new TouchPoint(x,y,true));
			handleGameKeyClick(1);
		}
	}
	/**
	 * Called for each direction press, before the point is added.
	 */
	private void handleDirectionKeyDown(float x, float y) {
		Log.d("ReflectionActivity", "[handleDirectionKeyDown]");
	}
	/**
	 * Releases a mapped key: it clears the flag of every held point at the same coordinates, then
	 * sends the frame that includes the release.
	 */
	private void handleKeyUp(float x, float y, int keyNum) {
		if (keyDown[keyNum] == 1) {
			keyDown[keyNum] = 0;
			Log.d("ReflectionActivity", "[handleKeyUp] keyType = " + keyNum);
			// Points are matched by exact coordinates. Two keys saved at the same center would
			// release together.
			for (int i = 0; i < KeyClicks.size(); i++) {
				if ((x == KeyClicks.get(i).getX())
						&& (y == KeyClicks.get(i).getY())) {
					KeyClicks.get(i).setFlag(false);
				}
			}
			handleGameKeyClick(0);
		}
	}
	//处理手柄Key按下(1)和抬起(0)
	private void handleGameKeyClick(int active) {
		// active is 1 for a press and 0 for a release. The first frame lists every held point.
		Log.d("ReflectionActivity", "[handleGameKeyClick] press = " + active);
		int nactive = 0;// 触点是否按下
		int total = KeyClicks.size();
		for (int i = 0; i < total; i++) {
			int xPos = (int) KeyClicks.get(i).getX();//记录手柄变化时，手柄的最新位置
			int yPos = (int) KeyClicks.get(i).getY();
			int mX = xPos * 1280 / screenWidth;//转化到远端分辨率
			int mY = yPos * 720 / screenHeight;
			// With several points, a press marks all as down, and a release marks each point by
			// its flag. A single point takes active directly.
			if (total > 1) {
				if (1 == active) {
					nactive = active;
				} else if (0 == active) {
					if (KeyClicks.get(i).isFlag()) {
						nactive = 1;
					} else {
						nactive = 0;
					}
				}
			} else {
				nactive = active;
			}
			
			// Example: up is held and Y is then released. This frame carries up = 1 and Y = 0; the
			// loop below removes Y and sends a second frame with only up pressed.
			gameTouchCommand.setIndex(total);
			gameTouchCommand.setValues(i, mX, mY,nactive);
			Log.d("ReflectionActivity", "[handleGameKeyClickTest] p:" + i + " , x:" + mX + " , y:" + mY + " , press:" + nactive);
		}
		if (currentDevice != null) {
			currentDevice.getState().sendTouch(currentDevice,
					gameTouchCommand);
			Log.d("ReflectionActivity", "[handleGameKeyClick] =======>>> send touch...");
		}
		// 移除已抬起的按键，并重新发送仍按下的按键
		boolean flag=true;
		// Drops released points from KeyClicks so later frames no longer include them.
		for (int i = 0; i < KeyClicks.size(); i++) {
			if ((!KeyClicks.get(i).isFlag())) {
				KeyClicks.remove(i);
				flag=false;
			}
		}
		// A follow-up frame is sent only when something was removed and points remain, so the
		// remote sees the remaining keys still pressed.
		if(!flag && KeyClicks.size()>0){
			total = KeyClicks.size();
			for (int i = 0; i < total; i++) {
				int xPos = (int) KeyClicks.get(i).getX();
				int yPos = (int) KeyClicks.get(i).getY();
				int mX = xPos * 1280 / screenWidth;
				int mY = yPos * 720 / screenHeight;
				gameTouchCommand.setIndex(total);
				gameTouchCommand.setValues(i, mX, mY, 1);
				Log.d("ReflectionActivity", "*** [handleGameKeyClickTest] p:" + i + " , x:" + mX + " , y:" + mY + " , press:1");
			}
			if (currentDevice != null) {
				currentDevice.getState().sendTouch(currentDevice,gameTouchCommand);
				Log.d("ReflectionActivity", "*** [handleGameKeyClick] =======>>> send touch...");
			}
		}
	}
	/**
	 * Heartbeat-side events: 1006 disconnection, 1007 sensor on/off, 1008 foreground package, 1009
	 * foreground activity, 1019 and 1020 heartbeat counters.
	 */
	@Override
	public void onHandshakeMessage(Message msg) {
		switch (msg.what) {
		// arg1 and arg2 are only logged here. arg1 is then passed on, so 1 shows the interrupted
		// dialog and 0 the change dialog.
		case 1006:
			Log.d("ReflectionActivity", "onHeartBeatListener ---> MSG_FORCE_INTERRUPTED");
			// arg1: 1被抢断 0心跳超时
			if (msg.arg1 == 1) {
				Log.e("ReflectionActivity", "onHeartBeatListener force interrupted...");
				logStringBuilder.append("摸摸看被抢断！\n");
			} else if (msg.arg1 == 0){
				Log.e("ReflectionActivity", "onHeartBeatListener heartbeat time out...");
				logStringBuilder.append("摸摸看心跳超时，断开连接！\n");
			}
			// arg2: 心跳线程是否存活
			if (msg.arg2 == 1) {
				Log.e("ReflectionActivity", "Heartbeat is alive...");
				logStringBuilder.append("Heartbeat thread is alive...\n");
			} else if(msg.arg2 == 0){
				Log.e("ReflectionActivity", "Heartbeat suspended...");
				logStringBuilder.append("Heartbeat thread is suspended...\n");
			}
			// Stops further heartbeat callbacks before the dialog, which later finishes the
			// activity.
			deviceConnector.removeObserver(this);
			onConnectionStateChanged(msg.arg1);
			break;
		// Sensor commands go through messageHandler so openSensor and closeSensor run on the main
		// thread. They are dropped while openSensorType is 1.
		case 1007:
			if (1 != openSensorType) {
				messageHandler.sendMessage(msg);
			}
			break;
		// The object is the remote's foreground package name. Key positions are loaded for it only
		// on models that support game keys.
		case 1008:
			currentPackageName = (String) msg.obj;
			if (isGameKeyModel()) {
				loadKeyPosition(currentPackageName);
			}
			break;
		// The portal flag is true only for three fixed activity class names; it changes how back
		// is handled in onKeyDown.
		case 1009:
			// 接收原生是否是门户界面
			if ("com.fiship.cibn.MainActivity".equals(msg.obj)
					|| "com.fiship.cibn.PortalMainActivity".equals(msg.obj)
					|| "com.longvision.gzportal.MainActivity".equals(msg.obj)) {
				isPortalActivity = true;
			}else{
				isPortalActivity = false;
			}
			break;
		// Counts of 1 or less are ignored. The object must be a DeviceInfo2 for the log line.
		case 1019:
			if (msg.arg1 > 1) {
				Log.d("ReflectionActivity", "MSG_HEARTBEAT_SEND ---> " + msg.arg1);
				DeviceInfo2 device = (DeviceInfo2) msg.obj;
				logStringBuilder.append(DateUtils.formatTime(new Date()) + " : " + device.getName() + "   " + device.getAddress()
								+ " ---> MSG_HEARTBEAT_SEND [ " + msg.arg1 + " ]" + "\n");
			}
			break;
		case 1020:
			if (msg.arg1 > 1) {
				Log.d("ReflectionActivity", "MSG_HEARTBEAT_RECEIVE ---> " + msg.arg1);
				logStringBuilder.append("MSG_HEARTBEAT_RECEIVE <--- [ " + msg.arg1 + " ]" + "\n");
			}
			break;
		case 1021:
			break;
		default:
			Log.d("ReflectionActivity", "[onHeartBeatListener] unknow state...");
			break;
		}
	}
	
	/**
	 * Adds one timestamped rate line for the device when recording is on.
	 */
	private void logTouchData(String name, String address, int getByteData) {
		if (setDataRecord) {
			logStringBuilder.append(DateUtils.formatTime(new Date()) + " : " + name
							+ "   " + address + " ---> " + getByteData + " kb/s" + "\n");
		}
	}
	
	/**
	 * Adds the bucket counts and percentages to the log. The percentages use integer division
	 * before widening, so 1 of 3 logs 33.0.
	 */
	private void calculateData() {
		logStringBuilder.append("\n <--- " + DateUtils.formatTime(new Date()) + " ---\n\n");
		int count = 0;
		
		count = count300KbAbove + count100To300Kb + count100KbBelow + count0Kb;
		Log.d("MomokanData", "calculateData count = " + count);
		float temp1 = 0, temp2 = 0, temp3 = 0, temp4 = 0;
		if (count > 0) {
			try {
				// count > 0 is checked above, so this division cannot be by zero.
				temp1 = count300KbAbove * 100 / count;
				temp2 = count100To300Kb * 100 / count;
				temp3 = count100KbBelow * 100 / count;
				temp4 = count0Kb * 100 / count;
			} catch (Exception e) {
				Log.e("ReflectionActivity", "calculateData exception");
			}
			
			Log.i("MomokanData", "percent300Above : " + temp1);
			Log.i("MomokanData", "percent100To300 : " + temp2);
			Log.i("MomokanData", "percent100Below : " + temp3);
			Log.i("MomokanData", "percent0kb : " + temp4);
			logStringBuilder.append("\n --------- Count ---------\n");
			logStringBuilder.append(" 300Kb 以上出现次数   ： " + count300KbAbove + "\n");
			logStringBuilder.append(" 100Kb - 300Kb出现次数： " + count100To300Kb + "\n");
			logStringBuilder.append(" 100Kb 以下出现次数   ： " + count100KbBelow + "\n");
			logStringBuilder.append(" 0Kb 出现次数       ： " + count0Kb + "\n\n");
			logStringBuilder.append(" 300Kb 以上所占百分比    ： " + temp1 + "%\n");
			logStringBuilder.append(" 100Kb - 300Kb所占百分比 ： " + temp2 + "%\n");
			logStringBuilder.append(" 100Kb 以下所占百分比    ： " + temp3 + "%\n");
			logStringBuilder.append(" 0Kb 所占百分比    ： " + temp4 + "%\n\n");
		}
	}
	
	/**
	 * Runs once from onDestroy. The file name is the formatted current time plus ".txt", and the
	 * directory is created if it is missing.
	 */
	private void saveLogToFile() {
		if (setDataRecord&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 计算数据
			calculateData();
			Log.d("MomokanData", "saveLogToFile start...");
			// If the formatted time contains characters invalid in file names, the write fails and
			// the exception is only printed.
			String fileName = DateUtils.formatTime(new Date()) + ".txt";
			File file = new File(StoragePaths2.BASE_DIR + "MomokanDataSizeLog/");
			if(!file.exists()) {
				file.mkdirs();
			}
			try {
				FileOutputStream outputStream = null;
				File f = new File(StoragePaths2.BASE_DIR + "MomokanDataSizeLog/" + fileName);
				
				// Both branches write the whole buffer as UTF-8. An existing file of the same name
				// is overwritten.
				if (f.exists()) {
					outputStream = new FileOutputStream(f);
					outputStream.write(logStringBuilder.toString().getBytes("utf-8"));
					outputStream.close();
				} else {
					f.createNewFile();
					outputStream = new FileOutputStream(f);
					outputStream.write(logStringBuilder.toString().getBytes("utf-8"));
					outputStream.close();
				}
			} catch (Exception e) {	
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The "momokanConfig" file is opened in mode 0 (private); the flag defaults to false.
	 */
	private boolean getRecordState() {
		SharedPreferences sharedPreferences = getSharedPreferences("momokanConfig", 0);
		boolean status = sharedPreferences.getBoolean("recordState", false);
		Log.d("ReflectionActivity", "getRecordState ---> " + status);
		return status;
	}
	
	/**
	 * Handshake progress. Only state 2 acts, repeating the connected steps from onResume; the
	 * other states are logged.
	 */
	@Override
	public void onMessage(Message msg) {
		Log.d("ReflectionActivity", "===> onHandshakeStateChanged : " + msg.what);
		switch (msg.what) {
		case -1:
			Log.e("ReflectionActivity", "HANDSHAKE_STATE_FAILED");
			break;
		case 0:
			Log.d("ReflectionActivity", "HANDSHAKE_STATE_INIT");
			break;
		case 1:
			Log.d("ReflectionActivity", "HANDSHAKE_STATE_SENT");
			break;
		// Must stay in step with the else-branch of onResume that runs when the handshake has
		// already succeeded.
		case 2:
			Log.d("ReflectionActivity", "HANDSHAKE_STATE_SUCCESS");
			MyApplication.handshakeState = 2;
			// 注册心跳包回调监听
			deviceConnector = new HeartbeatManager();
			deviceConnector.addObserver(this);
			if (currentDevice == null) {
				currentDevice = deviceConnector.getCurrentDevice();
			}
			if (dataFlowMonitor == null && !skipNetworkCheck) {
				dataFlowMonitor = new DataReceiver(messageHandler);
				dataFlowMonitor.start();
				OverlayHelper.showOverlay(this, getWindow(), dataSizeView);
			}
			protocol = getIntent().getStringExtra("protocol");
			setPlayByProtocol(protocol);
			initIme();
			break;
		case 10:
			Log.d("ReflectionActivity", "REFLECTION_STATE_SENT");
			break;
		case 11:
			Log.d("ReflectionActivity", "REFLECTION_STATE_SUCCESS");
		    break;
		case 12:
			Log.e("ReflectionActivity", "REFLECTION_STATE_FAILED");
			break;
		default:
			break;
		}
	}

	/**
	 * Mutes or unmutes the local music stream through the deprecated setStreamMute.
	 */
	private void setAudioMute(boolean isOk) {
		AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		am.setStreamMute(AudioManager.STREAM_MUSIC, isOk);
		Log.d("ReflectionActivity", "setAudioMute ---> " + isOk);
	}
	/**
	 * on is passed through unchanged, so true mutes the local stream and false unmutes it.
	 */
	private void setAudioButton(boolean on) {
		Log.d("ReflectionActivity", "setAudioButton " + on);
		if (on) {
			setAudioMute(true);
		} else {
			setAudioMute(false);
		}
	}
	
	/**
	 * Counts entries named cpu0 to cpu9 under the system CPU directory. Returns 2 if the lookup
	 * throws, including when listFiles returns null.
	 */
	private int getCpuCoreNum() {
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// The pattern allows one digit only, so the count stops at 10 entries.
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}
		 
		try {
			//Get directory containing CPU info  
			File dir = new File("/sys/devices/system/cpu/");  
			//Filter to only list the devices we care about  
			File[] files = dir.listFiles(new CpuFilter());  
			Log.d("ReflectionActivity", "getCpuCoreNum Count: " + files.length);
			return files.length;
		}catch(Exception e) {
			Log.d("ReflectionActivity", "CPU Count: Failed.");
			e.printStackTrace();
			// The fallback of 2 makes startSettingThreads choose 480p.
			return 2;
		}
	}
	
	// 按CPU核数选择分辨率：4核及以上720p，2~3核480p，单核不支持
	private void startSettingThreads() {
		// Example: 8 cores request 720p, 2 or 3 cores request 480p. With 0 or 1 cores a toast is
		// shown and the activity finishes without starting either thread.
		String resolution = null;
		int coreNum = getCpuCoreNum();
		if (coreNum >= 4) {
			resolution = "720p";
		} else if(coreNum >= 2 && coreNum < 4) {
			resolution = "480p";
		} else if(coreNum < 2) {
			Toast.makeText(this, R.string.not_support, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// The resolution string goes to the remote inside a "setresolution" SettingCommand.
		VideoResolutionEntity resolutionEntity = new VideoResolutionEntity(resolution);
		controlThread = new ControlThread("setresolution", false, resolutionEntity);
		controlThread.start();
		
		// Set before the receiver starts so its loop runs at least once.
		isReceiving = true;
		receiverThread = new ReceiverThread();
		receiverThread.start();
	}
	
	/**
	 * One-shot sender of a SettingCommand over the UDP channel on port 12170. It lazily creates
	 * udpManager, which ReceiverThread and onPause also use.
	 */
	class ControlThread extends Thread{
		SettingCommand settingCommand = null;
		
		public ControlThread(String action, boolean isSupport, VideoResolutionEntity resolutionEntity)
		{
			settingCommand = new SettingCommand(action, isSupport, resolutionEntity);
		}
		
		@Override
		public void run() {
			Log.d("ReflectionActivity", "sendControlThread -> begin");
			try
			{
				// Overwrites currentDevice from the thread without synchronization. A null remote
				// device throws here and is only printed.
				currentDevice = MyApplication.remoteDevice;
				// Both threads can reach this null check together; each then creates and connects
				// its own channel.
				if (udpManager == null) {						
					udpManager = new EasybusUdp(currentDevice.getAddress(), 12170);
					udpManager.connect();
				}
				if(settingCommand == null)
				{
					settingCommand = new SettingCommand();
				}
				udpManager.send(settingCommand, currentDevice.getAddress());
				Log.i("ReflectionActivity", "send:" + settingCommand.getAction());
				Log.i("ReflectionActivity", "send getCurrent :" + settingCommand.getVideoResolutionEntity().getCurrent());
				Log.i("ReflectionActivity", "send getResolution :" + settingCommand.getVideoResolutionEntity().getResolution());
			}catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("ReflectionActivity", "sendControlThread -> end");
		}
	}
	
	/**
	 * Receives setting replies on the shared UDP channel and posts each as message 10. The handler
	 * then stops both threads, so the loop usually ends after the first reply.
	 */
	class ReceiverThread extends Thread {
		
		@Override
		public void run() {
			Log.d("ReflectionActivity", "ReceiverThread -> begin");
			byte[] recvBytes = null;
			SettingCommand msg = null;
			// The loop ends when isReceiving is false or no remote device exists. Every exception
			// is swallowed and the loop retries.
			while (isReceiving) {
				try {
					currentDevice = MyApplication.remoteDevice;
					if (currentDevice == null) {
						// 没有设备时结束线程
						return;
					}
					if (udpManager == null) {
						udpManager = new EasybusUdp(currentDevice.getAddress(), 12170);
						udpManager.connect();
					}
					if (udpManager != null) {
						recvBytes = udpManager.receive();
					}
					if (msg == null) {
						msg = new SettingCommand();
					}
					// The message is reused across iterations, and its payload is taken from the
					// raw bytes before it is decoded.
					byte[] tempData = msg.getMsgDataBytes(recvBytes);
					msg.dataFromBytes(tempData);
					String action = msg.getAction();
					String textString = "";
					// Picks the current value for capability queries and the result for set
					// commands. Unknown actions send an empty string.
					if ("getresolutioncap".equals(action)) {
						textString = msg.getVideoResolutionEntity().getCurrent();
					} else if ("getframeratecap".equals(action)) {
						textString = msg.getVideoFrameratecapEntity().getCurrent();
					} else if ("getvideobitratecap".equals(action)) {
						textString = msg.getVideoBitratecapEntity().getCurrent();
					} else if ("setresolution".equals(action)) {
						textString = msg.getVideoResolutionEntity().getResult();
					} else if ("setvideobitrate".equals(action)) {
						textString = msg.getVideoResolutionEntity().getResult();
					} else if ("setframerate".equals(action)) {
						textString = msg.getVideoResolutionEntity().getResult();
					}
					
					Log.i("ReflectionActivity", "msgData : " + new String(tempData));
					Log.i("ReflectionActivity", "textString : " + textString);
					
					Bundle bundle = new Bundle();
					bundle.putString("action", action);
					bundle.putString("data", textString);
					Message message = new Message();
					message.what = 10;
					message.setData(bundle);
					// The bundle carries the action and text, but the handler's case 10 does not
					// read them.
					messageHandler.sendMessage(message);
				} catch (Exception e) {
				}
			}
			Log.d("ReflectionActivity", "ReceiverThread -> end");
			super.run();
		}
	}
	
	/***************** init custom ime  begin *****************/
	// 发送的输入内容是否需要编码
	private boolean usesEncodedInput() {
		// Always false, so every caller sends IME text without encodeImeText.
		return false;
	}

	/**
	 * Returns an empty string if encryption throws.
	 */
	private String encodeImeText(String content) {
		String encodeStr = "";
		try {
			encodeStr = WfdEncryptionUtil.encrypt(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodeStr;
	}

	private void sendImeCommand(String inputContent, String action,String command) {
		// Builds an IME command with action "ime2client". The action parameter is not used, and
		// any non-null command becomes "oninputfinish".
		Log.d("ReflectionActivity", "sendDatatoRemoteDevcie ---> "	+ inputContent);

		ImeCommand imeCommand = new ImeCommand();
		// imeClient is set by initIme's thread; it must be assigned before the first text change
		// is sent.
		imeCommand.setAction("ime2client");
		imeCommand.setInputContent(inputContent);
		if (command != null) {
			imeCommand.setCommand("oninputfinish");
		}
		imeClient.sendCommand(imeCommand);
	}

	/**
	 * Sets the socket manager's context, gets its singleton and sends an input-switch command with
	 * value 1, all on a background thread.
	 */
	public void initIme() {
		Log.d("ReflectionActivity", "initIme ---> ");
		new Thread() {
			@Override
			public void run() {
				// The static context must be set before getInstance runs.
				ImeSocketManager.context=activityContext;
				imeClient = ImeSocketManager.getInstance();
				ImeCommand command = new ImeCommand();
				command.setInputSwitch(1);
				imeClient.sendCommand(command);
			}
		}.start();
	}

	/**
	 * Registered in onResume for the "com.galtedex.easycontrol.ime" action and unregistered in
	 * onPause. It shows the remote's input text in the local edit field with the soft keyboard.
	 */
	public class ImeBroadReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("ReflectionActivity", "ImeBroadReciever ---> onReceive");

			String inputContent = "";
			int imeOptins = 0;

			Bundle bundle=intent.getExtras();
			if (bundle != null) {
				inputContent = bundle.getString("inputcontent");
				imeOptins = bundle.getInt("imeoptins");
				bundle.getInt("inputtype");
				// Set before setText below so the text watcher sees this command for the change
				// setText causes.
				imeCommandName = bundle.getString("command");
				Log.d("ReflectionActivity", "ImeBroadReciever ---> inputContent : "+ inputContent);
			}

			// With no extras, inputContent stays empty and the options stay 0.
			imeInputView.setText(inputContent);
			imeInputView.setImeOptions(imeOptins);
			// Moves the cursor to the end of non-empty text, then requests focus and shows the
			// keyboard for the field.
			if (StringUtil.isNotEmpty(inputContent)) {
				imeInputView.setSelection(inputContent.length());
			}
			imeInputView.requestFocus();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(imeInputView, 0);
		}
	}

	/***************** init custom ime  end *****************/
	
}
