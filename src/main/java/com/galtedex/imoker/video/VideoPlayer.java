/*
 * Plays one video either locally, through MediaPlayerController on a SurfaceView, or on a DLNA
 * renderer through RendererController, and drives the controls, gestures and status labels for
 * both modes. Intent extras fill the source fields, and surface callbacks start local playback.
 * Engine listener callbacks and worker threads post codes to messageHandler, which applies their
 * results to the views on the main thread. The static PlaybackState.playing flag decides, for
 * keys, taps, gestures and seek-bar drops, whether the local engine or the renderer acts. Local
 * progress comes from a 500 ms poll thread, renderer progress arrives through updateRemoteStatus,
 * and the cast session is copied to MyApplication.currentMedia so a later instance can restore it.
 */
package com.galtedex.imoker.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.galtedex.imoker.video.data.AssetListJson;
import com.galtedex.imoker.video.data.LocalDataService;
import com.galtedex.imoker.view.ProgressCtrlPanel;
import com.galtedex.imoker.view.TitlePanel;
import com.galtedex.imoker.view.VolumeCtrlPanel;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.cybergarage.upnp.Device;

import unnamed.PlayInfo;
import unnamed.DeviceCommon;
import unnamed.DlnaMediaUtil;
import unnamed.VodDataLoader;
import unnamed.UserSession;
import unnamed.WifiConnectUtil;
import unnamed.PlaybackState;
import unnamed.AssetListCallback;
import unnamed.ServiceCallBack;
import unnamed.MediaPlayerController;
import unnamed.PlayRecord;
import unnamed.ProgressPanelController;
import unnamed.PlayUrlHelper;
import unnamed.VolumeCtrlController;
import unnamed.LoadingDialog2;
import unnamed.RendererController;
import unnamed.ChannelRepository;

/**
 * Activity that plays one video either locally through MediaPlayerController on a SurfaceView or
 * on a DLNA renderer through RendererController. PlaybackState.playing is true while playback is
 * handed to the renderer; taps, keys and gestures check it to pick the renderer path or the local
 * path. sourceType 1 (a phone's request through OtOService) and 2 resolve a URL from
 * resourceCode, 3 plays a local path, 4 plays a given URL,
 * 5 restores a cast session from MyApplication.currentMedia, and 6 resolves a channel URL with the
 * progress UI hidden.
 */
