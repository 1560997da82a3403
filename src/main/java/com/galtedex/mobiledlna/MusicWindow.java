/*
 * Shows a full-screen music player for a playlist held in static lists, driving one MediaPlayer
 * from a dedicated looper thread so that the blocking setDataSource and prepare calls never run on
 * the UI thread. The UI thread sends command codes to playerHandler, and the player thread reports
 * back through the UiHandler with time-refresh and play-failed codes. A ProgressTimer thread
 * requests a time refresh every second. A TagLoadTask reads ID3v1 title, artist and album off the
 * UI thread for each new track. Key presses, list clicks, broadcast intents and DLNA
 * device-removal events all funnel into play, togglePlayPause, stopPlayback and releaseAndFinish,
 * and setPlaylist must be called before the activity is launched.
 */
package com.galtedex.mobiledlna;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.farng.mp3.id3.ID3v1;
import org.farng.mp3.id3.ID3v1_1;

import unnamed.DlnaManager;

public class MusicWindow extends Activity
{
    /**
     * Created on the UI thread in setupPlayer, but loaded, started and paused through messages on
     * the player thread; seeking, time display and release still touch it directly from the UI
     * thread.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Command codes for playerHandler only. They may share values with the UiHandler codes
     * (SHOW_TIME, EXIT, SHOW_PLAY_MUSIC_FAILED, PLAY_MUSIC_PRO) because each set goes to a
     * different handler and is distinct within its own.
     */
    private final static int RESET_MUSIC = 1;

    private final static int PAUSE_MUSIC = 3;

    private final static int PLAY_MUSIC_FILE = 2;

    private final static int STOP_MUSIC = 5;

    /**
     * UiHandler code that refreshes the time labels and the seek bar; it is sent by ProgressTimer,
     * by a successful load and by user seeks.
     */
    private final static int SHOW_TIME = 3;

    private final static int RESUME_MUSIC = 4;

    private final static int EXIT = 4;

    /**
     * Completion behaviour indexes; switchPlayMode cycles through them modulo NUM_PLAY_MODES, so
     * the values must stay 0 to NUM_PLAY_MODES-1.
     */
    private final static int PLAY_MODE_SINGLE = 0;

    private final static int PLAY_MODE_CIRCUS = 1;

    private final static int PLAY_MODE_SEQUENCE = 2;

    private final static int NUM_PLAY_MODES = 3;

    /**
     * Compared with the event type passed to the DLNA listener; only this value stops playback and
     * closes the window.
     */
    private final static int DEVICE_REMOVE = 1;

    private final static String TAG = "HomePlayer";

    /**
     * Written on the player thread around prepare and read on the UI thread before querying the
     * player's position, hence volatile.
     */
    private volatile boolean mIsPrepared;

    private ImageButton playButton;

    private ImageButton pauseButton;

    private ImageButton stopButton;

    private ImageButton lastButton;

    private ImageButton nextButton;

    // play content mode
    private ImageButton modeSingleButton;

    private ImageButton modeSequnceButton;

    private ImageButton modeCircusButton;

    private TextView musicNameText;

    private TextView artistText;

    private TextView albumText;

    private SeekBar progressBar;

    private TextView currTimeText;

    private TextView totalTimeText;

    private ListView musicList;

    /**
     * Shared by every instance and read directly by the adapter, so replacing it must be followed
     * by notifyDataSetChanged; it is set through setPlaylist before launch or by the broadcast
     * receiver.
     */
    private static ArrayList<String> playPaths;

    /**
     * Parallel to playPaths: titles.get(i) labels the row for playPaths.get(i), so both lists must
     * have the same length.
     */
    private static ArrayList<String> titles;

    /**
     * Both the highlighted row and the track the next play call loads; arrow keys can move it
     * ahead of what is actually playing until the key is released.
     */
    private int currentIndex;

    private int initialIndex;

    /**
     * Taken from the launching intent and used only to decide whether a removed DLNA device holds
     * the file being shown.
     */
    private String filePath;

    private ProgressTimer timer;

    private Handler handler;

    private Thread invokeThread;

    private int currTimeSecond;

    private int totalTimeSecond;

    private BaseAdapter mainAdapter;

    /**
     * Starts at circus mode, so the first mode press moves to sequence and the next to single.
     */
    private int mCurrent_play_mode = PLAY_MODE_CIRCUS;

    /**
     * Path last sent to the player; it starts empty so the first play always loads rather than
     * resuming.
     */
    private String currentPath = "";

    private TagLoadTask task;

    private File seekToFile;

    /**
     * When true, play shows the cannot-play-all toast and returns; onCreate sets it false.
     */
    private boolean playAllBlocked;

    // 表示当前界面是否是活动的界面
    public static boolean isActive = false;

    private MusicReceiver receiver;

    private DlnaManager.DlanListener deviceControl;

