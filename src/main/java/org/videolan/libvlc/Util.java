/*
 * Hands out the shared LibVLC object and configures it the first time with fixed settings plus the
 * hardware-decode flag. The static setters must run before that first call to take effect.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.util.Log;

public class Util {
    private static boolean hwDecode=false;
    private static boolean hwTest=false;

    public static LibVLC getLibVlc() throws LibVlcException {
        LibVLC instance = LibVLC.b();
        if (instance == null) {
            // Create and configure the shared instance on first use
            instance = LibVLC.a();
            Context mContext = VLCApplication.a();
            instance.a("subtitles_text_encoding");

            instance.b("RV32");

            instance.b(true);

            instance.a(0);
            instance.b(0);
            // hwDecode is read only on this first-use path, so a later setHwDecode does not reach
            // this configuration; hwTest is only logged.
            instance.a(hwDecode);
            instance.c(true);

            instance.a(mContext);
            Log.d("VLC/Util", "HWDecode : " + hwDecode + ", IsHWTest : " + hwTest) ;
        }
        return instance;
    }

    public static void setHwDecode(boolean hwd) {
        Util.hwDecode = hwd ;
    }

    public static void setHwTest(boolean hwt) {
        Util.hwTest = hwt ;
    }
}