public class VideoPlayer extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, VodDataLoader.ListCallback,
        AssetListCallback, ServiceCallBack {

    private ImageButton portraitButton;
    private ImageButton landscapeButton;
    private ImageButton lockButton;
    private ImageButton backButton;
    private ImageButton shareButton;
    private VolumeCtrlController volumePanelController;
    private MediaPlayerController playerEngine;
    /**
     * Decides whether onReady starts probeDuration: only values 1 and 4 do. Source 6 defaults it
     * to 4 and the other intent paths default it to 1.
     */
    private int playType = 1;
    /**
     * Value 1 marks a series episode: it triggers the asset-list load, lets prev/next buttons
     * appear and lets completion move on to the next entry.
     */
    private int type = 0;
    private String resourceCode;
    private String parentCode;
    private String assetTitle;
    /**
     * Start position handed to playFrom once the URL resolves. onProgressTick zeroes it as soon as
     * the engine reports a position above 0, so it applies to the first start only.
     */
    private int bookMark;
    private String posterUrl;
    private String playUrl;
    /**
     * Selects the path in readIntentExtras, startPlayback, saveBookmark and saveCastState. It is
     * -1 when the intent lacks the extra, and then startPlayback plays nothing.
     */
    private int sourceType;
    private String userId;
    
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private SeekBar progressBar;
    private com.galtedex.imoker.view.SeekBar volumeBar;
    private ImageButton playButton, portraitPlayButton;
    private ImageButton volumeButton;
    private ImageButton dlnaButton;
    private ImageButton prevButton, nextButton;
    private TextView playedTimeText;
    private TextView durationText;
    private TextView rendererTipText;
    private VolumeCtrlPanel volumePanel;

    private ProgressPanelController progressPanelController;
    private TitlePanel titlePanel;
    private RelativeLayout controlPanel;
    private RelativeLayout dlnaTipLayout;

    private ImageView progressWaitView;
    private LoadingDialog2 loadingDialog;
    
    /**
     * Gates ProgressPollThread, which posts ticks only while this is true. It is set by the
     * play-state callbacks, by MSG_DURATION_UPDATED and by MSG_SEEK_REFRESH.
     */
    private boolean isPlaying = false;
    /**
     * Set in onStop and cleared in onStart. It ends the poll thread and probeDuration's wait
     * loops, and keeps a URL resolved after the stop from being posted for playback.
     */
    private boolean isStopped = false;
    /**
     * Cleared when a gesture seek begins, so ticks stop overwriting the bar the user moved;
     * onBuffering sets it again.
     */
    private boolean seekAllowed = true;
    /**
     * Counts ticks spent waiting for the engine to reach lastSeekProgress. Past 40 ticks, about 20
     * s at 500 ms each, the bar is updated anyway.
     */
    private int pollCount = 0;
    /**
     * Static and public, so it is shared across instances. It is false from a seek request until a
     * tick lands within 5 s of the target.
     */
    public static boolean progressUpToDate = true;
    private int seekTarget = 0;
    /**
     * Bar position of the last requested seek in ms, which onProgressTick compares with the engine
     * position.
     */
    private int lastSeekProgress;

    /**
     * Last engine position accepted by a tick. startPlayback and togglePlayPause restart from it
     * after the engine was released.
     */
    private int currentPosition = 0;
    /**
     * URL sent to the renderer when casting. For local files it holds DlnaMediaUtil.resolveUrl's
     * result instead of the file path.
     */
    private String currentUrl = null;

    private boolean surfaceReady = false;
    /**
     * True from the arrival of the duration until the bookmark start is confirmed, so
     * onProgressTick leaves the bar alone in between.
     */
    private boolean bookmarkPending = false;
    /**
     * Positions at or below 10 s count as the start: casting then begins at 0, and
     * resumeLocalPlayback resumes without seeking.
     */
    private static int bookmarkThresholdMs = 10000;
    
    private GestureDetector gestureDetector = null;
    /**
     * Set by the first startCasting. Later cast toggles reuse the existing renderer controller
     * through restartCastPlayback instead of building a new session.
     */
    private boolean castPending = false;
    /**
     * Set for sourceType 6, whose progress UI is hidden; horizontal scrolls then do not seek.
     */
    private boolean isSpecialSource = false;

    private ImageButton playStatusButton;
    
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int seekBarHeight = 0;
    private int seekBarWidth = 0;
    /**
     * Screen x and y of progressBar, filled lazily in onTouch once layout has given the bar a
     * position.
     */
    private int[] seekBarLocation = new int[2];
    /**
     * Volume-bar steps per key press or scroll event, converted to a stream volume by barToVolume.
     */
    private int seekStep = 1;
    /**
     * Stall-detection state for updateBufferState; a lastPosition of 0 means no sample has been
     * taken yet.
     */
    private int lastPosition = 0;
    private int bufferCount = 0;
    /**
     * Renderer volume range. While casting it is the volume bar's max and the divisor when bar
     * values are turned into percents.
     */
    public int renderVolumeMax = 0;
    Thread flowThread;
    private TextView flowText;
    /**
     * flowStopped asks the speed thread to exit. flowThreadIdle is true when no speed thread runs,
     * so startFlowMonitor skips starting another while one is alive.
     */
    private boolean flowStopped = false;
    private boolean flowThreadIdle = true;
    /**
     * Received-byte totals in KB from TrafficStats; the difference between two samples one second
     * apart becomes rxSpeedKb.
     */
    private double lastRxTotal = 0;
    private double previousRxTotal;
    private double currentRxTotal;
    private long rxSpeedKb;
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    private int lastGestureProgress = 0;
    private int gestureBase = 0;
    private int scrollDelta = 0;
    Handler messageHandler;

    private String playedTimeLabel;
    private String durationLabel;
    private int playedSeconds;
    private int totalSeconds;
    private int volumeProgress;
    public int remotePlayedSeconds;
    /**
     * Message codes handled by messageHandler; worker threads and callbacks post them so that view
     * changes run on the main thread.
     */
    private static final int MSG_DISMISS_PANELS = 100;
    private static final int MSG_PROGRESS_TICK = 101;
    private static final int MSG_PLAY_STATE = 102;
    private static final int MSG_VOLUME_PANEL = 105;
    private static final int MSG_DURATION_UPDATED = 106;
    private static final int MSG_BUFFERING_DONE = 107;
    private static final int MSG_SEEK_REFRESH = 108;
    private static final int MSG_REMOTE_STATUS = 109;
    private static final int MSG_NETWORK_SPEED = 110;
    private static final int MSG_GET_PLAY_URL_FAIL = 113;
    private static final int MSG_GET_PLAY_URL_SUCCESS = 114;

    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Bar resolution; initViews replaces it with playerEngine.getMaxVolume().
     */
    private int maxVolumeSteps = 32;
    private LocalDataService dataService;
    private SharedPreferences prefs;
    /**
     * Static, so guide progress made by tapping the background carries over to later instances in
     * the same process: at 0 a tap shows page two, at 1 a tap closes the guide.
     */
    private static int guideStep = 0;
    private RelativeLayout guideLayout;
    private ImageView guideOneLeftImage;
    private Button guideOneRightButton;
    private ImageView guideTwoLeftImage;
    private Button guideTwoRightButton;
    public boolean isSeeking = false;

    private VodDataLoader playbackController;

    private RelativeLayout.LayoutParams volumeParams;
    private RelativeLayout.LayoutParams lockParams;
    private RelativeLayout.LayoutParams defaultLockParams;
    private RelativeLayout.LayoutParams defaultVolumeParams;

    private Renderreceiver renderReceiver;
    private RendererController dlnaController;
    /**
     * Record whether applyRemoteStatus has already set the bars' max to the renderer ranges;
     * resetSeekFlags clears both.
     */
    public boolean volumeRangeSet = false;
    public boolean durationRangeSet = false;

    private ArrayList<AssetListInfo> assetList;
    /**
     * Position of the playing entry in assetList. onListLoaded finds it by resourceCode, and
     * prev/next move it.
     */
    private int assetIndex = 0;

    private Device dlnaDevice;
    private Thread progressThread;

    /**
     * While true, every key is swallowed with a toast and touch gestures are ignored.
     */
    private boolean isLocked = false;
    /**
     * Screen x beyond which a touch belongs to the right-edge volume strip. readScreenSize sets it
     * to 87% of the width, e.g. 1080 px gives 939.
     */
    private long lockZoneX = 1100;
    /**
     * Holds -1 until positionControls has placed the lock and volume views once.
     */
    private int lockTopMargin = -1;
    private int volumeTopMargin = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread without a looper argument, so it runs on the main looper;
        // background threads post to it to reach views.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_DISMISS_PANELS:
                    dismissPanels();
                    hideVolumePanel();
                    break;
                case MSG_PROGRESS_TICK:
                    onProgressTick();
                    break;
                case MSG_PLAY_STATE:
                    // arg1 1 shows the play icon and the centre button, and 2 shows the pause icon
                    // and hides the centre button. Any other value only rebinds the listeners.
                    if (msg.arg1 == 1) {
                        portraitPlayButton.setBackgroundResource(R.drawable.btn_play);
                        playButton.setBackgroundResource(R.drawable.btn_play);
                        setControlVisibility(View.VISIBLE);
                    } else if (msg.arg1 == 2) {
                        portraitPlayButton.setBackgroundResource(R.drawable.btn_pause);
                        playButton.setBackgroundResource(R.drawable.btn_pause);
                        setControlVisibility(View.GONE);
                    }
                    portraitPlayButton.setOnClickListener(VideoPlayer.this);
                    playButton.setOnClickListener(VideoPlayer.this);
                    break;
                case MSG_VOLUME_PANEL:
                    showVolumePanel();
                    syncVolumeBar();
                    break;
                case MSG_DURATION_UPDATED:
                    // The duration is in ms from probeDuration, so the bar range is in ms while
                    // the label gets seconds; e.g. 5400000 is formatted from 5400 s.
                    int duration = msg.arg1;
                    progressBar.setMax(duration);
                    durationText.setText(PlayUrlHelper.formatDuration(duration / 1000));
                    // With a bookmark start, bookmarkPending holds the bar still until
                    // onProgressTick sees a nonzero position or MSG_BUFFERING_DONE clears it.
                    if (bookMark > 0)
                        bookmarkPending = true;
                    showControls();
                    hideLoading();
                    isPlaying = true;
                    // For a freshly resolved URL, ticks begin here, once a duration is known.
                    startProgressThread();
                    break;
                case MSG_BUFFERING_DONE:
                    bookmarkPending = false;
                    break;
                case MSG_SEEK_REFRESH:
                    // Posted 1 s after the last seek step, so a run of steps ends in one seek to
                    // wherever the bar stopped. While casting, the renderer seeks and isPlaying is
                    // cleared so local ticks stay off.
                    if (PlaybackState.playing) {
                        int target = progressBar.getProgress();
                        dlnaController.seekTo(target);
                        isPlaying = false;
                    } else {
                        playerEngine.seekTo(progressBar.getProgress());
                        isPlaying = true;
                    }
                    break;
                case MSG_REMOTE_STATUS:
                    applyRemoteStatus();
                    break;
                case MSG_NETWORK_SPEED:
                    updateNetSpeedLabel();
                    break;
                case MSG_GET_PLAY_URL_FAIL:
                {
                    Toast.makeText(VideoPlayer.this, getString(R.string.get_play_url_fail), Toast.LENGTH_SHORT).show();
                    // Without a URL there is nothing to play, so the activity closes.
                    finish();
                    break;
                }
                case MSG_GET_PLAY_URL_SUCCESS:
                {
                    logByLevel('i', "GET_PLAY_URL_SUCCESS  Path=== " + PlayUrlHelper.mediaUrl);
                    // A positive bookmark starts from that position; the bar follows once
                    // MSG_DURATION_UPDATED arrives and the ticks run.
                    if(bookMark > 0 ){
                        playerEngine.playFrom(PlayUrlHelper.mediaUrl, bookMark);
                    }else{
                        playerEngine.play(PlayUrlHelper.mediaUrl);
                    }        
                    break;
                }  
                
                }
            }
        };
        dataService = new LocalDataService(getApplicationContext());
        setContentView(R.layout.video_player);
        PlaybackState.reset();
        initPlaybackController();
        initViews();
        initGuideViews();
        // Intent reading needs the views, the guide layout and prefs from the three init calls
        // above, since it sets titles and visibilities and reads isVideoFirst.
        readIntentExtras(getIntent());
        // Registers onEvent for string events; onDestroy unregisters it.
        MyApplication.eventBus.register(this);
    }

    @Override
    protected void onNewIntent(Intent bundle)
    {
        logByLevel('d', "[VideoPlayer onNewIntent]");
        readIntentExtras(bundle);
    }
	@Override
	protected void onStart() {
		isStopped = false;
		logByLevel('d', "[VideoPlayer onStart]");
        // A device already picked is used directly. Otherwise Renderreceiver waits for the render
        // broadcast, which supplies one.
        if(MyApplication.upnpDevice!=null){
           dlnaDevice = MyApplication.upnpDevice;
        }else{
           registerRenderReceiver();
        }
        
        // With sourceType 5, a device and no active cast, casting resumes at once. If a cast is
        // already active, its status watcher restarts, since onStop stopped it.
        if (sourceType == 5
                && dlnaDevice != null
                && !PlaybackState.playing) {
            toggleCastToRender();
            hideLoading();
        } else
        {
           if ((dlnaController != null) && PlaybackState.playing) {
               dlnaController.startWatcher();
               hideLoading();
           }
        }
		super.onStart();
	}
	
	  public void onEvent(String Msg)
		{
	      // Only the erweima start event with erweimaType 2 acts; its arguments come from the
	      // MyApplication fields.
	      if("eventbus_type_erweima_start".equals(Msg))
	      {
	         if(MyApplication.erweimaType==2){
	            WifiConnectUtil.connectDeviceWithErweima(this, MyApplication.erweimaArg1,MyApplication.erweimaArg2,MyApplication.erweimaArg3, MyApplication.erweimaArg4, MyApplication.erweimaArg5, MyApplication.erweimaArg6, MyApplication.erweimaArg7, MyApplication.erweimaArg8);
	         }
	      }
		}
	  
	@Override
	protected void onResume() {
		logByLevel('d', "[VideoPlayer onResume]");
	    // The centre play button stays hidden on resume and reappears when a pause is reported.
	    setControlVisibility(View.GONE);
		super.onResume();
	}
	@Override
	protected void onPause() {
		logByLevel('d', "[VideoPlayer onPause]");
		
		hideLoading();
		// The bookmark is saved before pausing, while the bar still holds the current position.
		saveBookmark();
		if (playerEngine != null)
			playerEngine.pause();
		
		// clean up handler message queue
        while (messageHandler.hasMessages(MSG_PROGRESS_TICK)) {
            messageHandler.removeMessages(MSG_PROGRESS_TICK);
        }
		super.onPause();
	}
	@Override
	protected void onStop() {
		isStopped = true;
		stopFlowMonitor();
		logByLevel('d', "[VideoPlayer onStop]");
		if(renderReceiver!=null){
		    try {
		        // unregisterReceiver throws if the receiver is not registered at the moment, e.g.
		        // when a later onStart took the upnpDevice branch; the catch absorbs that.
		        unregisterReceiver(renderReceiver);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
		// With surfaceReady false, the next surface callback restarts playback. Because the engine
		// is released here, startPlayback and togglePlayPause must rebuild it when it reports
		// idle.
		surfaceReady = false;
		hideLoading();
		if (playerEngine != null)
			playerEngine.release();
		if (dlnaController != null) {
			dlnaController.stopWatcher();
			dlnaController.releasePoster();
		}
		super.onStop();
	}
	
    @Override
	protected void onDestroy() {
    	logByLevel('d', "[VideoPlayer onDestroy]");
    	// The static flag outlives the activity, so it is cleared here.
    	PlaybackState.playing = false;
    	if (dlnaController != null) {
    	    dlnaController.release();
        }
        MyApplication.eventBus.unregister(this);
        // For a restored cast session, the static media URL is cleared as the activity ends.
        if(sourceType==5){
            PlayUrlHelper.mediaUrl = null;
        }
        super.onDestroy();
	}
    /**
     * Callback invoked when the surface is ready.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	// The surface is laid out by now, so positionControls can read its position and height.
    	positionControls();
    	logByLevel('d', "[surface created] curPosition :" + currentPosition);
        surfaceReady = true;
        // While casting nothing plays locally; the surface only becomes available.
        if (!PlaybackState.playing) {
            startPlayback(true);
        }
    }
    
    
    private void positionControls()
    {
        // Only portrait places the lock and volume views, and only once, because lockTopMargin -1
        // is the unset marker. The 120x120 px lock is centred on the surface; e.g. a surface at y
        // 100 with height 600 gives a margin of 100 + 300 - 60 = 340.
        if(!isLandscape())
        {
            if (lockTopMargin == -1)
            {
                int height = surfaceView.getHeight()/2;
                lockParams = new RelativeLayout.LayoutParams(120, 120);
                lockTopMargin = (int) surfaceView.getY();
                lockTopMargin = height + lockTopMargin - lockParams.height / 2;
                lockParams.setMargins(0, lockTopMargin, 0, 0);
                lockParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lockButton.setLayoutParams(lockParams);

                volumeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                volumeTopMargin = (int) surfaceView.getY() + 5;
                volumeParams.setMargins(0, volumeTopMargin, 10, 0);
                volumeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                volumeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                volumePanel.setLayoutParams(volumeParams);
            }
        }
    }

    /**
     * Restarts playback at the saved position, or resolves the play URL
     * for the current source.
     */
    private void startPlayback(boolean prepareOnly) {
        // All three set means playback ran before and the surface was recreated, so playback
        // resumes at currentPosition instead of resolving the URL again. isIdle covers an engine
        // released in onStop.
        if (currentPosition != 0 && currentUrl != null &&  PlayUrlHelper.mediaUrl != null) {
            if (playerEngine.isIdle()) {
                playerEngine.initMediaPlayer();
            }
            setControlVisibility(View.GONE);
            playerEngine.playFrom(PlayUrlHelper.mediaUrl, currentPosition);

            startProgressThread();
            return;
        }
        // sourceType 5 and unknown types play nothing locally here; for 5, onStart hands the
        // session to the renderer.
        switch (sourceType) {
        case 3:
        case 4:
            playUrl(playUrl, sourceType);
            break;
        case 1:
        case 2:
            resolveAndPlay(resourceCode, "", "", 1, bookMark, "", "");
            break;
        case 6:
            resolveUrlAndPlay(resourceCode);
            break;
        default:
            break;
        }

    }

    /**
     * Being synchronized, together with the isAlive check, prevents a second concurrent poll
     * thread from this method. A thread that ended because isStopped was set is replaced.
     */
    private synchronized void startProgressThread() {
        if (progressThread == null || !progressThread.isAlive()) {
            progressThread = new ProgressPollThread();
            progressThread.start();
        }
    }

    class ProgressPollThread extends Thread {
        @Override
        public void run() {
            // Posts a tick every 500 ms while isPlaying is set, and leaves the loop only once
            // onStop sets isStopped.
            while (!isStopped) {
                if (isPlaying) {
                    messageHandler.sendEmptyMessage(MSG_PROGRESS_TICK);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback invoked when the surface changes (format, width and height).
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	// Playback starts here only if surfaceCreated has not already set surfaceReady and the
    	// activity is not stopped.
    	holder.setSizeFromLayout();
        logByLevel('d', "[surface Changed]");
        if (!surfaceReady && !isStopped) {
            holder.setSizeFromLayout();
            surfaceReady = true;
            if (!PlaybackState.playing) {
                startPlayback(false);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logByLevel('d', "[surface Destroyed]");
        // Playback stops with the surface, and surfaceReady false lets the next surface callback
        // start it again.
        surfaceReady = false;
        playerEngine.stopOnly();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
		logByLevel('d', "[ onConfigurationChanged ]");
    }
    
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true
                : false;
    }

    private void initPlaybackController() {
        // The loader reports the series list requested in readIntentExtras through onListLoaded.
        playbackController = new VodDataLoader();
        playbackController.setListListener(this);
   }

    private void initGuideViews() {
        guideLayout = (RelativeLayout) findViewById(R.id.guide_content);
        guideLayout.setOnClickListener(this);
        guideOneLeftImage = (ImageView) findViewById(R.id.guide_one_left);
        guideOneRightButton = (Button) findViewById(R.id.guide_one_right);
        guideOneRightButton.setOnClickListener(this);
        guideTwoLeftImage = (ImageView) findViewById(R.id.guide_two_left);
        guideTwoRightButton = (Button) findViewById(R.id.guide_two_right);
        guideTwoRightButton.setOnClickListener(this);
        // prefs must exist before readIntentExtras reads isVideoFirst.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void registerRenderReceiver() {
        renderReceiver = new Renderreceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Renderreceiver acts only on the render action; ringer-mode broadcasts reach it but fall
        // through.
        intentFilter.addAction("com.galtedex.easyshare.render");
        intentFilter.addAction("android.media.RINGER_MODE_CHANGED" );
        registerReceiver(renderReceiver, intentFilter);
    }

    @SuppressWarnings("deprecation")
    public int getScreenHeight()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int h = wm.getDefaultDisplay().getHeight();
        return h;
    }

    private void initViews() {
        // screenWidth must be known before the portrait surface height and lockZoneX are derived
        // from it.
        if (screenWidth == 0 || screenHeight == 0) {
            readScreenSize();
        }
        controlPanel = (RelativeLayout) findViewById(R.id.ctrl_panel);
        
        portraitButton = (ImageButton) findViewById(R.id.layout_chang_portrait);
        portraitButton.setOnClickListener(this);
        landscapeButton = (ImageButton) findViewById(R.id.layout_chang_landscape);
        landscapeButton.setOnClickListener(this);
        lockButton = (ImageButton) findViewById(R.id.lock);
        lockButton.setOnClickListener(this);
        flowText = (TextView) findViewById(R.id.wait_flow);
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        titlePanel = (TitlePanel) findViewById(R.id.title_menu);
        shareButton = (ImageButton) findViewById(R.id.share_video);
        shareButton.setOnClickListener(this);
        ProgressCtrlPanel progressPanel = (ProgressCtrlPanel) findViewById(R.id.progrss_menu);
        progressPanelController = new ProgressPanelController(progressPanel);
        volumePanel = (VolumeCtrlPanel) findViewById(R.id.volume_menu);
        volumePanelController = new VolumeCtrlController(volumePanel);
        durationText = (TextView) findViewById(R.id.movie_duration);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        progressBar = (SeekBar) findViewById(R.id.progress_bar);
        volumeBar = (com.galtedex.imoker.view.SeekBar) findViewById(R.id.volume_bar);
        playButton = (ImageButton) findViewById(R.id.play_button);
        portraitPlayButton = (ImageButton) findViewById(R.id.play_button_portrait);
        volumeButton = (ImageButton) findViewById(R.id.volume_button);
        dlnaButton = (ImageButton) findViewById(R.id.dlna_button);
        prevButton = (ImageButton) findViewById(R.id.prev);
        nextButton = (ImageButton) findViewById(R.id.next);
        playButton.setOnClickListener(this);
        portraitPlayButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        dlnaButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playedTimeText = (TextView) findViewById(R.id.played_time);
        surfaceHolder = surfaceView.getHolder();
        // Older platform versions need the push-buffer type for video output; newer ones set it
        // automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(this);
        playerEngine = new MediaPlayerController(this, surfaceHolder);
        playerEngine.setListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        volumeBar.setOnSeekBarChangeListener(volumeBarListener);
        progressWaitView = (ImageView) findViewById(R.id.progress_wait_dialog);
        progressWaitView.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.setCancelable(false);
        userId=UserSession.getInstance().getPrimaryCode();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar resolution comes from the engine; volumeToBar and barToVolume then map between
        // it and maxVolume.
        maxVolumeSteps = playerEngine.getMaxVolume();
        volumeBar.setMax(maxVolumeSteps);
        gestureDetector = new GestureDetector(this, new GestureHandler());
        surfaceView.setOnTouchListener(this);
        playStatusButton = (ImageButton) findViewById(R.id.play_status);
        playStatusButton.setOnClickListener(this);
        volumeBar.setProgress(8);
        dlnaTipLayout = (RelativeLayout) findViewById(R.id.dlna_tip);
        rendererTipText = (TextView) findViewById(R.id.renderer_control_tip);
        hideControls();
        // Portrait sizes the surface to 16:9 of the width, e.g. 1080 px wide gives 607 px high,
        // and captures the default lock and volume params once.
        if (!isLandscape()) {
            screenHeight = (screenWidth * 9) / 16;
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, screenHeight);
            surfaceView.setLayoutParams(relParams);
            if (defaultLockParams == null) 
            {
                defaultLockParams = (RelativeLayout.LayoutParams) lockButton.getLayoutParams();
            }
            
            if(defaultVolumeParams == null)
            {
                defaultVolumeParams = (RelativeLayout.LayoutParams) volumePanel.getLayoutParams();
            }            
        }
        // The loading dialog stays up until a duration arrives, a local file becomes ready, or the
        // activity pauses.
        showLoading();
    }

    /**
     * Retrieve current display dimensions.
     */
    @SuppressWarnings("deprecation")
    private void readScreenSize() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // Example: a width of 1080 px puts the volume strip beyond x 939.
        lockZoneX = (long)(screenWidth * 0.87);
    }

    /**
     * Load playback parameters from the launching intent.
     */
    private void readIntentExtras(Intent bundle)
    {
        // onNewIntent also calls this, so a new launch overwrites the fields without restarting
        // playback.
        if (bundle != null) {
            sourceType = bundle.getIntExtra("sourceType", -1);
            switch (sourceType) {
            case 1:
                // A phone's play request handed on by OtOService: resolved as source 2 is.
                playType = bundle.getIntExtra("playType", 1);
                resourceCode = bundle.getStringExtra("resourceCode");
                bookMark = bundle.getIntExtra("timeCode", 0);
                break;
            case 2:
                // Without a network the activity finishes before any field is read.
                if (!isNetworkAvailable()) {
                    Toast.makeText(this, getString(R.string.net_connect_time_out),
                            Toast.LENGTH_SHORT).show();
                    hideLoading();
                    finish();
                } else {
                    guideLayout.setVisibility(View.GONE);
                    type = bundle.getIntExtra("type", 0);
                    playType = bundle.getIntExtra("playType", 1);
                    resourceCode = bundle.getStringExtra("resourceCode");
                    assetTitle = bundle.getStringExtra("assertTitle");
                    bookMark = bundle.getIntExtra("bookMark", 0);
                    Log.e("TAG", "timeCode-------------------------->>>>" + bookMark);
                    parentCode = bundle.getStringExtra("parentCode");
                    posterUrl = bundle.getStringExtra("posterUrl");
                    titlePanel.setTitle(assetTitle);
                    // Series episodes load their sibling list, so prev/next and auto-advance work.
                    if (type == 1) {
                        playbackController.loadAssetList(parentCode);
                    }
                }
                break;
            case 3:
            case 4:
                // The gesture guide shows until completing it saves isVideoFirst.
                if(!prefs.getBoolean("isVideoFirst", false)){
                    guideLayout.setVisibility(View.VISIBLE);
                }
                PlayUrlHelper.clearCache();
                playUrl = bundle.getStringExtra("playUrl");
                assetTitle = bundle.getStringExtra("assertTitle");
                titlePanel.setTitle(assetTitle);
                break;
            case 5:
                // Restores the session that saveCastState stored; the series fields exist only
                // when that session came from sourceType 2.
                PlayInfo bridge = MyApplication.currentMedia;
                if (bridge != null) {
                    switch (bridge.sourceType) {
                    case 2:
                        type = bridge.type;
                        playType = bridge.playType;
                        resourceCode = bridge.resourceCode;
                        bookMark = bridge.bookMark;
                        parentCode = bridge.parentCode;
                        posterUrl = bridge.posterUrl;
                        if (type == 1) {
                            playbackController.loadAssetList(parentCode);
                        }
                        break;
                    default:
                        break;
                    }
                    assetTitle = bridge.assetTitle;
                    titlePanel.setTitle(assetTitle);
                    PlayUrlHelper.mediaUrl = bridge.mediaUrl;
                    currentUrl = bridge.currentUrl;
                }
                break;
            case 6:
                isSpecialSource = true;
                guideLayout.setVisibility(View.GONE);
                // The bar and time labels are hidden, and probeDuration reports the position in
                // place of a duration for this source.
                progressBar.setVisibility(View.INVISIBLE);
                durationText.setVisibility(View.INVISIBLE);
                playedTimeText.setVisibility(View.INVISIBLE);
                type = bundle.getIntExtra("type", 0);
                playType = bundle.getIntExtra("playType", 4);
                resourceCode = bundle.getStringExtra("resourceCode");
                assetTitle = bundle.getStringExtra("assertTitle");
                titlePanel.setTitle(assetTitle);
                break;
            default:
                break;
            }
        } else {
            // A null intent leaves sourceType unchanged and clears only playType and the title.
            playType = 0;
            assetTitle = null;
        }
    }
    /*
     * show or hide
     */
    private void scheduleControlHide() {
        // Removing the pending message first makes the 8 s delay restart on each call instead of
        // stacking hides.
        messageHandler.removeMessages(MSG_DISMISS_PANELS);
        messageHandler.sendEmptyMessageDelayed(MSG_DISMISS_PANELS, 8000);
    }

    /**
     * updateLockVisibility runs first; the title, progress and volume panels change only when
     * unlocked. Landscape animates the progress panel with show, while portrait switches it with
     * makeVisible.
     */
    private void showControls() {
        updateLockVisibility();
        if (!isLocked)
        {
            if (!titlePanel.isVisible() && isLandscape()) {
                titlePanel.show();
            }
            if (!progressPanelController.isShown()) {
                if (isLandscape()) {
                    progressPanelController.show();
                } else
                    progressPanelController.makeVisible();
            }
            if (volumePanelController.isShowing()) {
                volumePanelController.hide();
            }
        }
        // While casting, the panels stay up with no auto-hide and the volume panel is shown;
        // locally everything hides after 8 s.
        if (PlaybackState.playing) {
            messageHandler.removeMessages(MSG_DISMISS_PANELS);
            volumePanelController.show();
        } else {
             // auto-hide
            scheduleControlHide();
        }
    }

    private void hideControls() {
        // Only local mode hides here; while casting the panels stay on screen.
        if (!PlaybackState.playing) {
            hideLockButton();
            if (titlePanel.isVisible()) {
                titlePanel.hideImmediately();
            }
            if (progressPanelController.isShown()) {
                progressPanelController.makeGone();
            }
        }
    }

    private void dismissPanels() {
        // The lock button hides even while casting, but the title and progress panels hide only in
        // local mode.
        hideLockButton();
        if (!PlaybackState.playing) {
            if (titlePanel.isVisible()) {
                titlePanel.hide();
            }
            if (progressPanelController.isShown()) {
                if (isLandscape()) {
                    progressPanelController.hide();
                } else
                    progressPanelController.makeGone();
            }
        }
    }

    private void updateLockVisibility() {
        // An unlocked local player shows a hidden lock button; a locked one hides it.
        if (lockButton.getVisibility() != View.VISIBLE && !PlaybackState.playing) {
            lockButton.setVisibility(View.VISIBLE);
        } else if(isLocked){
            hideLockButton();
        }
    }

    private void flashLockButton() {
        // Used while locked, so the button shows briefly and the 8 s auto-hide takes it away
        // again.
        if (lockButton.getVisibility() != View.VISIBLE && !PlaybackState.playing) {
            lockButton.setVisibility(View.VISIBLE);
            scheduleControlHide();
        }
    }

    private void hideLockButton() {
        if (lockButton.getVisibility() == View.VISIBLE)
            lockButton.setVisibility(View.INVISIBLE);
    }

    private void showVolumePanel() {
        volumePanelController.show();
        scheduleControlHide();
    }

    private void hideVolumePanel() {
        volumePanelController.hide();
    }

    private void showSeekButtons() {
        // Prev/next appear only for series episodes (type 1).
        if (type == 1) {
            if (prevButton != null && prevButton.getVisibility() == View.INVISIBLE)
                prevButton.setVisibility(View.VISIBLE);
            if (nextButton != null && nextButton.getVisibility() == View.INVISIBLE)
                nextButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideSeekButtons() {
        if (prevButton != null && prevButton.getVisibility() == View.VISIBLE)
            prevButton.setVisibility(View.INVISIBLE);
        if (nextButton != null && nextButton.getVisibility() == View.VISIBLE)
            nextButton.setVisibility(View.INVISIBLE);
    }

    private void exitPlayer() {
        hideLoading();
        finish();
    }

    private void scheduleSeekRefresh() {
        // Each step replaces the pending refresh, so only the last position of a drag is sought, 1
        // s after it stops. isSeeking clears at once.
        messageHandler.removeMessages(MSG_SEEK_REFRESH);
        messageHandler.sendEmptyMessageDelayed(MSG_SEEK_REFRESH, 1000);
        isSeeking = false;
    }

    public boolean togglePlayPause() {
        showControls();
        // Playing and not paused means pause. Otherwise the engine resumes, or, if it is idle
        // after a release, it is rebuilt and restarted from currentPosition together with the poll
        // thread.
        if (playerEngine.isPlaying() && !playerEngine.isPaused()) {
            playerEngine.pause();
        } else {
            PlaybackState.playing = false;
            if (!playerEngine.isIdle()) {
                playerEngine.resume();
            } else {
                playerEngine.initMediaPlayer();
                setControlVisibility(View.GONE);
                playerEngine.playFrom(PlayUrlHelper.mediaUrl, currentPosition);
                startProgressThread();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While locked, every key, Back included, is consumed and answered with a toast.
        if (isLocked) {
            Toast.makeText(this, getString(R.string.isLock), Toast.LENGTH_SHORT).show();
            flashLockButton();
            return true;
        }

        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            // Back removes a pending seek so it does not run after finish.
            case KeyEvent.KEYCODE_BACK:
                messageHandler.removeMessages(MSG_SEEK_REFRESH);
                exitPlayer();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys change the local stream volume, or the renderer volume while
                // casting.
                if (!PlaybackState.playing) {
                    volumeDown();
                } else {
                    decreaseRemoteVolume();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!PlaybackState.playing) {
                    volumeUp();
                } else {
                    increaseRemoteVolume();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void resolveAndPlay(final String code, final String qualifier, final String subQualifier, final int assetType, final int timeCode, final String option, final String subOption)
    {
       // Clears the engine's playback record and URL, then resolves on a worker thread so the main
       // thread is not held.
       if (playerEngine != null) {
            playerEngine.setPlayBack((PlayRecord) null);
            playerEngine.setMediaUrl("");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (PlayUrlHelper.fetchPlayUrl(code, qualifier, subQualifier, assetType, timeCode, option, subOption,
                        userId) != null) {
                    // If the activity stopped meanwhile nothing is posted, so a late URL does not
                    // start playback. The resolved sourceUrl becomes currentUrl for casting.
                    if (!isStopped && PlayUrlHelper.mediaUrl != null) {
                        if (PlayUrlHelper.sourceUrl != null)
                            currentUrl = PlayUrlHelper.sourceUrl;
                        messageHandler.sendEmptyMessage(MSG_GET_PLAY_URL_SUCCESS);
                    }
                } else {
                    messageHandler.sendEmptyMessage(MSG_GET_PLAY_URL_FAIL);
                }
            }
        }).start();
    }
    public void playUrl(String url, int source) {
        // An empty or blank URL plays nothing and leaves the loading dialog up.
        if (url == null || url.trim().equals("")) {
            return;
        }
        if (source == 3)
        {
            currentUrl = DlnaMediaUtil.resolveUrl(url);
            PlayUrlHelper.mediaUrl = "file://" + url;
        } else
        {
            currentUrl = url;
            PlayUrlHelper.mediaUrl = url;
        }
        shareButton.setVisibility(View.GONE);
        playerEngine.play(PlayUrlHelper.mediaUrl);
    }

    /**
     * Resolves the channel's play URL and starts playback.
     */
    private void resolveUrlAndPlay(final String channelId) {
        // Same flow as resolveAndPlay, but the channel lookup sets mediaUrl, sourceUrl and
        // currentUrl to one URL.
        if (playerEngine != null) {
            playerEngine.setPlayBack((PlayRecord) null);
            playerEngine.setMediaUrl("");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ChannelRepository.getPlayUrl(channelId);
                if (url != null) {
                    if (!isStopped) {
                        PlayUrlHelper.mediaUrl = url;
                        PlayUrlHelper.sourceUrl = url;
                        currentUrl = url;
                        messageHandler.sendEmptyMessage(MSG_GET_PLAY_URL_SUCCESS);
                    }
                } else {
                    messageHandler.sendEmptyMessage(MSG_GET_PLAY_URL_FAIL);
                }
            }
        }).start();
    }

    private void saveBookmark() {
        // Saved only for sourceType 2, and only when at least 15 s remain. Example: max 600000 and
        // progress 590000 leave 10000, so nothing is saved. An existing entry for resourceCode is
        // updated; otherwise a new one is added, under the series' code or, for a film, which has
        // no parentCode, under its own.
        if (progressBar.getMax() - progressBar.getProgress() >= 15000) {
            if (sourceType == 2) {
                if (dataService.isHaveTimecode(resourceCode)) {
                    dataService.setTimeCode(resourceCode, progressBar.getProgress());
                } else {
                    dataService.addTimecode(progressBar.getProgress(), resourceCode, parentCode != null ? parentCode : resourceCode,
                            posterUrl, assetTitle, type);
                }
            }
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network counts as unavailable.
        if (networkInfo != null)
            return networkInfo.isAvailable();
        return false;
    }
    
    /**
     * Periodic progress update triggered by the poll thread.
     */
    private void onProgressTick() {
        // Samples the engine, runs stall detection, then moves the bar unless a seek or bookmark
        // start is pending. After a seek to 60000, a position of 62000 gives a jump of 2000, so
        // the bar follows. A position of 0 or one 5 s or more away only counts, and after 41 such
        // ticks the bar follows anyway.
        int pos = playerEngine.getCurrentPosition();
        updateBufferState();
        if (seekAllowed && !bookmarkPending) {
            currentPosition = pos;
            int jump = Math.abs(currentPosition - lastSeekProgress);
            if (jump == 0 || jump >= 5 * 1000) {
                if (!progressUpToDate) {
                    pollCount++;
                }
            } else {
                progressUpToDate = true;
            }
            if (progressUpToDate || pollCount > 40) {
                progressUpToDate = true;
                pollCount = 0;
               progressBar.setProgress(currentPosition);
            }
        }
        // The first nonzero position after a bookmark start ends the bookmark phase for good.
        if (bookMark > 0 && pos > 0) {
            Log.i("TAG", "timeCode1==" + bookMark);
            Log.i("TAG", "curPos==" + pos);
            bookmarkPending = false;
            bookMark = 0;
        }
    }

    private void updateTimeLabel() {
        int curTime = progressBar.getProgress();
        // The bar holds ms, so the label shows whole seconds.
        playedTimeText.setText(PlayUrlHelper.formatDuration(curTime / 1000));
    }

    /**
     * Pull current device volume and update the volume seekbar.
     */
    private void syncVolumeBar() {
        if (playerEngine != null) {
            // The engine volume is scaled to bar steps before it is shown.
            int cur = volumeToBar(playerEngine.getVolume());
            volumeBar.setProgress(cur);
        }
    }

    /**
     * Integer scaling; e.g. with 32 steps and maxVolume 15, volume 6 maps to 192 / 15 = 12, and
     * bar 16 maps back through barToVolume to 240 / 32 = 7.
     */
    protected int volumeToBar(int volume) {
        return maxVolumeSteps * volume / maxVolume;
    }

    protected int barToVolume(int progress) {
        return maxVolume * progress / maxVolumeSteps;
    }

    /**
     * Polls every 100 ms on a worker thread, first until the position leaves 0, then until
     * getDuration is nonzero; for sourceType 6 the nonzero position itself is reported. If onStop
     * ends the wait, the value reached so far, possibly 0, is still posted.
     */
    private void probeDuration()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                logByLevel('i', "duration start.....");
                int duration = 0;
                logByLevel('i', "duration=" + duration);
                if (sourceType != 6) {
                    // wait for playback start
                    int cur = playerEngine.getCurrentPosition();
                    while (cur == 0 && !isStopped) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        cur = playerEngine.getCurrentPosition();
                    }
                    // wait for media duration
                    duration = playerEngine.getDuration();
                    while (duration == 0 && !isStopped) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        duration = playerEngine.getDuration();
                    }
                } else {
                    // special source: only track position
                    duration = playerEngine.getCurrentPosition();
                    while (duration == 0 && !isStopped) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        duration = playerEngine.getCurrentPosition();
                    }
                }
                logByLevel('i', "duration=" + duration);
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_DURATION_UPDATED;
                msg.arg1 = Integer.valueOf(duration);
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    /*
     * event callback
     */

    @Override
    public void onReady() {
        logByLevel('e', "~~> onPlayStart");
        
        // Only playType 1 and 4 probe the duration, which is what fills the bar range and hides
        // the loading dialog.
        if (playType == 1 || playType == 4) {
            Log.d("tagckb", "updatePlayStart");
            probeDuration();
        }
        scheduleControlHide();
        
        // Local files hide the loading dialog here; other sources hide it when
        // MSG_DURATION_UPDATED arrives.
        if (sourceType == 3) {
            hideLoading();
        }
        portraitPlayButton.setBackgroundResource(R.drawable.btn_pause);
        playButton.setBackgroundResource(R.drawable.btn_pause);
    }

    @Override
    public void getClassName() {
        logByLevel('e', "~~> onPlayPause");
        hideBufferingIndicator();
        Message msg = new Message();
        msg.what = MSG_PLAY_STATE;
        msg.arg1 = 1;
        messageHandler.sendMessage(msg);
        isPlaying = false;
    }

    @Override
    public void onNext() {
        logByLevel('e', "~~> onPlayResume");
        Message msg = new Message();
        msg.what = MSG_PLAY_STATE;
        msg.arg1 = 2;
        messageHandler.sendMessage(msg);
        isPlaying = true;
    }

    @Override
    public void finishAll() {
        logByLevel('e', "~~> onPlayStop");
        isPlaying = false;
    }

    @Override
    public void onFullScreen() {
        logByLevel('e', "~~> onVolume");
    }

    @Override
    public void onStop2() {
        logByLevel('e', "~~> onPlayCompletion");
        if (assetList != null && assetIndex < assetList.size() && type == 1) {
            if (assetList.size() > assetIndex + 1) {
                playNextAsset();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onComplete() {
        logByLevel('e', "~~> onPlayInit");
        showLoading();
        progressBar.setProgress(0);
        durationText.setText("00:00:00");
    }

    @Override
    public void onPrevious() {
        logByLevel('e', "~~> onPlayBack");
        if (sourceType == 1){
            finish();
        }
    }

    @Override
    public void onSeek() {

    }

    @Override
    public void onBuffering() {
        logByLevel('e', "~~> onSeekComplete");
        seekAllowed = true;
        messageHandler.sendEmptyMessageDelayed(MSG_BUFFERING_DONE, 1000); 
    }

    /**
     * Play the next contained episode item when within a series.
     */
    private void playNextAsset() {
        // The static URLs are cleared and the bookmark dropped, so the new entry resolves from
        // scratch and starts at 0.
        if (assetList != null && assetIndex + 1 < assetList.size()) {
            assetIndex++;
            AssetListInfo entry = assetList.get(assetIndex);
            resourceCode = entry.getResourceCode();
            assetTitle = entry.getAssetName();
            titlePanel.setTitle(assetTitle);
            PlayUrlHelper.mediaUrl = null;
            PlayUrlHelper.sourceUrl = null;
            bookMark = 0;
            resolveAndPlay(resourceCode, "", "", 1, 0, "", "");
        }
    }

    private void playPrevAsset() {
        if (assetList != null && assetIndex > 0) {
            assetIndex--;
            AssetListInfo entry = assetList.get(assetIndex);
            resourceCode = entry.getResourceCode();
            assetTitle = entry.getAssetName();
            titlePanel.setTitle(assetTitle);
            PlayUrlHelper.mediaUrl = null;
            PlayUrlHelper.sourceUrl = null;
            bookMark = 0;
            resolveAndPlay(resourceCode, "", "", 1, 0, "", "");
        }
    }

    /*
     * Local volume adjustment
     */
    private void volumeUp() {
        // A step past maxVolume only reveals the panel; otherwise the new level is set and
        // MSG_VOLUME_PANEL shows the panel and syncs the bar.
        int volume = playerEngine.getVolume();
        volume += barToVolume(seekStep);
        if (volume > maxVolume) {
            if (!volumePanelController.isShowing())
                showVolumePanel();
            return;
        }
        playerEngine.setVolume(volume);
        messageHandler.sendEmptyMessage(MSG_VOLUME_PANEL);
    }

    private void volumeDown() {
        // A step below 0 only reveals the panel; otherwise the lowered level is set and the bar
        // synced through MSG_VOLUME_PANEL.
        int volume = playerEngine.getVolume();
        volume -= barToVolume(seekStep);
        if (volume < 0) {
            if (!volumePanelController.isShowing())
                showVolumePanel();
            return;
        }
        int current = playerEngine.getVolume();
        current -= barToVolume(seekStep);
        playerEngine.setVolume(current);
        messageHandler.sendEmptyMessage(MSG_VOLUME_PANEL);
    }

    private boolean seekForward(int delta) {
        // While casting only the bar moves; MSG_SEEK_REFRESH later sends the renderer there.
        if (PlaybackState.playing) {
            stepBarForward(delta);
        } else {
            seekForwardLocal(delta);
        }
        scheduleSeekRefresh();
        return true;
    }
    
    private void stepBarForward(int delta) {
        progressBar.incrementProgressBy(delta); 
    }

    private void seekForwardLocal(int progress) {
        // Stops ticks from moving the bar and marks it ahead of the engine until MSG_SEEK_REFRESH
        // seeks and a tick confirms the position.
        seekAllowed = false;
        isSeeking = true;
        if (!progressPanelController.isShown())
            showControls();
        progressBar.incrementProgressBy(progress); 
        progressUpToDate = false;
        lastSeekProgress = progressBar.getProgress();
    }

    private boolean seekBackward(int delta) {
        if (PlaybackState.playing) {
            stepBarBackward(delta);
        } else {
            seekBackwardLocal(delta);
        }
        scheduleSeekRefresh();
        return true;
    }

    private void stepBarBackward(int delta) {
        progressBar.incrementProgressBy(-delta);
    }
    private void seekBackwardLocal(int progress) {
        // Same as seekForwardLocal with the delta taken away.
        seekAllowed = false;
        isSeeking = true;
        if (!progressPanelController.isShown())
            showControls();
        progressBar.incrementProgressBy(-progress);
        progressUpToDate = false;
        lastSeekProgress = progressBar.getProgress();
    }

    /*
     * UI event listeners
     */
    @Override
    public void onClick(View v) {
        // Both orientation buttons flip the current orientation, in either mode.
        if (v.getId() == R.id.layout_chang_portrait||v.getId()==R.id.layout_chang_landscape) {
            if (!isLandscape())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        if (PlaybackState.playing) {
            handleRemoteClick(v);
        } else {
            handleLocalClick(v);
        }
    }

    private void handleRemoteClick(View v) {
        switch (v.getId()) {
        case R.id.dlna_button:
            stopCastAndResume();
            break;
        case R.id.play_button:
        case R.id.play_button_portrait:
			// Both buttons and currentUrl go to the renderer controller, which toggles its
			// playback; syncPlayStateIcons later sets the icons from the reported state.
			portraitPlayButton.setBackgroundResource(R.drawable.btn_play);
			playButton.setBackgroundResource(R.drawable.btn_play);
            dlnaController.togglePlayPause(playButton, portraitPlayButton, currentUrl);
            break;
        case R.id.volume_button:
            if (volumePanelController.isShowing())
                hideVolumePanel();
            else
                showVolumePanel();
            break;
        case R.id.guide_one_right:
            guideOneLeftImage.setVisibility(View.GONE);
            guideOneRightButton.setVisibility(View.GONE);
            guideTwoLeftImage.setVisibility(View.VISIBLE);
            guideTwoRightButton.setVisibility(View.VISIBLE);
            break;
        case R.id.guide_two_right:
            guideLayout.setVisibility(View.GONE);
            // Saving isVideoFirst keeps the guide from showing on later local-file starts.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isVideoFirst", true);
            editor.commit();
            break;
        case R.id.guide_content:
        	if(guideStep == 0){
        		guideStep++;
                guideOneLeftImage.setVisibility(View.GONE);
                guideOneRightButton.setVisibility(View.GONE);
                guideTwoLeftImage.setVisibility(View.VISIBLE);
                guideTwoRightButton.setVisibility(View.VISIBLE);
        	}else if(guideStep == 1){
                guideLayout.setVisibility(View.GONE);
                SharedPreferences.Editor editorTwo = prefs.edit();
                editorTwo.putBoolean("isVideoFirst", true);
                editorTwo.commit();
        	}
        	break;
        case R.id.button_back:
            // The back button reuses the key path, so the lock check and the seek cleanup apply to
            // it.
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            break;
        }
    }

    private void handleLocalClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.volume_button:
                if (volumePanelController.isShowing())
                    hideVolumePanel();
                else
                    showVolumePanel();
                break;

            case R.id.play_status:
            case R.id.play_button_portrait:
            case R.id.play_button:
                togglePlayPause();
                break;

            case R.id.next:
                playNextAsset();
                break;
            case R.id.prev:
                playPrevAsset();
                break;
            case R.id.dlna_button:
                toggleCastToRender();
                break;

            case R.id.share_video:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, assetTitle + getString(R.string.share_from));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
                break;
            case R.id.guide_one_right:
                guideOneLeftImage.setVisibility(View.GONE);
                guideOneRightButton.setVisibility(View.GONE);
                guideTwoLeftImage.setVisibility(View.VISIBLE);
                guideTwoRightButton.setVisibility(View.VISIBLE);
                break;
            case R.id.guide_two_right:
                guideLayout.setVisibility(View.GONE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isVideoFirst", true);
                editor.commit();
                break;
            case R.id.guide_content:
            	if(guideStep == 0){
            		guideStep++;
                    guideOneLeftImage.setVisibility(View.GONE);
                    guideOneRightButton.setVisibility(View.GONE);
                    guideTwoLeftImage.setVisibility(View.VISIBLE);
                    guideTwoRightButton.setVisibility(View.VISIBLE);
            	}else if(guideStep == 1){
                    guideLayout.setVisibility(View.GONE);
                    SharedPreferences.Editor editorTwo = prefs.edit();
                    editorTwo.putBoolean("isVideoFirst", true);
                    editorTwo.commit();
            	}
            	break;
            // Locking hides the panels and briefly shows the lock button so it can be tapped
            // again; unlocking only swaps the icon.
            case R.id.lock:
                if (isLocked)
                {
                    isLocked = false;
                    lockButton.setBackgroundResource(R.drawable.unlock);                        
                }else
                {
                    isLocked = true;
                    lockButton.setBackgroundResource(R.drawable.lock);
                    dismissPanels();
                    hideVolumePanel();
                    flashLockButton();
                }
                break;
        }
    }

    /*
     * volume bar listener
     */
    com.galtedex.imoker.view.SeekBar.OnSeekBarChangeListener volumeBarListener = new com.galtedex.imoker.view.SeekBar.OnSeekBarChangeListener() {
        int currentProgress;

        @Override
        public void onInnerStartTrackingTouch(com.galtedex.imoker.view.SeekBar sb) {

        }

        @Override
        public void onInnerStopTrackingTouch(com.galtedex.imoker.view.SeekBar sb) {
            // The icon is set on release. While casting the bar value becomes a percent of
            // renderVolumeMax, e.g. 30 of 60 sends 50, and the watcher refreshes; locally the raw
            // bar value goes to setVolume.
            if (currentProgress == 0) {
                volumeButton.setBackgroundResource(R.drawable.btn_mute);
            } else {
                volumeButton.setBackgroundResource(R.drawable.btn_volume);
            }
            if (PlaybackState.playing) {
                int progress = currentProgress * 100 / renderVolumeMax;
                dlnaController.setVolume(progress);
                dlnaController.refreshWatcher();
            } else {
                playerEngine.setVolume(currentProgress);
            }
        }

        @Override
        public void onInnerProgressChanged(com.galtedex.imoker.view.SeekBar sb, int progress,
                boolean fromUser) {
            // Only recorded here; the volume is applied once the finger lifts.
            currentProgress = progress;
        }
    };

    /*
     * seekbar listener
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // The time label follows every bar change, from ticks and seeks alike.
        updateTimeLabel();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // The dropped position goes to the renderer or the engine, and lastSeekProgress lets later
        // ticks confirm the jump.
        if (PlaybackState.playing) {
            seekRemoteTo(seekbar);
        } else {
            seekLocalTo(seekbar);
        }
        lastSeekProgress = seekbar.getProgress();
        updateTimeLabel();
        isSeeking = false;
    }

    
    private void seekLocalTo(SeekBar seekbar)
    {
        // Marks the bar ahead of the engine so ticks wait until the engine reaches the target.
        progressUpToDate = false;
        playerEngine.seekTo(seekbar.getProgress());
    }

    private void seekRemoteTo(SeekBar seekbar)
    {
        dlnaController.seekTo(seekbar.getProgress());
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onVolumeChanged() {
        // Seeks the engine and the bar to seekTarget.
        logByLevel('i', "onSeek mProgress:" + seekTarget);
        playerEngine.seekTo(seekTarget);
        progressBar.setProgress(seekTarget);
    }

    /*
     * gesture handling
     */
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Records the starting point that onScroll measures each move from.
            if (!isLocked)
            {
                lastTouchX = (int) e.getX();
                lastTouchY = (int) e.getY();
                lastGestureProgress = progressBar.getProgress();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distance, float distance2) {
            if (!isLocked) {
                // Mostly horizontal drags seek in local mode, except from the right-edge strip or
                // for sourceType 6. The bar's ms per pixel is max / width by integer division,
                // e.g. 3600000 over 1200 px gives 3000, so a 10 px move seeks 30000 ms. A zero
                // measured width skips the move.
                if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
                        && !PlaybackState.playing) {
                    if (isSpecialSource)
                        return true;
                    if (e1.getX() > lockZoneX) {
                        return true;
                    }
                    if (e2.getX() < lastTouchX) {
                        if (seekBarWidth == 0 && progressBar != null) {
                            seekBarWidth = progressBar.getMeasuredWidth();
                            if (seekBarWidth == 0)
                                return true;
                        }
                        scrollDelta = (int) ((lastTouchX - e2.getX()) * (progressBar.getMax() / seekBarWidth));
                        seekBackward(scrollDelta);
                    } else {
                        if (seekBarWidth == 0 && progressBar != null) {
                            seekBarWidth = progressBar.getMeasuredWidth();
                            if (seekBarWidth == 0)
                                return true;
                        }
                        scrollDelta = (int) ((e2.getX() - lastTouchX) * (progressBar.getMax() / seekBarWidth));
                        seekForward(scrollDelta);
                    }
                } else if (e1.getX() > lockZoneX && !PlaybackState.playing) {
                    if (e1.getY() > e2.getY()) {
                        volumeUp();
                    } else {
                        volumeDown();
                    }
                }
                // The anchor moves with every event, so each delta is measured from the previous
                // event.
                lastTouchX = (int) e2.getX();
                lastTouchY = (int) e2.getY();
                lastGestureProgress = progressBar.getProgress();
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            logByLevel('i', "---onSingleTapUp");
            // Taps on a visible title or progress panel are left to those panels; elsewhere a tap
            // shows the controls when both panels are hidden and hides them otherwise.
            if (!isInControlZone(e))
                if (!progressPanelController.isShown() && !volumePanelController.isShowing())
                    showControls();
                else if (progressPanelController.isShown() || volumePanelController.isShowing())
                {
                    dismissPanels();
                    volumePanelController.hide();
                }
                
            return true;
        }

        private boolean isInControlZone(MotionEvent e) {
            // The progress band is measured up from the display height and the title band down
            // from the top, both against raw screen y.
            int progressHeight = getScreenHeight() - progressPanelController.getHeight();
            float y = e.getRawY();
            return (progressHeight < y && progressPanelController.isShown())
                    || (y < titlePanel.getHeight() && titlePanel.isVisible());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float X, float Y) {
            logByLevel('i', "---onFling");
            // While casting, a downward fling over 100 px at over 200 px/s left of the volume
            // strip stops casting; in local mode an upward fling of the same size starts it,
            // unless locked.
            if (PlaybackState.playing) {
                if (e1.getX() < lockZoneX) {
                    if (e2.getY() - e1.getY() > 100.0F
                            && Math.abs(Y) > 200.0F) {
                        stopCastAndResume();
                        return true;
                    }
                }
            } else {
                if (!isLocked && e1.getX() < lockZoneX
                        && e1.getY() - e2.getY() > 100.0F
                        && Math.abs(Y) > 200.0F) {
                    toggleCastToRender();
                    return true;
                }
            }
            return true;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isLocked)
        {
            // The bar's size and position are zero before layout, so they are read on each touch
            // until all are known.
            if (seekBarHeight == 0 || seekBarWidth == 0
                    || seekBarLocation[0] == 0 || seekBarLocation[1] == 0) {
                progressBar.getLocationOnScreen(seekBarLocation);
                seekBarHeight = progressBar.getMeasuredHeight();
                seekBarWidth = progressBar.getMeasuredWidth();
            }
            // Lifting the finger during a drag seek schedules the delayed commit and skips the
            // gesture detector.
            if (event.getAction() == MotionEvent.ACTION_UP && isSeeking) {
                scheduleSeekRefresh();
                return true;
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Apply visibility for the center play/pause button based on current
     * playback mode.
     */
    private void setControlVisibility(int visibility) {
        // While casting the centre button is always gone, whatever value is passed.
        if (PlaybackState.playing) {
            playStatusButton.setVisibility(View.GONE);
        } else {
            if (playStatusButton.getVisibility() != visibility) {
                playStatusButton.setVisibility(visibility);
            }
        }
    }

    private void showLoading() {
        // The checks make repeated calls harmless, so the dialog is never shown twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.startAnimation();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.stopAnimation();
            loadingDialog.dismiss();
        }
    }

    private void showBufferingIndicator() {
        if (progressWaitView != null
                && progressWaitView.getVisibility() != View.VISIBLE) {
        	// The speed monitor runs only while the indicator is visible.
        	startFlowMonitor();
            progressWaitView.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideBufferingIndicator() {
        if (progressWaitView != null
                && progressWaitView.getVisibility() == View.VISIBLE) {
        	stopFlowMonitor();
            progressWaitView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onInfo(MediaPlayer mp, int what) {
    }

    // Shows the buffering indicator when the playback position stalls.
    private void updateBufferState() {
        // Runs on each tick, 500 ms apart. A gain under 200 ms counts as a stall, and the
        // indicator shows on the second stall in a row, when bufferCount is odd; any larger gain
        // hides it. The first call seeds lastPosition 202 ms behind, so that sample counts as
        // moving.
        int curPos = playerEngine.getCurrentPosition();
        if (lastPosition == 0) {
            lastPosition = curPos - 202;
        }
        if (curPos - lastPosition < 200) {
            if (bufferCount % 2 > 0) {
                showBufferingIndicator();
                bufferCount = 0;
            }
            bufferCount++;
        } else {
            hideBufferingIndicator();
            bufferCount = 0;
        }
        lastPosition = curPos;
    }

    @Override
    public void onListLoaded(AssetListJson list, String type) {
        // A failed load or an empty list leaves the prev/next buttons hidden.
        if (list != null && list.getRet() == 0) {
            assetList = list.getAssetList();
            if (assetList != null && assetList.size() > 0) {
                for (int i = 0; i < assetList.size(); i++) {
                    // If resourceCode is not in the list, assetIndex keeps its earlier value.
                    if (resourceCode.equals(assetList.get(i).getResourceCode())) {
                        assetIndex = i;
                        break;
                    }
                }
                // The list and index go to PlaybackState so that other code can read the series.
                PlaybackState.selectedIndex = assetIndex;
                PlaybackState.assetList = assetList;
                showSeekButtons();
            }
        } else {
            logByLevel('e', "load program details fail.");
        }
    }
    
    public void startFlowMonitor()
    {
        flowText.setText("");
        flowText.setVisibility(View.VISIBLE);
        flowStopped = false;
        if (flowThreadIdle)
        {
            flowThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    flowThreadIdle = false;
                    while (!flowStopped) {
                        previousRxTotal = lastRxTotal;
                        currentRxTotal = TrafficStats.getTotalRxBytes() / 1024;
                        rxSpeedKb = (long) (currentRxTotal - lastRxTotal);
                        lastRxTotal = currentRxTotal;
                        // The first sample after a reset has no earlier total, so nothing is
                        // posted until the second second; e.g. 5000 KB then 5600 KB gives 600 K/s.
                        if (previousRxTotal != 0) {
                            messageHandler.sendEmptyMessage(MSG_NETWORK_SPEED);
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    flowThreadIdle = true;
                }
            });
            flowThread.start();
        }
    }
    
    public void stopFlowMonitor()
    {
        // The thread notices the flag within one 1 s sleep, and lastRxTotal 0 makes the next
        // monitor's first sample silent.
        flowStopped = true;
        flowText.setVisibility(View.INVISIBLE);
        lastRxTotal = 0;
    }
    
    private void updateNetSpeedLabel() {
        // Above 1024 KB/s, MB are shown with two decimals rounded half up, e.g. 1500 gives
        // 1.46M/s; otherwise whole KB are shown.
        if (rxSpeedKb > 1024) {
            float rxMb = rxSpeedKb / 1024f;
            BigDecimal bd = new BigDecimal(rxMb);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            float rounded = bd.floatValue();
            flowText.setText(rounded + "M/s");
        } else {
            flowText.setText(rxSpeedKb + "K/s");
        }
    }
    
    private void toggleCastToRender() {
        // Does nothing while already casting.
        if (PlaybackState.playing)
            return;
        // With no device, a known remote device is selected through DeviceCommon; otherwise the
        // device picker fragment opens.
        if (dlnaDevice == null) {
            if(MyApplication.remoteDevice!=null){
                DeviceCommon.selectDlanDevice(MyApplication.remoteDevice, this);
            }else{
                DlnaMediaUtil.showFragment(this,0, VideoPlayer.this.getFragmentManager());
            }
        } else if (castPending) {
            PlaybackState.playing = true;
            MyApplication.debugMode = true;
            hideLockButton();
            setControlVisibility(View.GONE);
            dlnaTipLayout.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            dlnaButton.setBackgroundResource(R.drawable.button_connect_render);
            hideSeekButtons();
            showControls();
            playerEngine.pause();
            PlaybackState.index = playerEngine.getCurrentPosition() / 1000;
            restartCastPlayback();
        } else {
            startCasting();
        }
    }

    private void stopCastAndResume() {
        // Stops the renderer and its watcher and restores the local-mode buttons;
        // PlaybackState.playing is not changed here.
        dlnaController.stopAndFinish();
        dlnaController.stopWatcher();
        dlnaTipLayout.setVisibility(View.GONE);
        dlnaButton.setBackgroundResource(R.drawable.button_disc_render);
        showSeekButtons();
        shareButton.setVisibility(View.VISIBLE);
    }

    private void startCasting() {
        // The flag is set first so taps and keys route to the renderer, and the local engine
        // pauses before the session starts so the two do not play at once.
        PlaybackState.playing = true;
        MyApplication.debugMode = true;
        showControls();
        hideSeekButtons();
        castPending = true;
        playerEngine.pause();
        startRenderSession();
        hideLockButton();
        setControlVisibility(View.GONE);
        dlnaTipLayout.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        dlnaButton.setBackgroundResource(R.drawable.button_connect_render);
        dlnaController.showStatus(rendererTipText);
        // The session is saved to MyApplication.currentMedia so an instance started with sourceType
        // 5 can restore title, URLs and the series fields.
        saveCastState();
    }

    private void saveCastState() {
        // Empty strings are not copied, so those PlayInfo fields keep their defaults.
        PlayInfo bridge = new PlayInfo();
        bridge.mediaType = 4;
        if (assetTitle != null && !assetTitle.equals("")) {
            bridge.assetTitle = assetTitle;
        }
        if (PlayUrlHelper.mediaUrl != null && !PlayUrlHelper.mediaUrl.equals("")) {
            bridge.mediaUrl = PlayUrlHelper.mediaUrl;
        }
        if (currentUrl != null && !currentUrl.equals("")) {
            bridge.currentUrl = currentUrl;
        }
        if (sourceType == 2) {
            bridge.type = type;
            bridge.playType = playType;
            bridge.resourceCode = resourceCode;
            bridge.bookMark = bookMark;
            bridge.parentCode = parentCode;
            bridge.posterUrl = posterUrl;
        }
        bridge.sourceType = sourceType;
        MyApplication.currentMedia = bridge;
    }

    private void startRenderSession() {
        // The controller is built once and reused. The cast starts at the local position in
        // seconds when past 10 s, e.g. 95000 ms gives 95, and otherwise at 0. A restored session
        // (sourceType 5) sends no URL and only starts the watcher.
        int pos = playerEngine.getCurrentPosition();
        if (dlnaController == null) {
            dlnaController = new RendererController(this, null, dlnaDevice);
        }
        if (currentUrl != null && currentUrl != "" && sourceType != 5) {
            if (pos > bookmarkThresholdMs) {
                castUrlToRender(currentUrl, pos / 1000);
            } else
                castUrlToRender(currentUrl, 0);
            dlnaController.onStatus(assetTitle);
        }
        isSeeking = false;
        dlnaController.startWatcher();
    }

    /**
     * Returns from the renderer at PlaybackState.index seconds. An idle engine is rebuilt and
     * played from there when both URLs exist; a live one resumes, seeking only past 10 s, e.g.
     * index 45 seeks to 45000. The volume bar goes back to the local range.
     */
    public void resumeLocalPlayback(){
        setControlVisibility(View.GONE);
        int pos = PlaybackState.index*1000;
        if (playerEngine.isIdle()) {
            if (currentUrl != null && PlayUrlHelper.mediaUrl != null) {
                setControlVisibility(View.GONE);
                playerEngine.initMediaPlayer();
                playerEngine.playFrom(PlayUrlHelper.mediaUrl, pos);
                lastSeekProgress = pos;
                progressUpToDate = false;
                startProgressThread();
            }
        }else
        {
            if(pos < bookmarkThresholdMs)
            {
                playerEngine.resumeAndSeek(-1);
                progressBar.setProgress(playerEngine.getCurrentPosition()); 
            }else
            {
                lastSeekProgress = pos;
                progressUpToDate = false;
                playerEngine.resumeAndSeek(pos);
                progressBar.setProgress(pos);
            }
            updateTimeLabel();
        }
        showControls();
        volumeBar.setMax(maxVolumeSteps);
        int cur = volumeToBar(playerEngine.getVolume());
        volumeBar.setProgress(cur);
    }
    
    /**
     * Steps the bar value down by a tenth of renderVolumeMax, clamped at 0, and sends it as a
     * percent; e.g. max 50 and bar 20 gives 15, sent as 30.
     */
    public void decreaseRemoteVolume(){
        int diff = renderVolumeMax/10;
        int currentVolume = volumeBar.getProgress() ;
        if(currentVolume-diff < 0){
            currentVolume = 0;
        }else{
            currentVolume = currentVolume - diff;
        }
        int progress=currentVolume*100/renderVolumeMax;
        dlnaController.setVolume(progress);
    }

    /**
     * Steps up by a tenth, clamped at renderVolumeMax; e.g. max 50 and bar 48 gives 50, sent as
     * 100.
     */
    public void increaseRemoteVolume(){
        int diff = renderVolumeMax/10;
        int currentVolume = volumeBar.getProgress() ;
        if(currentVolume+diff > renderVolumeMax){
            currentVolume = renderVolumeMax;
        }else{
            currentVolume = currentVolume+diff;
        }
        int progress= currentVolume*100/renderVolumeMax;
        dlnaController.setVolume(progress);
    }

    private void logByLevel(char level, String message) {
    	// Any level other than d, e and i logs as an error.
    	switch (level) {
    	case 'd':
    		Log.d("tagckb", "VideoPlayer : " + message);
    		break;
    	case 'e':
            Log.e("tagckb", "VideoPlayer : " + message);
    		break;
    	case 'i':
            Log.i("tagckb", "VideoPlayer : " + message);
    		break;
    	default:
            Log.e("tagckb", "VideoPlayer : " + message);
    		break;
    	}
    }

    private void castUrlToRender(String url, int seconds) {
        dlnaController.play(url, seconds,assetTitle);
    }

    public void restartCastPlayback() {
        // Resets the watcher, sends the URL from the current local position (0 when at or under 10
        // s), then restarts the watcher.
        dlnaController.resetWatcher();
        int pos = playerEngine.getCurrentPosition();
        if (pos > bookmarkThresholdMs) {
        	castUrlToRender(currentUrl, pos / 1000);
        } else {
        	castUrlToRender(currentUrl, 0);
        }
        dlnaController.startWatcher();
    }

    public class Renderreceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The render broadcast brings the device in MyApplication.upnpDevice; with a device
            // and no active cast, casting starts at once.
            if ("com.galtedex.easyshare.render".equalsIgnoreCase(intent.getAction())) {
            	dlnaDevice = MyApplication.upnpDevice;
                if(dlnaDevice == null){
                	Toast.makeText(VideoPlayer.this, getString(R.string.dlna_not_open), Toast.LENGTH_SHORT).show();
                } else if (!PlaybackState.playing) {
                    startCasting();
                }
            }
        }
    }
    public void syncPlayStateIcons(){
        // Compares against UPnP AVTransport transport-state strings; STOPPED also zeroes the bar,
        // and TRANSITIONING changes no icon.
        if (dlnaController.state.equals( "PLAYING")) {
        	portraitPlayButton.setBackgroundResource(R.drawable.btn_pause);
            playButton.setBackgroundResource(R.drawable.btn_pause);
        } else if(dlnaController.state.equals("STOPPED")){
        	portraitPlayButton.setBackgroundResource(R.drawable.btn_play);
            playButton.setBackgroundResource(R.drawable.btn_play);
            progressBar.setProgress(0);
        }else if(dlnaController.state.equals("PAUSED_PLAYBACK")){
        	portraitPlayButton.setBackgroundResource(R.drawable.btn_play);
            playButton.setBackgroundResource(R.drawable.btn_play);
        }else if(dlnaController.state.equals("TRANSITIONING")){
            Log.e("tagckb", "state is TRANSITIONING");
        }
    }
    
    public void updateRemoteStatus(String playedTime, String duration, int played, int total, int volume) {
        // Compares the previous report with the new one. If the last report was within 5 s of the
        // end and this one reports 0 played and 0 total, the renderer is stopped and the activity
        // exits, e.g. 3597 of 3600 followed by 0/0. The values are then stored and applied on the
        // main thread through MSG_REMOTE_STATUS.
        if ((totalSeconds > 0) && (remotePlayedSeconds > 0)
                && (totalSeconds - remotePlayedSeconds) < 5) {
            if (played == 0 && total == 0) {
                if (dlnaController != null)
                    dlnaController.stopAndFinish();
                exitPlayer();
            }
        }
        playedTimeLabel = playedTime;
        durationLabel = duration;
        remotePlayedSeconds = played;
        totalSeconds = total;
        volumeProgress = volume;
        messageHandler.sendEmptyMessage(MSG_REMOTE_STATUS);
    }

    public void cancelPendingPosition() {
        // Drops a status update that has not been applied yet.
        messageHandler.removeMessages(MSG_REMOTE_STATUS);
    }
    
    public void resetSeekFlags()
    {
        volumeRangeSet = false;
        durationRangeSet = false;
    }

    public void applyRemoteStatus() {
        // The volume bar switches to the renderer's range once per flag reset. The progress max
        // follows totalSeconds in ms and is rebuilt whenever the two disagree, e.g. a total of
        // 3600 needs a max of 3600000.
        if (!volumeRangeSet) {
            volumeBar.setMax(renderVolumeMax);
            volumeRangeSet = true;
        }
        if (totalSeconds != (progressBar.getMax()) / 1000)
            durationRangeSet = false;
        if (!durationRangeSet && totalSeconds > 0) {
            progressBar.setMax(totalSeconds * 1000);
            durationRangeSet = true;
        }

        // The status labels arrive already formatted from the renderer side, so they are shown as
        // given.
        dlnaController.releasePoster();
        playedTimeText.setText(playedTimeLabel);
        durationText.setText(durationLabel);
        progressBar.setProgress(remotePlayedSeconds * 1000);
        
        syncPlayStateIcons();
        
        volumeBar.setProgress(volumeProgress);
    }

}