    /**
     * Indexes of tracks that failed to play, each stored once; when its size reaches the playlist
     * size, play refuses to start anything.
     */
    private ArrayList<Integer> strList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musicwindow);
        receiver = new MusicReceiver(MusicWindow.this);
        isActive = true;
        playAllBlocked = false;
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.music_background));
        strList = new ArrayList<Integer>();
        Bundle b = this.getIntent().getExtras();
        // The intent must carry extras with focusIndex and filePath, and focusIndex must be a
        // valid index into playPaths because onCreate plays it immediately.
        initialIndex = b.getInt("focusIndex");
        currentIndex = initialIndex;
        filePath = b.getString("filePath");

        //listview适配器
        mainAdapter = new BaseAdapter()
        {

            @Override
            public int getCount()
            {

                // Reads the static list at call time, so the count follows whatever setPlaylist
                // last stored.
                return playPaths.size();
            }

            @Override
            public Object getItem(int arg0)
            {

                return arg0;
            }

            @Override
            public long getItemId(int arg0)
            {

                return arg0;
            }

            @Override
            public View getView(int pos, View inputView, ViewGroup arg2)
            {

                LayoutInflater li = getLayoutInflater();
                ViewHolder holder;
                // Only the label is cached in the holder; the picture view is looked up again on
                // every call.
                if (inputView == null)
                {
                    inputView = li.inflate(R.layout.music_listitem, null);
                    holder = new ViewHolder();
                    holder.label = (TextView)inputView.findViewById(R.id.music_listitem_content);
                    inputView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder)inputView.getTag();
                }

                holder.pic = (ImageView)inputView.findViewById(R.id.music_listitem_pic);
                holder.label.setText(titles.get(pos));
                // Rows are recycled, so the background is set on both branches; otherwise a reused
                // row would keep an old highlight.
                if (currentIndex == pos)
                {
                    inputView.setBackgroundResource(R.drawable.music_list_focuse);
                }
                else
                {
                    inputView.setBackgroundResource(R.drawable.white);
                }

                return inputView;
            }

            final class ViewHolder
            {
                ImageView pic;
                TextView label;
            }

        };

        mIsPrepared = false;
        handler = new UiHandler();
        findViews();
        setupPlayer();

        // Looper thread that owns every slow MediaPlayer call; it runs until onDestroy quits its
        // looper.
        invokeThread = new Thread(new Runnable()
        {
            public void run()
            {
                Looper.prepare();
                playerHandler = new Handler()
                {// 注意是在子线程中

                    public void handleMessage(Message msg)
                    {
                        switch (msg.what)
                        {
                            case RESET_MUSIC:
                                mediaPlayer.reset();
                                break;
                            case RESUME_MUSIC:
                                mediaPlayer.start();
                                break;
                            case PAUSE_MUSIC:
                                if (mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.pause();
                                    Log.v(TAG, "Do pause");
                                }
                                break;
                            case STOP_MUSIC:
                                try
                                {
                                    mediaPlayer.pause();
                                    mediaPlayer.seekTo(0);
                                }
                                catch (IllegalStateException e)
                                {
                                    Log.w(TAG, "stop ignored, player not available");
                                }
                                break;
                            case PLAY_MUSIC_FILE:

                                // A newer play request is already queued, so this one is dropped.
                                // When next is pressed rapidly, only the last chosen track is
                                // actually prepared.
                                if (hasMessages(PLAY_MUSIC_FILE))
                                {
                                    Log.v(TAG, "give up this play msg,will dealwith next");
                                    break;
                                }

                                String strPath = (String)msg.obj;
                                try
                                {
                                    Log.d(TAG, "before setDatasource!");
                                    // Cleared before reset so that time refreshes arriving during
                                    // reset and prepare do not query an unprepared player.
                                    mIsPrepared = false;
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(strPath);
                                    Log.d(TAG, "setDatasource end!");
                                    mediaPlayer.prepare();
                                    mIsPrepared = true;
                                    // Duration is in milliseconds and is stored in whole seconds,
                                    // for example 215400 ms becomes 215.
                                    totalTimeSecond = (mediaPlayer.getDuration() / 1000);

                                    mediaPlayer.start();
                                    Log.d(TAG, "play started");
                                    // Refreshes the labels at once instead of waiting up to a
                                    // second for the next timer tick.
                                    handler.sendEmptyMessage(SHOW_TIME);
                                }
                                catch (IllegalStateException e)
                                {
                                    Log.v(TAG, "IllegalStateException");
                                    // Re-queues a load of currentPath, which is the most recently
                                    // requested track and not necessarily the path in this
                                    // message.
                                    msg = playerHandler.obtainMessage(PLAY_MUSIC_FILE, 0, 0, currentPath);
                                    playerHandler.sendMessage(msg);
                                    break;

                                }
                                catch (Exception e)
                                {
                                    // Records the current index as failed unless it is already in
                                    // the list, keeping each index at most once so the all-failed
                                    // test in play counts distinct tracks.
                                    int i = 0;
                                    for (; i < strList.size(); i++)
                                    {
                                        // 文件已经播放失败过
                                        if (currentIndex == strList.get(i))
                                        {
                                            break;
                                        }
                                    }
                                    if (i == strList.size())
                                    {
                                        strList.add(currentIndex);

                                    }

                                    Log.e(TAG, "MusicWindow play exception is " + e);
                                    // Hands the failure to the UI thread, which shows a toast and
                                    // moves to the next track.
                                    msg = handler.obtainMessage(SHOW_PLAY_MUSIC_FAILED, 0, 0, null);
                                    handler.sendMessage(msg);
                                    e.printStackTrace();
                                    break;

                                }
                                break;

                            default:
                                Log.w(TAG, "do default in switch-case!");
                        }

                    }

                };

                Looper.loop();// Start processing messages

            }

        });

        invokeThread.start();
        // play() below posts to the handler that the player thread creates.
        while (playerHandler == null) {
            Thread.yield();
        }

        // The timer only posts SHOW_TIME, which is harmless before the first load because
        // mIsPrepared is still false.
        timer = new ProgressTimer();
        timer.start();
        // 根据点击listitem 找到当前文件播放
        play(playPaths.get(currentIndex));
        musicList.setSelection(currentIndex);
        musicList.setFocusableInTouchMode(true);

        // 主界面按钮响应
        playButton.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {
                togglePlayPause();
            }

        });

        lastButton.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {
                playPrevious();
            }

        });

        nextButton.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {
                playNext();
            }

        });

        // All three mode buttons share one listener; only the button for the current mode is
        // visible, and pressing it moves to the next mode.
        OnClickListener changeModeClick = new OnClickListener()
        {
            public void onClick(View v)
            {
                Log.d("HomePlayer","chamge mode once!");
                switchPlayMode();
            }

        };

        modeSingleButton.setOnClickListener(changeModeClick);
        modeSequnceButton.setOnClickListener(changeModeClick);
        modeCircusButton.setOnClickListener(changeModeClick);

        pauseButton.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {
                togglePlayPause();
            }

        });

        stopButton.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {

                stopPlayback();

            }

        });

        // 监听磁盘删除消息
        deviceControl = new DlnaManager.DlanListener()
        {
            // Acts through the two handlers instead of touching the player or views directly, so
            // the stop runs on the player thread and the exit on the UI thread.
            @Override
            public void onDeviceEvent(int aType, String aUrl)
            {

                
                Log.v(TAG,
                        "DEVICE_REMOVE msg,url is " + aUrl);

                // The removed device's URL must be a prefix of the launching file path; events for
                // other devices are ignored.
                if (filePath != null && filePath.startsWith(aUrl))
                {
                    // 首先stop,如果在播放，直接退出播放此文件的界面

                    if (aType == DEVICE_REMOVE)
                    {
                        playerHandler.sendEmptyMessage(STOP_MUSIC);
                        handler.sendEmptyMessage(EXIT);
                    }
                }

            }

        };

        DlnaManager.getInstance().addListener(deviceControl);

    }

    /**
     * Deletes the given file if it exists and only logs the outcome; a failed delete is not
     * retried.
     */
    private void deleteSeekToFile(File seekToFile)
    {
        // 删除临时文件
        if (seekToFile != null && seekToFile.exists())
        {
            if (!seekToFile.delete())
            {
                Log.w(TAG, "file exist but delete faile! ");
            }
            else
            {
                Log.d(TAG, "file exist and " + this.seekToFile + " is deleted!");
            }

        }
        else
        {

            Log.d(TAG, "file is null or is not exist");
        }
    }

    /**
     * Ticks once a second and posts SHOW_TIME to the UI handler while its flag stays true.
     */
    public class ProgressTimer extends Thread
    {

        private boolean bStop = true;

        public void run()
        {
            while (bStop)
            {
                try
                {
                    sleep(1000);
                }
                catch (InterruptedException ie)
                {
                    ie.printStackTrace();
                }
                // Posts even when sleep was interrupted, so an interrupt produces an early refresh
                // and not an exit.
                handler.sendEmptyMessage(SHOW_TIME);
            }
        }

        /**
         * Always clears the flag whatever argument is passed; the loop ends after its current
         * sleep and one last refresh.
         */
        public void requestStop(boolean bStop)
        {
            this.bStop = false;
        }

    }

    private void findViews()
    {
        musicList = (ListView)findViewById(R.id.MusicList);
        playButton = (ImageButton)findViewById(R.id.PlayButton);
        stopButton = (ImageButton)findViewById(R.id.StopButton);
        pauseButton = (ImageButton)findViewById(R.id.PauseButton);

        lastButton = (ImageButton)findViewById(R.id.LastButton);
        nextButton = (ImageButton)findViewById(R.id.NextButton);

        modeSingleButton = (ImageButton)findViewById(R.id.ModeButtonSingle);
        modeSequnceButton = (ImageButton)findViewById(R.id.ModeButtonSequence);
        modeCircusButton = (ImageButton)findViewById(R.id.ModeButtonCircus);

        musicNameText = (TextView)findViewById(R.id.MusicName);
        artistText = (TextView)findViewById(R.id.MusicArtist);
        albumText = (TextView)findViewById(R.id.MusicAlbum);

        progressBar = (SeekBar)findViewById(R.id.PlayProgress);
        // Progress is measured in thousandths of the track, so 500 means halfway.
        progressBar.setMax(1000);
        currTimeText = (TextView)findViewById(R.id.PassedTime);
        totalTimeText = (TextView)findViewById(R.id.TotalTime);

        musicList.setAdapter(mainAdapter);

        /** list监听keyevent */
        KeyHandler onkey1 = new KeyHandler();
        musicList.setOnKeyListener(onkey1);

        // Only changes made by the user seek; the programmatic setProgress calls from SHOW_TIME
        // arrive with fromUser false and are ignored.
        progressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                try
                {
                    if (fromUser)
                    {
                        Log.d(TAG, "seek to progress is  " + progress
                                + "total time is " + totalTimeSecond);
                        Log.d(TAG, "before seek pasttime is " + currTimeSecond);

                        // Gives milliseconds as progress times total seconds; with a 240 s track
                        // and progress 500 this is 500 * 1000 * 240 / 1000 = 120000 ms, i.e.
                        // 02:00.
                        Long seekTimeLong = progress * 1000L * (totalTimeSecond) / 1000;
                        // seekTo takes an int, so a result beyond its range is clamped rather than
                        // allowed to wrap negative.
                        if (seekTimeLong > Integer.MAX_VALUE)
                        {

                            mediaPlayer.seekTo(Integer.MAX_VALUE);
                        }
                        else
                        {
                            int seekTimeInt = seekTimeLong.intValue();
                            mediaPlayer.seekTo(seekTimeInt);
                        }

                        // Reads the position back from the player rather than trusting the
                        // requested time, so the label shows where the seek actually landed.
                        currTimeSecond = mediaPlayer.getCurrentPosition()
                                / 1000;

                        // 滑动进度条马上显示时间
                        handler.sendEmptyMessage(SHOW_TIME);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Moves the highlight to the tapped row before playing it, so the adapter redraws the
        // focus background on the new row.
        musicList.setOnItemClickListener(new OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                currentIndex = position;
                mainAdapter.notifyDataSetChanged();
                play(playPaths.get(position));

            }

        });

        musicNameText.setText(getResources().getString(R.string.music_name));
        artistText.setText(getResources().getString(R.string.music_creator));
        albumText.setText(getResources().getString(R.string.music_album));
        
    }
    
    
    /**
     * Builds the player and its three callbacks; mediaPlayer must exist before the player thread
     * starts handling messages.
     */
    private void setupPlayer()
    {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // For errors other than the excluded code, the handling is the same as a load exception:
        // reset the buttons, record the failed index once, and ask the UI to skip ahead.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {

            public boolean onError(MediaPlayer mp, int what, int extra)
            {

                Log.i(TAG, "Error on Listener, what: " + what
                        + " extra: " + extra);
                // 忽略 what 为 -38 的错误
                if (what != -38)
                {
                    pauseButton.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);

                    int i = 0;
                    for (; i < strList.size(); i++)
                    {
                        if (currentIndex == strList.get(i))
                        {
                            break;
                        }
                    }
                    if (i == strList.size())
                    {
                        strList.add(currentIndex);

                    }
                    // PLAY_MUSIC_PRO shares the UiHandler branch with SHOW_PLAY_MUSIC_FAILED, so
                    // both lead to a toast and playNext.
                    Message msg = handler.obtainMessage(PLAY_MUSIC_PRO, 0, 0, null);
                    handler.sendMessage(msg);

                }

                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and advance a second time.
                return true;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
        {

            public void onBufferingUpdate(MediaPlayer mp, int percent)
            {

                Log.i(TAG, "Update buffer: " + Integer.toString(percent)
                        + "%");
            }
        });

        // Chooses what follows the end of a track from mCurrent_play_mode.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {

            public void onCompletion(MediaPlayer arg0)
            {

                Log.i(TAG, "musicPlayer onCompletion");

                switch (mCurrent_play_mode)
                {

                // 单曲循环，发送resume消息重新播放
                    case PLAY_MODE_SINGLE:

                        // Calling start after completion plays the same track again from the
                        // beginning, without reloading it.
                        playerHandler.sendEmptyMessage(RESUME_MUSIC);
                        break;

                    case PLAY_MODE_CIRCUS:

                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                playNext();
                            }
                        });

                        break;

                    case PLAY_MODE_SEQUENCE:

                        // Sequence mode stops after the last entry, showing the play button; on
                        // every other entry it advances exactly as circus mode does.
                        if (currentIndex != playPaths.size() - 1)
                        {
                            playNext();

                        }
                        else
                        {
                            playButton.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.INVISIBLE);
                        }
                        break;

                    default:
                        break;
                }

            }

        });

    }


    /**
     * The UI's own record of pause state; togglePlayPause flips it and stopPlayback sets it,
     * without asking the player.
     */
    private boolean paused = false;


    /**
     * Plays a path, or resumes it if it is the one already loaded. It also restarts the tag lookup
     * and posts the load to the player thread.
     */
    private void play(String strPath)
    {
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        paused = false;
        // When every index is in strList, for example three tracks all recorded as failed, nothing
        // is tried and the buttons go back to the stopped look.
        if (strList.size() == playPaths.size() || playAllBlocked)
        {
            Toast toast = Toast.makeText(MusicWindow.this, getResources()
                    .getString(R.string.music_cannot_playall), 1000);
            toast.show();
            Log.d(TAG, "playMusic do none, return!");
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);

            return;

        }

        // Same path as the last load: the player keeps its prepared source, so a resume message
        // continues from the current position.
        if (strPath.equals(currentPath))
        { // 如果当前点击播放的地址和前一个地址相同则接着上次的文件走
            Log.d(TAG, "replay filepath is " + currentPath);
            playerHandler.sendEmptyMessage(RESUME_MUSIC);
        }
        else
        {
            Log.v(TAG, "play strPath is " + strPath);
            Message msg;

            currentPath = strPath;
            // Stops a tag lookup still running for the previous track so that its result cannot
            // overwrite the new track's labels.
            if (task !=null&&task.getStatus() != AsyncTask.Status.FINISHED)
            {
                task.cancelLoad();
            }
            // Shows the bare labels until the new tags arrive.
            musicNameText.setText(getResources().getString(R.string.music_name));
            artistText.setText(getResources().getString(R.string.music_creator));
            albumText.setText(getResources().getString(R.string.music_album));
            // Reads tags for the entry at currentIndex, which callers keep pointing at strPath.
            task = (TagLoadTask)new TagLoadTask().execute(new String[] {playPaths.get(currentIndex)});

            // The path travels as the message object, and the player thread reads it back from
            // msg.obj.
            msg = playerHandler.obtainMessage(PLAY_MUSIC_FILE, 0, 0, currentPath);
            playerHandler.sendMessage(msg);

        }

    }

   
    
    /**
     * Flips between pause and resume using the paused flag; the button swap happens at once while
     * the player acts when its thread reaches the message.
     */
    private void togglePlayPause()
    {
        if (!paused)
        {
            playerHandler.sendEmptyMessage(PAUSE_MUSIC);

            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            paused = true;
        }
        else
        {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            playerHandler.sendEmptyMessage(RESUME_MUSIC);
            paused = false;

        }
    }
    
    
    /**
     * STOP_MUSIC pauses and seeks to zero instead of calling MediaPlayer.stop, so the player stays
     * prepared and a later resume plays from the start without reloading.
     */
    private void stopPlayback()
    {
        try
        {
            if (mediaPlayer != null)
            {
                playerHandler.sendEmptyMessage(STOP_MUSIC);
                currTimeSecond = 0;

                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                paused = true;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
    
    
    /**
     * Runs on the UI thread and handles failure skips, time refreshes and exit requests posted
     * from other threads.
     */
    class UiHandler extends Handler
    {
        private UiHandler()
        {
        }

        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Both failure codes take the same path: a toast, then the next track.
                case SHOW_PLAY_MUSIC_FAILED:
                    // switch not On purpose
                case PLAY_MUSIC_PRO:
                    Log.d(TAG, "handled message is  " + msg.what
                            + " play next");
                    Toast.makeText(
                            MusicWindow.this,
                            getResources().getString(R.string.music_cannot_play),
                            1000).show();
                    playNext();
                    break;
                    
                case SHOW_TIME:
                    int currMinute = 0, currSecond = 0;
                    int totalMinute = 0, totalSecond = 0;
                    try
                    {
                        // While unprepared, both times are forced to zero so the labels show 00:00
                        // and the bar empties.
                        if (mIsPrepared)
                        {
                            if (mediaPlayer.isPlaying())
                            {
                                currTimeSecond = mediaPlayer.getCurrentPosition() / 1000;
                            }

                        }
                        else
                        {
                            currTimeSecond = 0;
                            totalTimeSecond = 0;
                        }

                        if (currTimeSecond <= 0)
                        {
                            currTimeSecond = 0;
                        }

                        // An unknown or zero duration is replaced by the current time, or by 1, so
                        // the division below never divides by zero; the total label then shows
                        // 00:00.
                        if (totalTimeSecond <= 0)
                        {
                            totalTimeSecond = currTimeSecond != 0 ? currTimeSecond : 1;
                            totalMinute = 0;
                            totalSecond = 0;
                        }
                        else
                        {
                            totalMinute = totalTimeSecond / 60;
                            totalSecond = totalTimeSecond % 60;
                        }

                        currMinute = currTimeSecond / 60;
                        currSecond = currTimeSecond % 60;

                    }
                    catch (Exception e)
                    {
                        Log.w(TAG, "get music time error!");
                        currTimeSecond = 0;
                        totalTimeSecond = 1;

                    }

                    // 显示时间
                    currTimeText.setText(String.format("%02d:%02d", currMinute, currSecond));
                    totalTimeText.setText(String.format("%02d:%02d", totalMinute, totalSecond));

                    // 显示进度
                    try
                    {
                        // Thousandths of the track played, for example 60 s of 240 s gives 60 *
                        // 1000 / 240 = 250.
                        progressBar.setProgress(currTimeSecond * 1000 / totalTimeSecond);
                    }
                    catch (Exception e)
                    {
                        progressBar.setProgress(1000);

                    }
                    break;

                case EXIT:
                    // 释放播放器并退出
                    releaseAndFinish();
                    break;

                default:
                    Log.w(TAG, "do default in switch-case!");
            }
        }
    }
    
    
    /**
     * Handles keys on the list. Up and down move only the highlight on press and start playback on
     * release; left and right act on release only, so a held key does one thing.
     */
    class KeyHandler implements OnKeyListener
    {
        private KeyHandler()
        {
        }

        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            boolean konsumed = false;
            {
                // Press events: left, right, space, enter, centre, back and call are consumed
                // here, while up and down stay unconsumed so the list sees them too.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // 左右键在按下时只消费事件，松开时再处理
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    {
                        konsumed = true;
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        konsumed = true;
                    }
                    else if ((keyCode == KeyEvent.KEYCODE_SPACE)
                            || (keyCode == KeyEvent.KEYCODE_ENTER)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
                    {
                        // 空格或者回车 暂停/播放
                        togglePlayPause();
                        konsumed = true;
                    }
                    else if (keyCode == KeyEvent.KEYCODE_BACK)
                    {

                        releaseAndFinish();
                        konsumed = true;
                    }

                    else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    {

                        // At the first row the up key changes nothing here.
                        if (currentIndex > 0)
                        {
                            currentIndex--;
                            musicList.smoothScrollToPosition(currentIndex);
                            if (musicList.getSelectedItemPosition() == -1)
                            {
                                musicList.setSelection(currentIndex + 1);

                            }
                            mainAdapter.notifyDataSetChanged();
                        }
                    }

                    else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    {

                        if (currentIndex < playPaths.size() - 1)
                        {
                            currentIndex++;
                            musicList.smoothScrollToPosition(currentIndex);
                            if (musicList.getSelectedItemPosition() == -1)
                            {
                                musicList.setSelection(currentIndex - 1);

                            }
                            mainAdapter.notifyDataSetChanged();
                        }
                    }

                    else if (keyCode == KeyEvent.KEYCODE_CALL)
                    {
                        konsumed = true;
                    }
                }
                else
                {
                    // Release events: left cycles the play mode, right stops playback, and up or
                    // down play the row highlighted during the press.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    {
                        // dpad左键监听
                        switchPlayMode();
                        konsumed = true;
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        // dpad右键停止播放
                        stopPlayback();
                        konsumed = true;
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                            || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    {
                        Log.v(TAG, "key up or key down is " + keyCode);
                        // Plays whatever row the preceding presses left highlighted; play resumes
                        // instead if it is the track already loaded.
                        play(playPaths.get(currentIndex));
                        konsumed = true;

                    }
                }
            }

            return konsumed;
        }

    }

    /**
     * Wraps past the end, so with four tracks index 3 becomes 0; the highlight and list position
     * are updated before play is called.
     */
    public void playNext()
    {

        currentIndex++;
        if (currentIndex == playPaths.size())
        {
            currentIndex = 0;
        }

        musicList.smoothScrollToPosition(currentIndex);
        musicList.setSelection(currentIndex);
        mainAdapter.notifyDataSetChanged();
        play(playPaths.get(currentIndex));

    }

    /**
     * Wraps below zero, so index 0 becomes the last index, for example 3 with four tracks.
     */
    public void playPrevious()
    {
        currentIndex--;
        if (currentIndex < 0)
        {
            currentIndex = playPaths.size() - 1;
        }
        musicList.smoothScrollToPosition(currentIndex);
        musicList.setSelection(currentIndex);
        mainAdapter.notifyDataSetChanged();
        play(playPaths.get(currentIndex));

    }

    /**
     * Cycles single to circus to sequence and back, and shows only the button for the new mode.
     */
    private void switchPlayMode()
    {

        mCurrent_play_mode++;
        mCurrent_play_mode = mCurrent_play_mode % NUM_PLAY_MODES;
        Log.v(TAG, "mCurrentPlayMode = " + mCurrent_play_mode);

        // play content mode
        modeSingleButton.setVisibility(View.INVISIBLE);
        modeSequnceButton.setVisibility(View.INVISIBLE);
        modeCircusButton.setVisibility(View.INVISIBLE);

        switch (mCurrent_play_mode)
        {
            case PLAY_MODE_SINGLE:

                modeSingleButton.setVisibility(View.VISIBLE);
                break;

            case PLAY_MODE_CIRCUS:
                modeCircusButton.setVisibility(View.VISIBLE);
                break;

            case PLAY_MODE_SEQUENCE:
                modeSequnceButton.setVisibility(View.VISIBLE);
                break;
            default:
                Log.w(TAG, "do default in switch-case!");

        }
    }

    
    
    /**
     * Any pause stops and releases the player and finishes the activity, so the window never keeps
     * playing once it leaves the foreground.
     */
    @Override
    protected void onPause()
    {
        ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
        RunningTaskInfo info = am.getRunningTasks(1).get(0);
        ComponentName componentInfo = info.topActivity; // 顶端运行activity
        try
        {
            // stop throws if the player is not in a stoppable state; the error is logged and
            // release still follows.
            mediaPlayer.stop();
        }
        catch (Exception e)
        {
            Log.d(TAG, "musicPlayer stop exception");
        }
        releaseAndFinish();
        super.onPause();

        if (!componentInfo.getPackageName().equals(getApplication().getPackageName()))
        {
        }

    }

    /**
     * Tears down in order: pending loads are dropped, the player thread's looper quits, the timer
     * is told to stop, temporary data, listeners and the receiver are removed.
     */
    @Override
    protected void onDestroy()
    {

        playerHandler.removeMessages(PLAY_MUSIC_FILE);
        // Ends Looper.loop on the player thread so that the thread can exit.
        playerHandler.getLooper().quit();
        timer.requestStop(false);
        deleteSeekToFile(seekToFile);
        DlnaManager.getInstance().removeListener(deviceControl);
        
        // A lookup still running is cancelled with interruption, and its labels are never applied
        // because showInfo checks isCancelled.
        if (task !=null&&task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
            task = null;
        }
        isActive = false;
        Log.d(TAG, "music window destroy");
        // Pairs with the registerReceiver call in the MusicReceiver constructor.
        unregisterReceiver(receiver);
        super.onDestroy();

    }

    /**
     * The result code is the offset from the starting track, so launching at index 2 and leaving
     * at index 5 returns 3.
     */
    private void releaseAndFinish()
    {

        // 释放播放器
        mediaPlayer.release();
        setResult(currentIndex - initialIndex);
        finish();

    }

    /**
     * Stores the given lists themselves; must be called before the activity is launched, because
     * onCreate reads playPaths immediately.
     */
    public static void setPlaylist(ArrayList<String> pPlayPaths, ArrayList<String> pTitles)
    {
        playPaths = pPlayPaths;
        titles = pTitles;

    }
    


    /**
     * Fills title, album and artist from the ID3v1 block at the end of a local file or network
     * URL; the fields stay empty when the tags cannot be read.
     */
    class TagReader
    {
        public String title="";

        public String album="";

        public String artist="";

        public void readTags(String uri)
        {
            File temp = null;
            RandomAccessFile accessFile = null;

            // For a network URL only the last 128 bytes, where an ID3v1 tag sits, are downloaded
            // to a cache file, which is then read like a local file.
            if (URLUtil.isNetworkUrl(uri))
            {
                try
                {
                    URL url = new URL(uri);
                    URLConnection connection = url.openConnection();
                    InputStream inputStream = connection.getInputStream();

                    long count = connection.getContentLength();
                    Log.d(TAG, "file length is " + count);

                    // skip may stop short, so it loops until at most 128 bytes remain; for a
                    // 5000-byte file one full skip of 4872 leaves 128. An unknown length of -1
                    // skips nothing, and the whole stream is then copied.
                    while (count > 128)
                    {
                        count -= inputStream.skip(count - 128L);
                    }

                    // The cache file is named after the URL's last path segment.
                    int start = uri.lastIndexOf('/');
                    temp = new File(getCacheDir(), uri.substring(start));
                    temp.createNewFile();

                    FileOutputStream outputStream = new FileOutputStream(temp);

                    int len;
                    byte[] bs = new byte[4096];
                    while ((len = inputStream.read(bs)) > 0)
                    {
                        outputStream.write(bs, 0, len);
                        Thread.sleep(0);
                    }

                    inputStream.close();
                    outputStream.close();
                    accessFile = new RandomAccessFile(temp, "r");
                }
                catch (MalformedURLException e1)
                {

                    e1.printStackTrace();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                try
                {
                    accessFile = new RandomAccessFile(uri, "r");
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }

            }

            
            if (accessFile != null)
            {
                // Both tag readers run in turn on the same file, and a successful second read
                // overwrites the fields set by the first.
                ID3v1_1 tag = new ID3v1_1();
                ID3v1 tag2 = new ID3v1();

                try
                {
                    tag.read(accessFile);
                    // The library returns text as ISO-8859-1 characters; turning them back into
                    // the raw bytes and decoding those as GBK recovers the text.
                    title = new String(tag.getSongTitle().getBytes("ISO-8859-1"), "gbk");

                    album = new String(tag.getAlbum().getBytes("ISO-8859-1"), "gbk");

                    artist = new String(tag.getArtist().getBytes("ISO-8859-1"),
                            "gbk");

                    Log.d(TAG, " tag 1 artist is " + title);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "" + e);
                }

                try
                {
                    tag2.read(accessFile);

                    title = new String(tag2.getSongTitle().getBytes("ISO-8859-1"), "gbk");

                    album = new String(tag2.getAlbum().getBytes("ISO-8859-1"), "gbk");

                    artist = new String(tag2.getArtist().getBytes("ISO-8859-1"), "gbk");

                    Log.d(TAG, " tag 2 artist is " + title);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "" + e);
                }

                try
                {
                    accessFile.close();
                }
                catch (IOException e)
                {

                    e.printStackTrace();
                }
            }

            // The cache copy is removed once the tags have been read or the read has failed.
            if (temp != null)
            {
                temp.delete();
            }

        }

    }

    /**
     * Lets other components control this window through four broadcast actions; it registers
     * itself on construction and is unregistered in onDestroy.
     */
    class MusicReceiver extends BroadcastReceiver
    {

        MusicReceiver(Context context)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.galtedex.homeplayer.music.play");
            filter.addAction("com.galtedex.homeplayer.music.pause");
            filter.addAction("com.galtedex.homeplayer.music.stop");
            filter.addAction("com.galtedex.homeplayer.music.setUri");
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String uri = null;
            String action = intent.getAction();
            Bundle extra = intent.getExtras();
            if (extra != null)
            {
                uri = extra.getString("uri");
            }

            Log.d(TAG, "broadcaster received action is " + action);

            if (action.equals("com.galtedex.homeplayer.music.play"))
            {
                // With no uri, or the uri already loaded, play only resumes if paused; a different
                // uri replaces the whole playlist.
                if (uri == null || currentPath.equals(uri))
                {
                    if (paused)
                    {
                        togglePlayPause();
                    }
                }
                else
                {
                    // Replaces the playlist with the single given uri and an empty title, so the
                    // list shows one row.
                    stopPlayback();
                    ArrayList<String> titles = new ArrayList<String>();
                    titles.add(new String(""));
                    ArrayList<String> pathArray = new ArrayList<String>();
                    pathArray.add(uri);
                    MusicWindow.setPlaylist(pathArray, titles);
                    currentIndex = 0;
                    mainAdapter.notifyDataSetChanged();
                    // Failure indexes referred to the old playlist, so they are cleared before the
                    // new single entry is played.
                    strList.clear();
                    play(uri);
                }
            }
            else if (action.equals("com.galtedex.homeplayer.music.pause"))
            {
                Log.d(TAG, "receive action pause");

                // Pauses only when playing, since togglePlayPause would otherwise resume.
                if (!paused)
                    togglePlayPause();
            }
            else if (action.equals("com.galtedex.homeplayer.music.stop"))
            {
                // Stops and closes the window, returning the track offset as the result.
                stopPlayback();
                releaseAndFinish();
            }

            else if (action.equals("com.galtedex.homeplayer.music.setUri"))
            {
                // Unlike play, it always replaces the playlist and restarts, even when the uri is
                // the one already loaded.
                stopPlayback();
                ArrayList<String> titles = new ArrayList<String>();
                titles.add(new String(""));
                ArrayList<String> pathArray = new ArrayList<String>();
                pathArray.add(uri);
                MusicWindow.setPlaylist(pathArray, titles);
                currentIndex = 0;
                mainAdapter.notifyDataSetChanged();
                strList.clear();

                play(uri);
            }
            else
            {
                Log.w(TAG, "receive action not implement ");
            }
        }

    }

    /**
     * Reads tags off the UI thread for one path and applies them on the UI thread unless the task
     * was cancelled.
     */
    class TagLoadTask extends AsyncTask
    {
        private TagReader reader = new TagReader();

        @Override
        protected Object doInBackground(Object... params)
        {
            return loadInfo((String[])params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // doInBackground always returns null, so the cast to Void always succeeds.
            showInfo((Void)result);
        }

        protected void showInfo(Void nul)
        {
            if (!isCancelled())
            {
                String name = reader.title;
                musicNameText.setText(getResources().getString(R.string.music_name) + 
                        ("".equals(name) ? getResources()
                        .getString(R.string.music_unknow) : name));
                name = reader.artist;
                artistText.setText(getResources().getString(R.string.music_creator) + 
                        ("".equals(name) ? getResources()
                        .getString(R.string.music_unknow) : name));
                name = reader.album;
                albumText.setText(getResources().getString(R.string.music_album)
                        + ("".equals(name) ? getResources().getString(R.string.music_unknow) : name));
                // Clearing the field lets play skip the cancel step for a task that has already
                // finished.
                task = null;
                reader = null;

            }

        }

        protected Void loadInfo(String... arg0)
        {
            reader.readTags(arg0[0]);
            return null;
        }

        /**
         * Cancels with interruption; showInfo then sees isCancelled and leaves the labels
         * unchanged.
         */
        void cancelLoad()
        {
            super.cancel(true);
        }

    }
    
    
    /**
     * UiHandler codes; their values only need to differ from SHOW_TIME and EXIT, not from the
     * player commands.
     */
    final static int SHOW_PLAY_MUSIC_FAILED = 1;

    final static int PLAY_MUSIC_PRO = 2;
    
    /**
     * Assigned on the player thread and spun on in onCreate, so it must be volatile for the UI
     * thread to see the assignment.
     */
    private volatile Handler playerHandler;
}
