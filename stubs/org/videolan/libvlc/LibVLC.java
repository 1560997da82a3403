package org.videolan.libvlc;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

/**
 * Stand-in for the native VLC player library (libvlc's Java side). The real class drives a native
 * decoder that renders a stream into a Surface; no native library exists here, so this one takes
 * the settings, the media and the surface it is given and renders nothing. Members are those the
 * app calls.
 */
public class LibVLC {
    private static LibVLC instance;

    /** Makes the shared instance. */
    public static LibVLC a() throws LibVlcException {
        instance = new LibVLC();
        return instance;
    }

    /** The shared instance, or null before a(). */
    public static LibVLC b() {
        return instance;
    }

    /** The subtitles' text encoding. */
    public void a(String subtitlesEncoding) {
    }

    /** The chroma. */
    public void b(String chroma) {
    }

    /** Verbose logging. */
    public void b(boolean verbose) {
    }

    /** The audio output. */
    public void a(int audioOutput) {
    }

    /** The video output. */
    public void b(int videoOutput) {
    }

    /** Hardware decoding. */
    public void a(boolean hardwareDecoding) {
    }

    /** Time stretching. */
    public void c(boolean timeStretching) {
    }

    /** Initialises the player for the given context. */
    public void a(Context context) {
    }

    /** Opens a media resource locator. */
    public void c(String mrl) {
        Log.d("LibVLC", "open " + mrl);
    }

    public void play() {
    }

    public void stop() {
    }

    public void attachSurface(Surface surface, IVideoPlayer player, int width, int height) {
    }

    public void detachSurface() {
    }
}
