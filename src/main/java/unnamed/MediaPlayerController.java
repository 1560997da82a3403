/*
 * Wraps one Android MediaPlayer that draws into a given SurfaceHolder, offers play, pause, resume,
 * seek, volume and status calls, and forwards player events to one ServiceCallBack listener. A
 * playback runs play or playFrom, then an asynchronous prepare, then onPrepared, which sizes the
 * surface, applies any pending seek and starts playing. The ready, prepared, paused and completed
 * flags track that path. Until ready is true, queries return 0 and pause, resume and seeks do
 * nothing. A static instance points at the latest controller to build a player, and fillPlayBack
 * copies the state into a PlayRecord.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayerController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    private MediaPlayer player = null;
    private SurfaceHolder surfaceHolder = null;
    private int videoWidth;
    private int videoHeight;
    private boolean videoSizeKnown = false;
    private boolean preparing = false;
    private AudioManager audioManager;
    private ServiceCallBack listener = null;
    private String mediaUrl;
    /**
     * Set by onPrepared and cleared by play and playFrom; while it is false, isIdle reports true.
     */
    private boolean ready = false;
    /**
     * Works like ready but is set only after the listener has heard onReady; fillPlayBack reads it
     * to decide whether the times mean anything.
     */
    private boolean prepared = false;
    private boolean paused = false;
    private boolean completed = false;
    /**
     * Milliseconds to seek to once prepared: play sets 0 and playFrom sets the requested position.
     * onPrepared seeks only when the value is above 0.
     */
    private int seekPosition = 0;
    private PlayRecord playBack;
    /**
     * Points at the controller that last ran initMediaPlayer; release sets it to null.
     */
    private static MediaPlayerController instance = null;

    public static MediaPlayerController getInstance() {
        return instance;
    }

    public boolean isIdle() {
        if (player == null || !ready) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a new MediaPlayer with this object as all six of its listeners. play and playFrom
     * call it when stop has released the previous player.
     */
    public void initMediaPlayer() {
        log('d', "[initMediaPlayer]");
        seekPosition = 0;
        instance = this;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setScreenOnWhilePlaying(true);
    }

    /**
     * The player exists as soon as construction returns. The context is used only to get the
     * AudioManager behind the volume methods.
     */
    public MediaPlayerController(Context context, SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        instance = this;
        initMediaPlayer();
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        log('d', "onVideoSizeChanged called");
        // MediaPlayer reports 0 when there is no video or its size is not yet known, so such calls
        // keep the last valid size.
        if (width == 0 || height == 0) {
            log('d',
                    "[onVideoSizeChanged]invalid video width(" + width
                            + ") or height(" + height + ")");
            return;
        }
        videoSizeKnown = true;
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * called when the media file is ready for playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        log('d', "[onPrepared] ok");
        preparing = true;
        if (preparing && videoSizeKnown) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
        log('d', "width:" + player.getVideoWidth());
        log('d', "height:" + player.getVideoHeight());
        // This second sizing uses the player's own report and overrides the first one, which came
        // from onVideoSizeChanged.
        surfaceHolder.setFixedSize(player.getVideoWidth(),
                player.getVideoHeight());
        try {
            ready = true;
            paused = false;
            completed = false;
            // A position from playFrom is applied before start. MediaPlayer seeks asynchronously
            // and later calls onSeekComplete, which the listener hears as onBuffering.
            if (seekPosition > 0) {
                player.seekTo(seekPosition);
                log('e', "position = " + seekPosition);
            }

            player.start();

        } catch (Exception e) {
            log('e', "onPrepared Exception :" + e.toString());
        }

        // Runs even when start threw, since that exception is only logged.
        if (listener != null) {
            listener.onReady();
        } else {
            log('e', "playerListener:" + listener);
        }
        prepared = true;
    }

    public void setListener(ServiceCallBack listener) {
        this.listener = listener;
    }

    public void setMediaUrl(String url) {
        mediaUrl = url;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        log('d', "[onCompletion]");
        // Makes fillPlayBack report state 3 until the next onPrepared clears it.
        completed = true;
        if (listener != null) {
            listener.onStop2();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        log('d', "[onBufferingUpdate]");
        if (listener != null) {
            listener.onInfo(mp, percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        log('e', "onError:" + what + "--" + extra);
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        log('d', "[onSeekComplete]");
        if (listener != null) {
            listener.onBuffering();
        }
    }

    /**
     * Releases and nulls the player, so the next play builds a new one. release runs even if stop
     * throws, and finishAll reaches the listener in every case.
     */
    public void stop() {
        log('d', "[stop]");
        try {
            if (player != null) {
                try {
                    player.stop();
                } finally {
                    player.release();
                    player = null;
                }
            }
        } catch (Exception e) {
            log('e', "stop Exception = " + e.toString());
        } finally {
            if (listener != null) {
                listener.finishAll();
            }
        }
    }

    /**
     * Keeps the MediaPlayer object and leaves ready unchanged, so the next play resets the player
     * instead of recreating it.
     */
    public void stopOnly() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            log('e', "onlyStop Exception = " + e.toString());
        } finally {
            if (listener != null) {
                listener.finishAll();
            }
        }
    }

    public void play(String url) {
        // Ignored while PlaybackState.playing is set. Otherwise the listener hears onComplete
        // before the player is reset or recreated and then prepared.
        if (PlaybackState.playing) {
            return;
        }
        ready = false;
        prepared = false;
        if (listener != null) {
            listener.onComplete();
        }
        try {

            if (player != null) {
                // reset returns the player to its idle state, the only state in which
                // setDataSource is accepted.
                player.reset();
            } else {
                initMediaPlayer();
            }

        } catch (Exception e) {
            log('e', "paly Exception = " + e.toString());

        }
        if (player != null) {
            try {
                seekPosition = 0;
                // If any of these calls throws, prepareAsync does not run, ready stays false and
                // the controls stay inactive.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDisplay(surfaceHolder);
                player.setDataSource(url);
                player.prepareAsync();
                log('i', "mediaPlayer.prepareAsync() " + PlayUrlHelper.mediaUrl);

            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (NullPointerException e) {
                try {
                    player.reset();
                    player.setDataSource(url);
                    player.prepareAsync();
                } catch (NullPointerException e1) {
                    try {
                        player.reset();
                        player.setDataSource(url);
                        player.prepareAsync();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                } catch (Exception e1) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Works like play but starts at a position. playFrom(url, 30000) prepares url and onPrepared
     * seeks to 30000 ms, while 0 or less starts from the beginning.
     */
    public void playFrom(String url, int position) {
        if (PlaybackState.playing) {
            return;
        }
        ready = false;
        prepared = false;
        if (listener != null) {
            listener.onComplete();
        }
        try {

            if (player != null) {
                player.reset();

            } else {
                initMediaPlayer();
            }

        } catch (Exception e) {
            log('e', "playContinue Exception = " + e.toString());

        }
        if (player != null) {
            try {
                seekPosition = position;
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDisplay(surfaceHolder);
                player.setDataSource(url);
                player.prepareAsync();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (NullPointerException e) {
                try {
                    player.reset();
                    player.setDataSource(url);
                    player.prepareAsync();

                } catch (NullPointerException e1) {
                    try {
                        player.reset();
                        player.setDataSource(url);
                        player.prepareAsync();

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                } catch (Exception e1) {
                    e.printStackTrace();
                }

            }
        }

    }

    public void pause() {

        log('i', "[pause] called");
        if (player != null && ready) {
            // paused is set before player.pause, so it stays true even if that call throws;
            // getClassName is then called on the listener either way.
            if (!paused && isPlaying() && !isPaused()) {
                try {
                    paused = true;
                    player.pause();
                } catch (Exception e) {
                    log('e', "pause Exception = " + e.toString());
                } finally {
                    if (listener != null) {
                        listener.getClassName();
                    }
                }
            }
        }
    }

    public void resume() {
        log('i', "resume called");
        if (player != null && ready) {
            // Only undoes a pause made through pause, so a player that is not paused is not
            // restarted. The listener gets onNext even if start throws.
            if (paused) {
                try {
                    paused = false;
                    player.start();
                } catch (Exception e) {
                    log('e', "resume Exception = " + e.toString());
                } finally {
                    if (listener != null) {
                        listener.onNext();
                    }
                }

            }
        }
    }

    public void seekTo(int n) {
        log('i', "[seek] seek :" + n);
        if (n >= 0 && player != null && ready) {
            try {
                int duration = player.getDuration();
                // Clamps to the duration: with 120000 ms total, seekTo(150000) seeks to 120000.
                // Negative positions were already ignored above.
                n = n >= duration ? duration : n;
                player.seekTo(n);
            } catch (Exception e) {
                log('e', "seek Exception = " + e.toString());
            }

        }
    }

    public void resumeAndSeek(final int position) {
        if (PlaybackState.playing) {
            return;
        }
        if (player != null && ready) {
            if (paused) {
                // The work runs on a new thread because of the 400 ms sleep between start and
                // seek. A negative position only resumes, and onNext still reaches the listener
                // through the finally.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            paused = false;
                            player.start();
                            if (position < 0) {
                                return;
                            }
                            Thread.sleep(400);
                            player.seekTo(position);

                        } catch (Exception e) {
                            log('e', "resumeAndseek Exception " + e.toString());
                        } finally {
                            if (listener != null) {
                                listener.onNext();
                            }
                        }

                    }
                }).start();

            }
        }

    }

    public boolean isPlaying() {
        try {
            if (player != null) {
                return player.isPlaying();
            }
        } catch (Exception e) {
            log('e', "isPalying Exception = " + e.getMessage());
        }

        return false;
    }

    /**
     * Returns the controller's own flag rather than the player's state, and false once stop has
     * released the player.
     */
    public boolean isPaused() {
        if (player != null) {
            return paused;
        } else {
            return false;
        }

    }

    /**
     * Returns 0 instead of throwing while not ready, without a player, or when the player call
     * fails; getCurrentPosition behaves the same way.
     */
    public int getDuration() {
        if (player != null && ready) {
            try {
                return player.getDuration();
            } catch (Exception e) {
                log('e', "getDuration Exception = " + e.toString());

            }
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (player != null && ready) {
            try {
                return player.getCurrentPosition();
            } catch (Exception e) {
                log('e', "getCurrentPos Exception = " + e.toString());
            }
        }
        return 0;
    }

    public int getVolume() {
        // Volume means the system STREAM_MUSIC index from AudioManager, up to getMaxVolume, not a
        // MediaPlayer gain.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        log('i', "Set volume:" + volume);
        // Flag 0 changes the level without showing the system volume panel; the listener is then
        // told through onFullScreen.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (listener != null) {
            listener.onFullScreen();
        }
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * stop also sends finishAll to the listener. Clearing instance afterwards makes getInstance
     * return null.
     */
    public void release() {
        stop();
        instance = null;
    }

    public void setPlayBack(PlayRecord playBack) {
        this.playBack = playBack;
    }

    public void onBufferEmpty(int percent) {

    }

    public void notifyProgress(int progress) {
        if (listener != null) {
            listener.onStateChanged(progress);
        }
    }

    public void notifyBufferDone() {
        if (listener != null) {
            listener.onVolumeChanged();
        }
    }

    /**
     * 获取播放记录
     */
    public PlayRecord fillPlayBack(boolean isContinue) {
        log('i', "getPlayBack()");
        // With no PlayRecord set through setPlayBack, this returns null and notifies nobody. Times
        // are whole seconds: a position of 65432 ms and a duration of 120500 ms give a break time
        // of 65 and a total time of 120.
        if (playBack != null) {
            if (prepared) {// 第一次prepare之后才有意义
                playBack.setBreakTime((long) (getCurrentPosition() / 1000));
                playBack.setTotalTime((long) (getDuration() / 1000));

            } else {
                playBack.setBreakTime(0L);
                playBack.setTotalTime(0L);

            }
            // State codes are 0 when not ready, 1 when paused, 2 when ready and not paused, and 3
            // when completed, which wins because it is checked last.
            if (ready) {
                if (paused) {
                    playBack.setPlayState(1);
                } else {
                    playBack.setPlayState(2);
                }
                if (completed) {
                    playBack.setPlayState(3);
                }
            } else {
                playBack.setPlayState(0);
            }
            playBack.setVolume(getVolume());
            // The poster URL field gets the URL given to setMediaUrl, not the one passed to play.
            playBack.setPosterUrl(mediaUrl);
            if (listener != null) {
                // isContinue only chooses between the listener's onPrevious and onSeek; the record
                // is filled the same way in both cases.
                if (isContinue) {
                    listener.onPrevious();
                } else {
                    listener.onSeek();
                }
            }
        }
        return playBack;
    }

    private void log(char type, String msg) {
        switch (type) {
            case 'e':
                Log.e("tagckb", "MediaControler : " + msg);
                break;
            case 'i':
                Log.i("tagckb", "MediaControler : " + msg);
                break;
            case 'd':
                Log.d("tagckb", "MediaControler : " + msg);
                break;
            default:
                Log.e("tagckb", "MediaControler : " + msg);
                break;
        }

    }
}
