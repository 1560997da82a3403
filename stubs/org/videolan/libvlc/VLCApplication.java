package org.videolan.libvlc;

import android.content.Context;

/**
 * Stand-in for the native VLC library's application class, whose static a() hands out the
 * application context. Here the context is the running application, found through the platform.
 */
public class VLCApplication {

    public static Context a() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
