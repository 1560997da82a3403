package com.galtedex.imoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.support.v4.view.ViewPager;

import com.galtedex.imoker.control.ImokControlActivity;
import com.galtedex.imoker.video.RecommandVideoActivity;
import com.galtedex.imoker.video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the launcher screen leads, on the first run through the phone's score, to the main
 * screen, whose pager holds the four tab pages; a later start skips the score.
 */
@RunWith(RobolectricTestRunner.class)
public class ImokerMainActivityTest {

    @Test
    public void splashLeadsToMainScreenWithFourTabPages() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CaculateActivity score = AppStart.follow(splash, CaculateActivity.class);
        score.findViewById(R.id.star_btn).performClick();
        ImokerMainActivity main = AppStart.follow(score, ImokerMainActivity.class);

        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        assertEquals(4, pager.getAdapter().getCount());
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "localActivityManager");
        assertTrue(tabs.getActivity("control") instanceof ImokControlActivity);
        assertTrue(tabs.getActivity("recommand") instanceof RecommandVideoActivity);
        assertTrue(tabs.getActivity("video") instanceof VideoActivity);
        assertTrue(tabs.getActivity("per") instanceof Person);
        main.findViewById(R.id.rb_person).performClick();
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.rb_video).performClick();
        assertEquals(2, pager.getCurrentItem());

        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ImokerMainActivity.class.getName(), AppStart.next(again).getComponent().getClassName());
    }
}
