/*
 * Music player screen that plays a list of tracks either through a local MediaPlayer or on a UPnP
 * renderer, and can switch between the two while carrying the playback position across. onCreate
 * builds the track list from intent extras and then either prepares local playback or goes
 * straight to renderer control. Local progress comes from progressHandler, which re-posts itself
 * while playing. Renderer state comes from the StatusPoller thread, which queries the device once
 * a second and posts PollTask to the main thread to refresh the bars, times and play icon. Touch
 * drags, flings, hardware volume keys and buttons all lead into the same seek, volume and
 * mode-switch methods, which check renderMode and renderConnected to pick their target.
 */
package com.galtedex.imoker.music;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.media.MediaMusic;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;

import unnamed.DeviceCommon;
import unnamed.RendererActionPoster;
import unnamed.DlnaManager;
import unnamed.DlnaMediaUtil;
import unnamed.LoadingDialog3;
import unnamed.MediaEntry;
import unnamed.NetUtil;
import unnamed.PlayInfo;
import unnamed.WifiConnectUtil;

/**
 * 音乐播放页
 */
public class MusicShowActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = MusicShowActivity.class.getName();

    private TextView fileNameView; // 当前播放歌曲名称
    private TextView timeCurrentView; // 当前时间
    private TextView timeTotalView; // 歌曲总时间
    private SeekBar progressBar; // 总进度条
    private SeekBar volumeBar; // 音量条
    /**
     * Static, so the guide step reached outlives this activity instance within the process;
     * onClick moves it from 0 to 1 and hides the overlay when it is 1.
     */
    private static int guideStep = 0; // 引导步骤
    // file's index of playing
    private int currentIndex;

    private ImageView playBg;

    private ImageView playBgDlna;

    private RelativeLayout guideContent;

    private ImageView guideOneLeft, guideTwoLeft;

    private Button guideOneRight, guideTwoRight;

    private SharedPreferences prefs;

    private List<MediaMusic> mediaList; // 传递进来的歌曲列表

    /**
     * Set to "Play" in onPrepared and togglePlayPause, to "Pause" in togglePlayPause and to "Stop"
     * on completion; it is null until the first preparation finishes. The local stop in pauseLocal
     * leaves it at "Play", and onResume checks exactly that to restart.
     */
    private String playState; // 播放状态：'Play,Stop,Pause'

    /**
     * Milliseconds. The local progress loop writes it, pauseLocal saves it, PollTask copies the
     * renderer position into it, and completion and track changes zero it; onPrepared seeks to it
     * when it is above 0, which is how playback resumes.
     */
    private int position; // Seek position
    private MediaPlayer mediaPlayer;
    /**
     * Percentage from 0 to 100 from the buffering callback, scaled onto the bar's secondary
     * progress by progressHandler.
     */
    private int bufferPercent; // sound source buffer state
    private ImageResizer imageResizer;

    /**
     * Last state string reported by the renderer. The poller thread writes it and updatePlayButton
     * and toggleRenderPlayback read it on the main thread; it starts as TRANSITIONING, so a play
     * tap before any poll resends the whole track.
     */
    private String transportState = "TRANSITIONING";
    private Renderreceiver renderReceiver;

    private ImageButton playButton;
    private ImageButton stopButton;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton dlnaButton, volumeButton;
    private Button backButton;
    private ImageButton switchButton;
    private AudioManager audioManager = null;

    /**
     * True once a renderer device is known, either from MyApplication.upnpDevice in initViews or
     * from the render broadcast; render seeks and render volume changes need both this and
     * renderMode.
     */
    private boolean renderConnected = false;

    private boolean volumeVisible = false;

    /**
     * True between startDlnaControl and stopDlnaControl, that is, while a poller exists;
     * playRenderTrack starts control when it is false, and onBackPressed and onDestroy stop
     * control when it is true.
     */
    private boolean dlnaActive = false;

    /**
     * True while the screen drives the renderer instead of the local player; most handlers branch
     * on it.
     */
    private boolean renderMode = false;

    /**
     * Keeps the local progress loop in progressHandler running; clearing it ends the loop after
     * the current message.
     */
    private boolean playing = false;

    /**
     * Set by every onPause; onResume acts on it only for local playback that still reads "Play".
     */
    private boolean resumeOnShow = false;

    /** Whether the audio source is a network URL. */
    private boolean networkSource = false;

    private TextView renderTip;
    /**
     * Static, so the chosen renderer is shared by every instance of this screen in the process.
     */
    private static Device renderDevice;

    // evaluates if total duration has been initialized
    private boolean durationSet = false;
    /**
     * Set once a Seek has gone to the renderer, so PollTask does not send the resume seek to
     * renderResumePosition again; enterRenderMode and exitRenderMode clear it.
     */
    private boolean seekPending = false;
    /**
     * Created by the play-command callback in playRenderTrack and dismissed by the next PollTask
     * run.
     */
    private LoadingDialog3 loadingDialog;
    /**
     * Null whenever no renderer control is running; the volume key and volume drag paths check for
     * that.
     */
    private StatusPoller poller;

    private RendererActionPoster dlnaCommander;

    private ProgressDialog waitDialog;
    private MediaController mediaController;
    // 切换到渲染设备时的本地播放位置
    private int renderResumePosition;

    private GestureDetector gestureDetector = null;

    /**
     * Coordinates of the previous move event; drag deltas are measured from them, not from the
     * touch-down point.
     */
    private int lastX = 0, lastY = 0;
    private int startProgress = 0; // SeekBar在滑动事件下的起始进度
    private int seekDelta = 0; // 每次滑动引起的进度的偏移量
    private int screenWidth = 0; // 屏幕宽度
    private int screenHeight = 0; // 屏幕高度
    private int seekBarHeight = 0; // SeekBar的高度
    private int seekBarWidth = 0; // SeekBar的宽度
    private int[] seekBarLocation = new int[2]; // SeekBar在屏幕上的位置：[x, y]
    /**
     * Touch-down point, used to tell horizontal drags from vertical ones and to apply the 10 px
     * threshold; handleVolumeTouch stores the down Y in downX.
     */
    private int downX = 0, downY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings must come before setContentView, because requestWindowFeature
        // throws once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.music_control_window);
        Intent intent = getIntent();

        // Index of the track to start with; it defaults to the first track.
        currentIndex = intent.getIntExtra("show_current", 0);
        mediaList = intent.getParcelableArrayListExtra("music_media_tag");
        // Callers that have only addresses (online music, a media server) send two lists instead.
        ArrayList<String> uris = intent.getStringArrayListExtra("show_uriList");
        // Used only when no parcelable list arrived; if the name list is shorter or missing, the
        // extra tracks get a null name.
        if (mediaList == null && uris != null) {
            ArrayList<String> names = intent.getStringArrayListExtra("show_nameLIst");
            mediaList = new ArrayList<MediaMusic>();
            for (int i = 0; i < uris.size(); i++) {
                MediaMusic music = new MediaMusic();
                music.setUri(uris.get(i));
                music.setName(names != null && i < names.size() ? names.get(i) : null);
                mediaList.add(music);
            }
        }
        // For an empty or missing list the screen stays blank, and initViews is skipped, so
        // progressBar, mediaPlayer and renderReceiver stay null; the null checks in onTouchEvent,
        // onPause, onResume and onDestroy cover this case.
        if (mediaList == null || mediaList.size() == 0) {
            return;
        }

        // Only the starting track sets networkSource; next and previous do not recompute it.
        if (URLUtil.isNetworkUrl(mediaList.get(currentIndex).getUrl())) {
            networkSource = true;
        } else {
            networkSource = false;
        }
        if (networkSource) {
            // A network track with no connection ends onCreate here after the toast, leaving the
            // same uninitialised state as an empty list.
            if (!NetUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.net_connect_time_out,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 播放器初始化
        initViews();

        // The caller asks to go straight back to renderer control: the layout switches and polling
        // starts, and the local player is never prepared.
        if (intent.getBooleanExtra("back_to_control_tag", false)) {
            renderMode = true;
            showRenderLayout();
            startDlnaControl();
        } else {
            startLocalPlayback();
        }

        // Recognises the vertical flings that GestureListener turns into mode switches.
        gestureDetector = new GestureDetector(this, new GestureListener());

        guideContent = (RelativeLayout) findViewById(R.id.guide_content);
        guideContent.setOnClickListener(this);

        guideOneLeft = (ImageView) findViewById(R.id.guide_one_left);
        guideOneRight = (Button) findViewById(R.id.guide_one_right);
        guideOneRight.setOnClickListener(this);

        guideTwoLeft = (ImageView) findViewById(R.id.guide_two_left);
        guideTwoRight = (Button) findViewById(R.id.guide_two_right);
        guideTwoRight.setOnClickListener(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The guide overlay keeps showing until the user has finished it once, which stores
        // isMusicFirst as true.
        if (!prefs.getBoolean("isMusicFirst", false)) {
            guideContent.setVisibility(View.VISIBLE);
        }
        // Registers onEvent for string messages; onDestroy unregisters it.
        MyApplication.eventBus.register(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The views were never set up (see onCreate), so there is nothing for a touch to drive.
        if (progressBar == null) {
            return super.onTouchEvent(event);
        }
        // Screen size is read on the first touch and cached; handleVolumeTouch divides
        // screenHeight by the volume maximum to get its step size.
        if (0 == screenWidth || 0 == screenHeight) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point windowSize = new Point();
            wm.getDefaultDisplay().getSize(windowSize);
            screenWidth = windowSize.x;
            screenHeight = windowSize.y;
        }
        // SeekBar geometry is known only after layout, so it is measured on touch and measured
        // again while any value is still 0; seekBarWidth scales horizontal drags.
        if (0 == seekBarHeight || 0 == seekBarWidth || 0 == seekBarLocation[0] || 0 == seekBarLocation[1]) {
            progressBar.getLocationOnScreen(seekBarLocation);
            seekBarHeight = progressBar.getMeasuredHeight();
            seekBarWidth = progressBar.getMeasuredWidth();
        }

        // With the volume bar visible, touches right of x = 1000 adjust the volume. Otherwise the
        // gesture detector gets the first chance, since vertical flings switch modes, and any
        // event it does not consume becomes a progress drag.
        return  (volumeBar.isShown() && event.getX() > 1000) ? handleVolumeTouch(event) : 
                     (gestureDetector.onTouchEvent(event)) ? true : handleProgressTouch(event);
    }

    /**
     * Turns a horizontal drag anywhere on the screen into a seek. Each move adds the pixels
     * travelled since the previous event, times max / width, to the current progress. For example,
     * a 240000 ms track on an 800 px bar gives 300 ms per pixel, so a 20 px move right jumps 6000
     * ms ahead. The scale is an integer quotient, taken before the multiplication.
     */
    private boolean handleProgressTouch(MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) event.getX();
            downY = (int) event.getY();
            lastX = (int) event.getX();
            lastY = (int) event.getY();
            // Baseline progress for the first move event.
            startProgress = progressBar.getProgress();
            break;
        case MotionEvent.ACTION_MOVE:
            // Drags that are more vertical than horizontal since touch-down leave the progress
            // alone.
            if(Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                // 水平滑动
                if (event.getX() < lastX) { // 手指向左滑动
                    seekDelta = (int)((lastX - event.getX()) * (progressBar.getMax() / seekBarWidth));
                    // Progress changes only after the finger is more than 10 px from the down
                    // point, so taps and small jitter do not seek.
                    if (Math.abs(lastX-downX)>10)
                    	progressBar.setProgress(startProgress - seekDelta);
                }
                else { // 手指向右滑动
                    seekDelta = (int)((event.getX() - lastX) * (progressBar.getMax() / seekBarWidth));
                    if (Math.abs(lastX-downX) > 10)
                    	progressBar.setProgress(startProgress + seekDelta);
                }
				// The local player follows the bar during the drag.
				if (Math.abs(lastX-downX) > 10)
					mediaPlayer.seekTo(progressBar.getProgress());
            }
            lastX = (int) event.getX();
            lastY = (int) event.getY();
            // Reset after every event, so the next delta builds on the progress just set.
            startProgress = progressBar.getProgress();
            break;
        case MotionEvent.ACTION_UP:
            // The renderer gets a single Seek on release, and only for a horizontal drag that
            // actually moved, in render mode with a device connected.
            if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY) && renderMode && renderConnected && Math.abs(lastX-downX) > 0) {
            	seekPending = true;
                seekRender(progressBar.getProgress());
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Vertical drags on the right side change the volume one step at a time; each step needs
     * screenHeight / max pixels, for example 1080 / 15 = 72 px. The local stream volume follows
     * every move, and in render mode the final bar value goes to the renderer on release.
     */
    private boolean handleVolumeTouch(MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // downX holds the touch-down Y here; ACTION_UP measures the whole drag against it.
            downX = (int) event.getY();
            lastY = (int) event.getY();
            startProgress = volumeBar.getProgress();
            Log.i(TAG, "abcdef-- lastLocationY="+lastY);
            Log.i(TAG, "abcdef-- lastPgIndex="+startProgress);
            break;
        case MotionEvent.ACTION_MOVE:
            
            if (event.getY() < lastY) { // 手指向上滑动
                // Moving up raises the volume one step once the finger has covered a full step
                // since lastY. lastY moves only when a step is taken, so slow drags add up.
                if (lastY - event.getY() > screenHeight / volumeBar.getMax()) {
                    volumeBar.setProgress(startProgress + 1);
                    lastY =(int) event.getY();
                }
            }
            else { // 手指向下滑动
                if (event.getY()-lastY > screenHeight / volumeBar.getMax()) {
                	volumeBar.setProgress(startProgress - 1);
                	lastY =(int) event.getY();
                }
            }
            // Applied on every move event, in render mode as well.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBar.getProgress(), 0);
    
            startProgress = volumeBar.getProgress();
            break;
        case MotionEvent.ACTION_UP:
            // On release in render mode, the bar value is sent only if the whole drag covered at
            // least one step; cancelPending stops the poller's next refresh from resetting the
            // bar.
            if (!(Math.abs(event.getY()-downX)<screenHeight / volumeBar.getMax()) && renderMode && renderConnected) {
                setRenderVolume(volumeBar.getProgress());
                if (poller != null)
                    poller.cancelPending();
            }
            break;
        default:
            break;
        }
        return true;
    }
    /**
     * Finds the controls, sets up art loading, creates the MediaPlayer with its listeners and
     * registers the render receiver; onCreate calls it once. The player callbacks use progressBar
     * and the time views, so those are looked up before the listeners are set.
     */
    private void initViews() {
        playButton = (ImageButton) findViewById(R.id.control_play);
        prevButton = (ImageButton) findViewById(R.id.prev);
        nextButton = (ImageButton) findViewById(R.id.next);
        dlnaButton = (ImageButton) findViewById(R.id.btn_dlna);
        volumeButton = (ImageButton) findViewById(R.id.volume);
        backButton = (Button) findViewById(R.id.btn_back);
        fileNameView = (TextView) findViewById(R.id.rendering_file_name);
        playBg = (ImageView) findViewById(R.id.play_bg);
        playBgDlna = (ImageView) findViewById(R.id.play_bg_dlna);
        switchButton = (ImageButton) findViewById(R.id.btn_switch);
        renderTip = (TextView) findViewById(R.id.renderer_control_tip);
        // cache
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("browser_image_cache");
        // image loader
        imageResizer = new ImageFetcher(this, 360);
        // The adapter maps an index in mediaList to what loadImage fetches (the track's title), so
        // loadImage(currentIndex, playBg) shows the current track's art.
        imageResizer.setAdapter(imageAdapter);
        //图片占位
        imageResizer.setLoadingImage(R.drawable.music_play_bg2);
        imageResizer.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

        // A renderer chosen earlier in the app marks this screen as connected at once and switches
        // the device-button icon.
        if (MyApplication.upnpDevice != null) {
            renderDevice = MyApplication.upnpDevice;
            renderConnected = true;
        	dlnaButton.setImageResource(R.drawable.button_render_list);
		}

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        timeCurrentView = (TextView) findViewById(R.id.time_current);
        timeTotalView = (TextView) findViewById(R.id.time);
        progressBar = (SeekBar) findViewById(R.id.renderer_progress);
        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        volumeBar = (SeekBar) findViewById(R.id.volume_bar);
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener());
        // The volume bar first spans the music stream's range; PollTask later changes the range to
        // 100 for the renderer.
        initVolumeRange();

        final ControlClickListener controlListener = new ControlClickListener();

        // One player serves every track: startLocalPlayback resets it before each new source, and
        // onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
        	public void onBufferingUpdate(MediaPlayer mp, int percent) {
        		bufferPercent = percent;
            }
        });
		
        // Runs after both prepare() and prepareAsync(). It sets the bar range to the duration,
        // starts the progress loop and closes the network wait dialog. It then starts playback
        // and, when a saved position exists (after a resume or a return from the renderer), seeks
        // to it.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// 初始化完成
        		progressBar.setMax(mp.getDuration());
        		timeCurrentView.setText(formatTime(mp.getCurrentPosition()));
        		timeTotalView.setText(formatTime(mp.getDuration()));
        		playing = true;
    			progressHandler.sendEmptyMessage(0);
    	        if (networkSource && waitDialog != null && waitDialog.isShowing()) {
        			waitDialog.dismiss();
                }
                playState = "Play";
                mediaPlayer.start();
               
                if (position > 0) {
                	mediaPlayer.seekTo(position);
                }
			}
		});
		
        // Playback stops at the end of a track with no automatic advance; clearing playing ends
        // the progress loop, and position 0 makes the next start begin from the top.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playState = "Stop";
        		position = 0;
        		playButton.setImageResource(R.drawable.btn_play);
        		playing = false;
			}
		});
        
        playButton.setOnClickListener(controlListener);
        prevButton.setOnClickListener(controlListener);
        volumeButton.setOnClickListener(controlListener);
        nextButton.setOnClickListener(controlListener);
        dlnaButton.setOnClickListener(controlListener);
        backButton.setOnClickListener(controlListener);
        switchButton.setOnClickListener(controlListener);

        fileNameView.setText(mediaList.get(currentIndex).getAlbum());
        if (mediaList != null && mediaList.get(currentIndex).getTitle() != null){
            Log.e(TAG,"ArtUrl" +mediaList.get(currentIndex).getTitle());
            imageResizer.loadImage(currentIndex, playBg);
        } else {
        	playBg.setImageResource(R.drawable.music_play_bg2);
        }
        // 注册 render广播（播控中心广播）
        registerRenderReceiver();
    }
    
    /**
     * 注册render广播(播控中心广播)
     */
    private void registerRenderReceiver() {
        // Listens for the render broadcast and for ringer-mode changes, both delivered to
        // Renderreceiver, which acts only on the render action; onDestroy unregisters it.
        renderReceiver = new Renderreceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galtedex.easyshare.render");
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        registerReceiver(renderReceiver, filter);

    }
    

    /**
     * 启动播放本地音乐
     */
    private void startLocalPlayback() {
        // Resets the player first, so it can be called in any player state, including after stop()
        // in pauseLocal or enterRenderMode. A failure while setting the source shows a toast and
        // leaves the player idle, with the pause icon already shown.
        try {
            playButton.setImageResource(R.drawable.btn_pause);
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(mediaList.get(currentIndex).getUrl());
            prepareLocal();
        } catch (Exception e) {
        	Toast.makeText(this, "Don not surpport this soft media!", 0).show();
        }

    }
    
    private void prepareLocal() {
    	try {
    		// Network sources prepare asynchronously behind a spinner that onPrepared dismisses;
    		// local files prepare synchronously. Exceptions are swallowed, so a failed prepare
    		// shows no message.
    		if (networkSource) {
    			// show loading dialog
    			waitDialog = new ProgressDialog(this);
    			waitDialog.setMessage(getString(R.string.load_waiting));
                // set round cursor
    			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    			waitDialog.show();
    			mediaPlayer.prepareAsync();
    		} else {
    			mediaPlayer.prepare();
    		} 
    	} catch (Exception ee) {
    		
    	}
    }

    /**
     * Turns milliseconds into mm:ss, for example 125000 → 125 s → "02:05". Minutes never roll over
     * into hours, so 3725000 gives "62:05".
     */
    public String formatTime(int time) {
        int totalSeconds = time / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
    /**
     * 消息接收，扫码连接设备
     * @param message
     */
	public void onEvent(String message) {
		// The event bus delivers this because of the onEvent(String) signature; only this message,
		// with erweimaType 2, starts a connection using the eight values stored on MyApplication.
		if ("eventbus_type_erweima_start".equals(message)) {
			if (MyApplication.erweimaType == 2) {
				WifiConnectUtil.connectDeviceWithErweima(this,MyApplication.erweimaArg1,MyApplication.erweimaArg2,MyApplication.erweimaArg3,MyApplication.erweimaArg4,MyApplication.erweimaArg5,MyApplication.erweimaArg6,MyApplication.erweimaArg7,MyApplication.erweimaArg8);
			}
		}
	}
    protected void onPause() {
        // 百度统计
        StatService.onPause(this);

        super.onPause();
        // Only a playing local track is paused here; pauseLocal saves the position first.
        if (mediaPlayer != null && playState != null && "Play".equalsIgnoreCase(playState)) {
        	pauseLocal();
            playing = false;
        }
        resumeOnShow = true;
    }

    protected void onResume() {
        // 百度统计
        StatService.onResume(this);

        super.onResume();
        // 本地播放被暂停过，恢复播放
        if (resumeOnShow && !renderMode && mediaPlayer != null && playState != null && "Play".equalsIgnoreCase(playState)) {
        	// Network streams resume through togglePlayPause; local files are re-prepared from the
        	// saved position, and the icon, flag and progress loop are restored by hand.
        	if (networkSource) {
        		togglePlayPause();
        	} else {
                resumeLocal();
                playButton.setImageResource(R.drawable.btn_pause);
                playing = true;
                progressHandler.sendEmptyMessage(0);
                resumeOnShow = false;
        	}
        }
    }

     /**
      * Saves the position, then pauses network streams (which keeps the prepared stream) and stops
      * local files, which then need the fresh prepare that resumeLocal provides. A stop does not
      * change playState, so it stays "Play" for onResume.
      */
     private void pauseLocal() {
    	position = mediaPlayer.getCurrentPosition();
    	if (networkSource) {
    		togglePlayPause();
    	} else {
            mediaPlayer.stop();
    	}
	}
    
    /**
     * Re-prepares from the start and seeks to the saved position; onPrepared seeks there again
     * once preparation completes.
     */
    private void resumeLocal() {
    	startLocalPlayback();
    	mediaPlayer.seekTo(position);
	}
    
    /**
     * Switches between pause and start based on playState, keeping playState, playing, the icon
     * and the progress loop in step. Any state other than "Play", including null and "Stop",
     * counts as paused.
     */
    private void togglePlayPause() {
        if("Play".equalsIgnoreCase(playState)) {
            mediaPlayer.pause();
            playState = "Pause";
            playing = false;
            playButton.setImageResource(R.drawable.btn_play);
        }else{
            mediaPlayer.start();
            playState = "Play";
        	playButton.setImageResource(R.drawable.btn_pause);
            playing = true;
            progressHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Local progress loop on the main thread. Each message 0 reads the player position, updates
     * the bar and the time text, and queues the next message at once, so the loop runs until
     * playing becomes false.
     */
    Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // 播放过程中，不断发消息更新播放进度状态
                if (playing) {
                	if (mediaPlayer != null) {
                		position = mediaPlayer.getCurrentPosition();
                	}
                	// Buffer percentage scaled to the bar's millisecond range; for example, 50 %
                	// of 200000 gives 100000.
                	progressBar.setSecondaryProgress(bufferPercent*progressBar.getMax()/100);
                    progressBar.setProgress(position);
                    timeCurrentView.setText(formatTime(position));
                    progressHandler.sendEmptyMessage(0);
                }
                break;
            }
        }
    };
    
    /**
     * start dlna control
     */
    private void startDlnaControl() {
    	// Sets the controller and commander before starting the poller, because its first pass
    	// already calls mediaController. Every call creates a new poller thread.
    	dlnaActive = true;
    	// init main media control vars
    	mediaController = DlnaManager.getInstance().getController();
		dlnaCommander = RendererActionPoster.getInstance();
		dlnaCommander.setContext(this);
        dlnaCommander.setController(mediaController);
        // start polling
        poller = new StatusPoller();
        // Does nothing on a new poller, since it resets only once pollTask exists, and run()
        // creates pollTask.
        poller.resetState();
        poller.start();
    }

    /**
     * stop dlna status poller
     */
    private void stopDlnaControl() {
    	dlnaActive = false;
        // stopPolling only clears the flag, so the thread ends after its current pass and sleep;
        // the reference is dropped at once so later code sees no poller.
        if (poller != null && poller.isAlive()) {
            poller.stopPolling();
            poller = null;
        }
        if (dlnaCommander != null) {
			dlnaCommander.dismissDialogs();
			dlnaCommander.release();
        }
    }
    
    /**
     * Background thread that reads the volume range, transport state, position and volume from the
     * renderer once a second. It stores them in its own fields and in the activity's
     * transportState, then posts PollTask to the main looper to display them. PollTask reads these
     * fields on the main thread.
     */
    class StatusPoller extends Thread {
        private String durationText, currentTime;
        private int durationMs;
        private int volumeLevel;
        public int volumeMin, volumeMax;
        private boolean running;
        private int positionMs;
        private Handler handler;
        private PollTask pollTask;
        /**
         * Set by cancelPending to skip one PollTask post; run() clears it again.
         */
        private Boolean skipNext = false;

        public int getVolumeLevel() {
        	return volumeLevel;
        }
        
        public final void stopPolling() {
            this.running = false;
        }

        /**
         * Called after a seek or volume command is sent: it drops any queued refresh and skips the
         * next one, so the bar keeps the user's value for at least one more poll cycle.
         */
        public void cancelPending() {
            synchronized (skipNext) {
                handler.removeCallbacks(pollTask);
                skipNext = true;
            }
        }

        public void resetState() {
            final PollTask tempTask = pollTask;
            if ( tempTask != null ) {
                durationSet = false;
                durationMs = 0;
                positionMs = 0;
            }
        }

        @Override
        public void run() {
        	running = true;
            // The handler is built on the main looper inside run, so handler and pollTask exist
            // only after the thread has started.
            handler = new Handler(MusicShowActivity.this.getMainLooper());
            pollTask = new PollTask();
            // Each pass runs the four renderer queries in order, posts one UI refresh unless it is
            // skipped, and sleeps 1 s; an interrupt ends the loop.
            while (running) {
            	updateVolumeRange();
            	updateTransportState();
	            updatePosition();
	            updateVolume();
                synchronized (skipNext) {
                    if (skipNext) {
                        skipNext = false;
                    } else {
                        handler.post(pollTask);
                    }
                }
                try {
					sleep(1000);
				} catch (InterruptedException e) {
					break;
				}
            }
        }

        /**
         * Drops the hours field: "01:02:05" → "02:05". Any text without three colon-separated
         * parts gives "00:00".
         */
        private String formatDuration(String hhmmss) {
            String[] hms = hhmmss.split(":");
            if (hms.length < 3) {
                return "00:00";
            } else {
                return hms[1] + ":" + hms[2];
            }
        }

        private void updateTransportState() {
            // The state is taken from index 0 of the transport info; a null reply keeps the
            // previous state.
            String[] infoValues = mediaController.getTransportInfo(renderDevice);
            if (infoValues != null)
                transportState = infoValues[0];
        }
        
		/**
		 * Index 1 of the position info is the track duration and index 4 the current time, both as
		 * h:mm:ss. The duration is parsed again only when its text changes, for example "0:03:20"
		 * → (0·3600 + 3·60 + 20)·1000 = 200000 ms. The current time is converted the same way on
		 * every pass, and parse errors are logged while the previous values stay.
		 */
		private void updatePosition() {
			String[] position = mediaController.getPositionInfo(renderDevice);
			if (position == null) {
				Log.w(TAG, "getPositionInfo fail,maybe "
						+ renderDevice.getFriendlyName()
						+ "dont't implements the getPositionInfo");
				return;
			} else {
				try {
					String duration = null;
					if (durationText == null || !durationText.equals(position[1])) {
						duration = position[1];
						durationText = position[1];
						String[] t_array = duration.split(":");
						if (t_array.length!=3) {
							Log.e(TAG, "get a wrong format of TRACKDURATION=-==================================="
									);
							return;
						}
						duration = ((Integer.valueOf(t_array[0])*3600)
								+(Integer.valueOf(t_array[1])*60)
								+Integer.valueOf(t_array[2]))*1000+"";
						durationMs = Integer.valueOf(duration);
					}
					
					currentTime = position[4];
					String[] current_t_array = currentTime.split(":");
					if (current_t_array.length!=3) {
						Log.e(TAG, "get a wrong format of TRACKDURATION"
								);
						return;
					}
					String current_position = ((Integer.valueOf(current_t_array[0])*3600)
							+(Integer.valueOf(current_t_array[1])*60)
							+Integer.valueOf(current_t_array[2]))*1000+"";
					positionMs = Integer.valueOf(current_position);
				} catch (Exception e) {
					Log.d(TAG, "exception in updateTransportPosition "
							+ e);
				}
            }
        }

        /**
         * Index 0 is parsed as the level; a null or unparsable reply counts as 0, which PollTask
         * then puts on the volume bar.
         */
        final void updateVolume() {
            String[] volumeStr = mediaController.getVolume(renderDevice);
            if (volumeStr == null) {
                volumeLevel = 0;
            }
            else {
                try {
                    volumeLevel = Integer.valueOf(volumeStr[0]);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    volumeLevel = 0;
                }
            }
        }

		/**
		 * Converts the renderer's dB minimum and maximum through dbToVolumeLevel. A null reply
		 * zeroes both values, while empty strings keep the previous ones.
		 */
		final void updateVolumeRange() {
			String[] response = mediaController.getVolumeDBRange(renderDevice);
			if (response == null) {
				Log.w(TAG, "getMaxVolume fail,maybe MediaServer "
						+ renderDevice.getFriendlyName()
						+ " dont't implements the getMaxVolume");
				volumeMin = 0;
				volumeMax = 0;
			} else {
				if (response[0] != null && response[0].length() > 0
						&& response[1] != null && response[1].length() > 0) {
					volumeMin = dbToVolumeLevel(Integer.valueOf(response[0]));
					volumeMax = dbToVolumeLevel(Integer.valueOf(response[1]));
				}
			}
		}

        /**
         * Main-thread half of the poller. On its first run it sets the volume bar range to 100. It
         * then matches the progress range to durationMs, closes the play-loading dialog and, in
         * render mode, copies the renderer's times, position, play state and volume onto the
         * screen.
         */
        class PollTask implements Runnable {
            private boolean initialized = false;
            @Override
            public void run() {
                if (!initialized) {
                    volumeBar.setMax(100);
                    initialized = true;
                }
                
                // A changed duration, for example a new track, forces the range to be set again; a
                // zero duration keeps the old range.
                if (durationMs != progressBar.getMax()) {
                    durationSet = false;
                }
                if (!durationSet && durationMs > 0) {
                    durationSet = true;
                    progressBar.setMax(durationMs);
                }
                
                if (loadingDialog != null) {
        			loadingDialog.dismiss();
        			loadingDialog = null;
                }
                
                if (renderMode) {
                    if (!StringUtil.isEmpty(currentTime)) {
                    	if (currentTime.contains(":")) {
                            timeCurrentView.setText(formatDuration(currentTime));
                    	}
                    }
                    // Resume hand-off: once the renderer reports PLAYING after enterRenderMode,
                    // one Seek to the local position saved at switch time is sent, but only if
                    // that position was more than 10 s in; seekPending stops it from repeating.
                    if (!seekPending && "PLAYING".equalsIgnoreCase(transportState)) {
                    	if (renderResumePosition > 10000 ) {
                            seekPending = true;
                            seekRender(renderResumePosition);
                		} 
                    }
                    if (!StringUtil.isEmpty(durationText)) {
                    	if (durationText.contains(":")) {
                    		timeTotalView.setText(formatDuration(durationText));
                    	}
                    }

                    // Copies the renderer position into position, so exitRenderMode can restart
                    // the local player from there.
                    if (durationMs > 0) {
                        progressBar.setProgress(positionMs);
                        position = positionMs;
                    } else {
                        progressBar.setProgress(0);
                    }
                    
                    updatePlayButton();
                    // The renderer's level goes onto the bar whose range was set to 100 on the
                    // first run.
                    volumeBar.setProgress(volumeLevel);
                }
            }
        }
    }

    /**
     * 切换到下一首，到达列表末尾时提示
     */
    private boolean nextTrack() {
        // Moves currentIndex forward and updates the name. At the end of the list it steps back,
        // shows a toast and returns false, so callers skip loading; previousTrack does the same at
        // index 0.
        currentIndex++;
        if (currentIndex >= mediaList.size()) {
            currentIndex--;
            Toast.makeText(this, getString(R.string.reached_list_end), Toast.LENGTH_SHORT).show();
            return false;
        }else {
            fileNameView.setText(mediaList.get(currentIndex).getAlbum());
            return true;
        }
    }
    
    private boolean previousTrack() {
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = 0;
            Toast.makeText(this, getString(R.string.reached_list_end), Toast.LENGTH_SHORT).show();
            return false;
        }else {
            fileNameView.setText(mediaList.get(currentIndex).getAlbum());
            return true;
        }
    }
    

	/**
	 * Sends the entry at currentIndex to the renderer. It resolves the URL, takes the text after
	 * the last dot as the file type (".../song.mp3" → "mp3"), sets DIDL metadata on the controller
	 * and sends play. Renderer control is started first when needed, because mediaController and
	 * dlnaCommander come from startDlnaControl. A null URL sends nothing.
	 */
	private void playRenderTrack(int index) {
		if (!dlnaActive) {
			startDlnaControl();
		}
		String mediaUrl = DlnaMediaUtil.resolveUrl(mediaList.get(currentIndex).getUrl());
		if (mediaUrl != null) {
			String type = mediaUrl.substring(mediaUrl.lastIndexOf(".")+1, mediaUrl.length());
			String metaData = DlnaMediaUtil.buildDidlItem(mediaList.get(currentIndex).getAlbum(), mediaUrl,
					"object.item.audioItem", DlnaMediaUtil.buildProtocolInfo(
							"audio", type));
			mediaController.setMetadata(metaData);
			dlnaCommander.sendCommand("play", renderDevice, mediaUrl);
			// For media types other than 2, a loading dialog appears when the command reports
			// back, and the next PollTask run closes it; type 2 gets no listener.
			RendererActionPoster.ResultCallback listener = null;
			if (MediaEntry.getMediaType(mediaUrl) != 2) {
				listener = new RendererActionPoster.ResultCallback() {
					@Override
					public void onResult(Object extra) {
						loadingDialog = LoadingDialog3.create(MusicShowActivity.this);
						loadingDialog.show();
					}
				};
			}
			dlnaCommander.setListener(listener);
		}
	}

	/**
	 * Local playback follows the thumb the whole time; the renderer gets one Seek with the last
	 * value when the thumb is released.
	 */
	class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        int pendingProgress;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if ( fromUser ) {
                pendingProgress = progress;
                seekLocal(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if( renderMode && renderConnected ) {
                seekPending = true;
                seekRender(pendingProgress);
            }
        }
    }

    /**
     * Locally, the stream volume follows the thumb; in render mode only the value at release is
     * sent, and the next poll refresh is skipped so the bar is not reset.
     */
    class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
        int pendingVolume;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if ( fromUser ) {
                pendingVolume = progress;
                if (!renderMode) {
                    int curVolume = volumeBar.getProgress();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if( renderMode && renderConnected ) {
                int renderVolume = pendingVolume;
                setRenderVolume(renderVolume);
                poller.cancelPending();
            }
        }
    }

    /**
     * Maps the renderer's UPnP transport state to the icon: PLAYING shows pause, while STOPPED and
     * PAUSED_PLAYBACK show play. STOPPED also empties the bar, and other states leave the icon
     * unchanged.
     */
    private void updatePlayButton() {
        if ( transportState.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.btn_pause);
        } else if( transportState.equals("STOPPED") ) {
        	playButton.setImageResource(R.drawable.btn_play);
            progressBar.setProgress(0);
        } else if( transportState.equals("PAUSED_PLAYBACK") ) {
            playButton.setImageResource(R.drawable.btn_play);
        } else if (transportState.equals("TRANSITIONING")) {
        	Log.d(TAG, "state is TRANSITIONING");
        }
    }


    private void resetPosition() {
        position = 0;
    }

    // seek on the render device
    private void seekRender(int progress) {
        int s = progress /1000;
        int h = s / 3600;
        int m = s / 60 - h * 60;
        s = s % 60;
        if (dlnaCommander != null) {
			dlnaCommander
					.sendCommand("Seek", renderDevice, "ABS_TIME",
							String.format("%02d:%02d:%02d", h, m, s));
			dlnaCommander.setListener((RendererActionPoster.ResultCallback)null);
        }
        if (poller != null)
            poller.cancelPending();
    }

    /**
     * Ignored in render mode, where the local player is stopped.
     */
    private void seekLocal(int progress) {
        if (!renderMode) {
        	mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Picks the command from the last polled state: PLAYING sends pause, and STOPPED or
     * PAUSED_PLAYBACK send play. Any other state, including the initial TRANSITIONING, resends the
     * current track. The icon set here is replaced by updatePlayButton on the next poll.
     */
    private void toggleRenderPlayback() {
        if (transportState.equals("PLAYING")) {
            dlnaCommander.sendCommand("pause", renderDevice);
            dlnaCommander.setListener((RendererActionPoster.ResultCallback)null);
            playButton.setImageResource(R.drawable.btn_pause);
        }else if(transportState.equals("STOPPED")
                || transportState.equals("PAUSED_PLAYBACK")) {
            dlnaCommander.sendCommand("play", renderDevice);
            dlnaCommander.setListener((RendererActionPoster.ResultCallback)null);
            playButton.setImageResource(R.drawable.btn_play);
        } else {
            playRenderTrack(currentIndex);
        }
    }

    /**
     * Sends the level unchanged, with a null listener, so no dialog follows the result.
     */
    public void setRenderVolume(int level) {
    	dlnaCommander.sendCommand("setVolume", renderDevice, level);
    	dlnaCommander.setListener((RendererActionPoster.ResultCallback)null);
    }

    /**
     * Play, next and previous act on the renderer only when renderMode and renderConnected both
     * hold, and on the local player only outside render mode; in render mode without a device they
     * do nothing.
     */
    class ControlClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if( v.equals(playButton) ) {
                if( renderMode && renderConnected ) {
                    toggleRenderPlayback();
                }else if(!renderMode) {
                    togglePlayPause();
                }
            }else if (v.equals(stopButton)) {
            	boolean isStop = DlnaManager.getInstance().getController().stop(renderDevice);
                if (!isStop) Toast.makeText(MusicShowActivity.this, getString(R.string.renderer_control_stop_fail), Toast.LENGTH_SHORT).show();
            }else if( v.equals(nextButton) ) {
                if (renderMode && renderConnected) {
                    if (nextTrack()) {
                        resetPosition();
                        playRenderTrack(currentIndex);
                    }
                }else if(!renderMode) {
                    if (nextTrack()) {
                    	
                        if (mediaList.get(currentIndex).getTitle() != null) {
                        	imageResizer.loadImage(currentIndex, playBg);
                        } else {
                        	playBg.setImageResource(R.drawable.music_play_bg2);
                        }
                        resetPosition();
                        startLocalPlayback();
                    }
                }
            }else if( v.equals(prevButton) ) {
                if( renderMode && renderConnected ) {
                    if (previousTrack()) {
                        resetPosition();
                        playRenderTrack(currentIndex);
                    }
                }else if(!renderMode) {
                    if (previousTrack()) {
                        if (mediaList.get(currentIndex).getTitle() != null) {
                        	imageResizer.loadImage(currentIndex, playBg);
                        } else {
                        	playBg.setImageResource(R.drawable.music_play_bg2);
                        }
                        resetPosition();
                        startLocalPlayback();
                    }
                }
            }else if( v.equals(volumeButton) ) {
                if(volumeVisible) {
                    hideVolumeBar();
                }else {
                    showVolumeBar();
                    // 弹出SeekBar以调节本地音量
                    if (!renderMode) {
                        // When the bar opens outside render mode, it is first loaded with the
                        // current stream volume.
                        adjustVolume(0);
                    }
                }
            }else if( v.equals(dlnaButton) ) {
                DlnaMediaUtil.showFragment(MusicShowActivity.this,0, getFragmentManager());
                DlnaMediaUtil.triggerSearch();
            }else if( v.equals(backButton) ) {
            	onBackPressed();
            }else if( v.equals(switchButton) ) {
                // The switch button leaves render mode after stopping the renderer, or otherwise
                // tries to connect to one.
                if( renderMode ) {
                    stopRenderPlayback();
                    exitRenderMode();
                }else {
                    connectRender();
                }
            }
        }
    }

    /**
     * When already connected, the switch happens at once. Otherwise the remembered remote device
     * is selected, or the device list is opened; in those cases this call does not enter render
     * mode, and Renderreceiver does so when the render broadcast arrives.
     */
    private void connectRender() {
        if (renderConnected) { // DLAN已连接，显示渲染设备
            enterRenderMode();
        } else {
            if (MyApplication.remoteDevice != null) {
                DeviceCommon.selectDlanDevice(MyApplication.remoteDevice,
                        MusicShowActivity.this);
			} else {
				DlnaMediaUtil.showFragment(MusicShowActivity.this, 0, getFragmentManager());

			}
        }
    }

    /**
     * Stops local playback (clearing playing ends the progress loop) and saves the local position
     * for PollTask's resume seek. With a device connected, it clears seekPending and sends the
     * track. It sets MyApplication.debugMode, which exitRenderMode clears.
     */
    private void enterRenderMode() {
        if (renderDevice != null) {
            renderTip.setVisibility(View.VISIBLE);
            renderTip.setText(getString(R.string.dlan_control_music_tip, renderDevice.getFriendlyName()));
        }
        renderMode = true;
        playing = false;
        mediaPlayer.stop();
        showRenderLayout();
        renderResumePosition = position;
        if (renderConnected) {
            seekPending = false;
            playRenderTrack(currentIndex);
		}
        MyApplication.debugMode = true;
    }

    private void showRenderLayout() {
        hideVolumeBar();
        switchButton.setImageResource(R.drawable.button_connect_render);
        playBg.setVisibility(View.GONE);
        playBgDlna.setVisibility(View.VISIBLE);
    }

    /**
     * Clears render mode and stops polling before startLocalPlayback, whose onPrepared seeks to
     * position, the last renderer position PollTask copied there, so local playback continues
     * where the renderer was.
     */
    private void exitRenderMode() {
        renderTip.setVisibility(View.INVISIBLE);
        renderMode = false;
        seekPending = false;
        showLocalLayout();
        stopDlnaControl();
        MyApplication.debugMode = false;
        startLocalPlayback();
    }

    private void showLocalLayout() {
        hideVolumeBar();
        renderResumePosition = 0;
        playBg.setVisibility(View.VISIBLE);
        playBgDlna.setVisibility(View.GONE);
        switchButton.setImageResource(R.drawable.button_disc_render);
    	if (mediaList != null &&  mediaList.get(currentIndex).getTitle() != null) {
    		imageResizer.loadImage(currentIndex, playBg);
    	} else {
    		playBg.setImageResource(R.drawable.music_play_bg2);
    	}
    }

    /**
     * Sends stop to the renderer; the switch button and the downward fling call it before
     * exitRenderMode.
     */
    private void stopRenderPlayback() { // 停止渲染播放状态
        dlnaCommander.sendCommand("stop", renderDevice);
        dlnaCommander.setListener(null);
    }

    /**
     * Restores the bar's range to the music stream maximum; the volume keys call this first
     * because PollTask may have changed the range to 100.
     */
    private void initVolumeRange() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(max);
    }


    /**
     * 控制音量的执行方式
     * @param direction 0:显示当前音量 1:增大 2:减小
     */
    private void adjustVolume(int direction) {
        // Works from the stream's actual volume rather than the bar; for example, at 7, direction
        // 1 sets both the bar and the stream to 8. Any other direction value does nothing.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        switch(direction) {
        case 0:
            volumeBar.setProgress(currentVolume);
            break;
        case 1:
            volumeBar.setProgress(currentVolume + 1);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume + 1, 0);
            break;
        case 2:
            volumeBar.setProgress(currentVolume - 1);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume - 1, 0);
            break;
        }
    }

    private void hideVolumeBar() {
        volumeBar.setVisibility(View.INVISIBLE);

        volumeVisible = false;
    }

    private void showVolumeBar() {
        volumeBar.setVisibility(View.VISIBLE);

        volumeVisible = true;
    }

    /**
     * Handles only the render action: it takes the renderer from MyApplication.upnpDevice, marks
     * it connected, sends the current track and, when not already in render mode, enters it. A
     * ringer-mode broadcast passes through without any effect.
     */
    public class Renderreceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if("com.galtedex.easyshare.render".equalsIgnoreCase(action)) {
                renderDevice = MyApplication.upnpDevice;
                if (renderDevice == null) {
                    Toast.makeText(MusicShowActivity.this, getString(R.string.dlna_not_open), Toast.LENGTH_SHORT).show();
                }else {
                    renderConnected = true;
                    dlnaButton.setImageResource(R.drawable.button_render_list);
                    playRenderTrack(currentIndex);
                    if(!renderMode) {
                        enterRenderMode();
                    }
                }
            }

        }
    }

    /**
     * 声音映射：将分贝值转换为音量等级
     * @param db method param
     * @return int
     */
    public static int dbToVolumeLevel(int db) {
        // Piecewise-linear map from dB to a level. Above −24 dB it adds 44 (−10 → 34); from −24
        // down to −47 it adds 64 and halves (−30 → 17); from −48 down it adds 72 and divides by 3
        // (−60 → 4), raising negative results to 0 (−80 → 0).
        int result;
        if (db > -24) {
            result = db + 44;
        } else if ( db > -48 ) {
            result = (db + 64) / 2;
        } else {
            result = (db + 72) /3;
            if( result < 0 ) result = 0;
        }
        return result;
    }


    /** 
     * 渲染模式下返回时保存当前播放信息
     */
    @Override
    public void onBackPressed() {
        // Stops polling before leaving; in render mode the list and index are stored on
        // MyApplication.currentMedia with mediaType 2.
        if( dlnaActive ) {
            stopDlnaControl();
        }
        playing = false;
        if(renderMode) {
            PlayInfo playInfo = new PlayInfo();
            playInfo.currentIndex = currentIndex;
            playInfo.mediaType = 2;
            playInfo.mediaList = mediaList;
            MyApplication.currentMedia = playInfo;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the player and the receiver created in initViews; both are null when onCreate
        // returned early.
        super.onDestroy();
        if( mediaPlayer != null) {
            mediaPlayer.release();
        }
        if( renderReceiver != null ) {
            unregisterReceiver(renderReceiver);
        }
        if( dlnaActive ) {
            stopDlnaControl();
        }
        MyApplication.eventBus.unregister(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Key-down presses of the volume keys are consumed. In render mode only the first press,
        // not its repeats, sends the polled level ±10 (for example 40 → 50), and locally the
        // stream moves one step. Key-up events match neither inner branch and go to super.
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (action == KeyEvent.ACTION_DOWN) {
                if (renderMode) {
                    if (renderConnected
                            && event.getRepeatCount() <= 0
                            && poller != null) { // prevent repeat keypress
                        setRenderVolume(poller.getVolumeLevel() + 10);
                        poller.cancelPending();
                    }
                    return true;
                }
                else {
                    initVolumeRange();
                    adjustVolume(1);
                    return true;
                }
            }
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (action == KeyEvent.ACTION_DOWN) {
                if (renderMode) {
                    if (renderConnected
                            && event.getRepeatCount() <= 0
                            && poller != null) { // prevent repeat keypress
                        setRenderVolume(poller.getVolumeLevel() - 10);
                        poller.cancelPending();
                    }
                    return true;
                }
                else {
                    initVolumeRange();
                    adjustVolume(2);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            // With the volume bar visible, flings starting at x of 1000 or more are left alone,
            // matching the volume area in onTouchEvent.
            return volumeBar.isShown() ? ((e1.getX() < 1000) ? handleFling(e1,e2) : false ) : handleFling(e1,e2);
        }
        
        private boolean handleFling(MotionEvent e1, MotionEvent e2) {
            // An upward fling of more than 100 px connects or switches to the renderer, and a
            // downward one leaves render mode if control is active; anything else is not consumed,
            // so the touch can still become a drag.
            if (e1.getY() - e2.getY() > 100 && !renderMode) {
                connectRender();
            } else if (e2.getY() - e1.getY() > 100 && renderMode && dlnaActive) {
                stopRenderPlayback();
                exitRenderMode();
            } else {
                return false;
            }

            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Guide overlay: tapping the background moves from page one to page two and then dismisses
        // the guide for good. Each page's button jumps straight to page two or dismisses, and
        // neither button changes guideStep.
        switch (v.getId()) {
        case R.id.guide_content:
            if (guideStep == 0) {
                guideStep++;
                guideOneLeft.setVisibility(View.GONE);
                guideOneRight.setVisibility(View.GONE);
                guideTwoLeft.setVisibility(View.VISIBLE);
                guideTwoRight.setVisibility(View.VISIBLE);
            } else if (guideStep == 1) {
                guideContent.setVisibility(View.GONE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isMusicFirst", true);
                editor.commit();
            }

            break;
        case R.id.guide_one_right:
            guideOneLeft.setVisibility(View.GONE);
            guideOneRight.setVisibility(View.GONE);
            guideTwoLeft.setVisibility(View.VISIBLE);
            guideTwoRight.setVisibility(View.VISIBLE);
            break;
        case R.id.guide_two_right:
            guideContent.setVisibility(View.GONE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isMusicFirst", true);
            editor.commit();
            break;
        }
    }
    /**
     * Supplies ImageFetcher: loadImage(index, view) asks getItem(index), here the track title,
     * within getSize() entries.
     */
    private ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {

        @Override
        public Object getItem(int num) {
            return mediaList.get(num).getTitle();
        }

        @Override
        public int getSize() {
            return mediaList.size();
        }
    };
}
