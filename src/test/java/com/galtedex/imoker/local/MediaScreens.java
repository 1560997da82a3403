package com.galtedex.imoker.local;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the media screens' tests share: screens opened as the system opens them, and closed. */
public final class MediaScreens {
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private MediaScreens() {
    }

    /** The screen that the intent (or none) names, created, started and resumed; close() ends it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Pauses, stops and destroys the screens opened since the last call, the newest first. */
    public static void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }
}
