package com.ffmpeg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

/**
 * Stand-in for the native ffmpeg video view that plays the dongle's MPEG-TS stream (udp:// or
 * http://). No native decoder exists here: the view keeps the path it is given and whether it is
 * playing, and draws nothing. Members are those the app calls.
 */
public class VideoView extends SurfaceView {
    private String path;
    private boolean playing;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MediaController controller) {
    }

    public void setMediaBufferingIndicator(View indicator) {
    }

    public void setVideoPath(String path) {
        this.path = path;
        Log.d("VideoView", "path " + path);
    }

    /** Starts playback. */
    public void a() {
        playing = path != null;
    }

    /** Stops playback. */
    public void h() {
        playing = false;
    }
}
