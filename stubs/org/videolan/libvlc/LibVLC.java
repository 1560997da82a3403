package org.videolan.libvlc;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

/**
 * Stand-in for the native VLC player library (libvlc's Java side). The real class drives a native
 * decoder that renders a stream into a Surface; no native library exists here, so this one keeps
 * the settings and the media it is given and renders nothing. Members are those the app calls.
 */
public class LibVLC {
    private static LibVLC instance;

    private String subtitlesEncoding;
    private String chroma;
    private boolean verbose;
    private int audioOutput;
    private int videoOutput;
    private boolean hardwareDecoding;
    private boolean timeStretching;
    private Context context;
    private String mrl;
    private boolean playing;
    private Surface surface;

    /** Makes the shared instance. */
    public static LibVLC a() throws LibVlcException {
        instance = new LibVLC();
        return instance;
    }

    /** The shared instance, or null before a(). */
    public static LibVLC b() {
        return instance;
    }

    public void a(String subtitlesEncoding) {
        this.subtitlesEncoding = subtitlesEncoding;
    }

    public void b(String chroma) {
        this.chroma = chroma;
    }

    public void b(boolean verbose) {
        this.verbose = verbose;
    }

    public void a(int audioOutput) {
        this.audioOutput = audioOutput;
    }

    public void b(int videoOutput) {
        this.videoOutput = videoOutput;
    }

    public void a(boolean hardwareDecoding) {
        this.hardwareDecoding = hardwareDecoding;
    }

    public void c(boolean timeStretching) {
        this.timeStretching = timeStretching;
    }

    /** Initialises the player for the given context. */
    public void a(Context context) {
        this.context = context;
    }

    /** Opens a media resource locator. */
    public void c(String mrl) {
        this.mrl = mrl;
        Log.d("LibVLC", "open " + mrl);
    }

    public void play() {
        playing = mrl != null;
    }

    public void stop() {
        playing = false;
    }

    public void attachSurface(Surface surface, IVideoPlayer player, int width, int height) {
        this.surface = surface;
    }

    public void detachSurface() {
        surface = null;
    }
}
