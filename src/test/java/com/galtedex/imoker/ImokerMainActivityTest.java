package com.galtedex.imoker;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import com.galtedex.imoker.control.DongleSession;
import com.galtedex.imoker.control.ImokControlActivity;
import com.galtedex.imoker.video.RecommandVideoActivity;
import com.galtedex.imoker.video.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import dongle.StandInDongle;

/**
 * The start: the launcher screen leads, on the first run through the phone's score, to the main
 * screen, whose pager holds the four tab pages; a later start skips the score. The main screen
 * mutes the TV while a call rings.
 */
@RunWith(RobolectricTestRunner.class)
public class ImokerMainActivityTest {
    @Rule
    public final FreshProcess fresh = new FreshProcess();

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

    @Test
    public void anIncomingCallMutesTheTvUntilTheCallEnds() throws Exception {
        StandInDongle dongle = DongleSession.start("TV");
        try {
            ImokerMainActivity main = Robolectric.buildActivity(ImokerMainActivity.class).setup().get();
            until(() -> MyApplication.remoteDevice != null);
            assertEquals("127.0.0.1", MyApplication.remoteDevice.getAddress());
            ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
            phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
            until(() -> ReflectionHelpers.<Boolean>getField(dongle, "muted"));
            phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            until(() -> !ReflectionHelpers.<Boolean>getField(dongle, "muted"));
        } finally {
            dongle.close();
        }
    }
}
