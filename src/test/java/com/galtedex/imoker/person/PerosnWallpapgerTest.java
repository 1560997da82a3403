/*
 * Checks the theme picker across screens. The main screen is started first so it is alive when the
 * choice is made, and the picker is reached through the Person tab's settings. After a tap the
 * test expects three things: wallpaper_two stored under the wallpaper key in the default
 * preferences, the focus drawable on the chosen tile, and the main screen's background drawn from
 * the matching drawable.
 */
package com.galtedex.imoker.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.Person;
import com.galtedex.imoker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The theme picked in the Person tab's settings becomes the main screen's background. */
@RunWith(RobolectricTestRunner.class)
public class PerosnWallpapgerTest {

    @Test
    public void pickedWallpaperIsKeptAndShownByTheMainScreen() throws Exception {
        ImokerMainActivity main = Robolectric.buildActivity(ImokerMainActivity.class).setup().get();
        Person person = Robolectric.buildActivity(Person.class).setup().get();
        person.findViewById(R.id.person_set).performClick();
        // Idling runs the settings page's pending work, so theme_select exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        person.findViewById(R.id.theme_select).performClick();
        Intent next = shadowOf(person).getNextStartedActivity();
        PerosnWallpapger picker = Robolectric.buildActivity(PerosnWallpapger.class, next).setup().get();

        picker.findViewById(R.id.wallpaper_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("wallpaper_two", PreferenceManager.getDefaultSharedPreferences(picker).getString("wallpaper", null));
        assertEquals(R.drawable.wallpaper_focus,
                shadowOf(((ImageView) picker.findViewById(R.id.wallpaper_two)).getDrawable()).getCreatedFromResId());
        // The main screen is neither rebuilt nor resumed after the pick, so its background has to
        // change on the activity that is already running.
        assertEquals(R.drawable.wallpaper_two, shadowOf(main.findViewById(R.id.main).getBackground()).getCreatedFromResId());
    }
}
