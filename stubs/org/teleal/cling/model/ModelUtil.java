// Replacement for Cling 1's org.teleal.cling.model.ModelUtil (not served): the emulator flag.
package org.teleal.cling.model;

import android.os.Build;

public class ModelUtil {

    public static final boolean ANDROID_EMULATOR = "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT)
            || String.valueOf(Build.FINGERPRINT).startsWith("generic");
}
