/*
 * Four scenario tests of the main flow, each starting from a reset session under the FreshProcess
 * rule. Navigation reuses AppStart.follow to build each launched activity from its intent, and the
 * tab pages are read from the private LocalActivityManager field. Waits go through MainLoop.until
 * so background threads and the main looper move on together. The call test runs a StandInDongle
 * and reads its private muted field by reflection. The upgrade test finds the update offer among
 * the showing dialogs, then completes the DownloadManager request itself and broadcasts that it is
 * done.
 */
package com.galtedex.imoker;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.galtedex.imoker.control.DongleSession;
import com.galtedex.imoker.control.ImokControlActivity;
import com.galtedex.imoker.person.PersonDeviceActivityTest;
import com.galtedex.imoker.video.RecommandVideoActivity;
import com.galtedex.imoker.video.VideoActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import dongle.StandInDongle;

import unnamed.CommonPrefs;

/**
 * The start: the launcher screen leads, on the first run through the phone's score, to the main
 * screen, whose pager holds the four tab pages; a later start skips the score. The main screen
 * mutes the TV while a call rings, and takes a finished upgrade download on to the install checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ImokerMainActivityTest {
    @Rule
    public final FreshProcess fresh = new FreshProcess();

    @Test
    public void splashLeadsToMainScreenWithFourTabPages() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the session reset, this counts as a first run, so the launcher screen goes to the
        // score screen.
        CaculateActivity score = AppStart.follow(splash, CaculateActivity.class);
        score.findViewById(R.id.star_btn).performClick();
        ImokerMainActivity main = AppStart.follow(score, ImokerMainActivity.class);

        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        // The pager holds one page for each tab.
        assertEquals(4, pager.getAdapter().getCount());
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "localActivityManager");
        // The tab pages are child activities registered under the ids "control", "recommand",
        // "video" and "per".
        assertTrue(tabs.getActivity("control") instanceof ImokControlActivity);
        assertTrue(tabs.getActivity("recommand") instanceof RecommandVideoActivity);
        assertTrue(tabs.getActivity("video") instanceof VideoActivity);
        assertTrue(tabs.getActivity("per") instanceof Person);
        main.findViewById(R.id.rb_person).performClick();
        // Page indices start at zero: rb_person selects page 3 and rb_video page 2.
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.rb_video).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Within the same test the first run has already been recorded, so a second launch goes
        // straight to the main screen.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ImokerMainActivity.class.getName(), AppStart.next(again).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de")
    public void theScoreScreenOpensWhereTheLocaleWritesADecimalComma() throws Exception {
        // 1.61 GB free, which a German phone writes as "1,61 GB" with a no-break space.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1,610,612,736 bytes is 1.61 × 10^9, so in units of 1000 the row must read 1,61 GB under
        // the German locale.
        memory.availMem = 1_610_612_736L;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CaculateActivity score = AppStart.follow(splash, CaculateActivity.class);
        // The screen must still be open after formatting the figure the German way.
        assertFalse(score.isFinishing());
        String memoryRow = ((TextView) score.findViewById(R.id.para4)).getText().toString();
        assertTrue(memoryRow, memoryRow.endsWith("1,61\u00a0GB"));
    }

    @Test
    public void anIncomingCallMutesTheTvUntilTheCallEnds() throws Exception {
        // The dongle named "TV" runs on loopback, which is why the address found below is
        // 127.0.0.1.
        StandInDongle dongle = DongleSession.start("TV");
        try {
            ImokerMainActivity main = Robolectric.buildActivity(ImokerMainActivity.class).setup().get();
            // Discovery runs off the main thread, so the test waits for the main screen to pick a
            // device.
            until(() -> MyApplication.remoteDevice != null);
            assertEquals("127.0.0.1", MyApplication.remoteDevice.getAddress());
            ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
            // The shadow reports the ringing state and number to the app's phone-state listeners.
            phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
            // muted is private to the dongle, so it is read by reflection until the mute command
            // has arrived.
            until(() -> ReflectionHelpers.<Boolean>getField(dongle, "muted"));
            phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            until(() -> !ReflectionHelpers.<Boolean>getField(dongle, "muted"));
        } finally {
            dongle.close();
        }
    }

    @Test
    public void aFinishedUpgradeDownloadGoesOnToTheInstallChecks() throws Exception {
        ImokerMainActivity main = Robolectric.buildActivity(ImokerMainActivity.class).setup().get();
        // The update offer; other dialogs of the main screen may show too.
        Predicate<Dialog> offer = dialog -> dialog instanceof AlertDialog
                && main.getString(R.string.notice_title).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        until(() -> PersonDeviceActivityTest.showing(offer) != null);
        // The dialog is looked up again because the lambda passed to until cannot hand its result
        // back.
        AlertDialog dialog = (AlertDialog) PersonDeviceActivityTest.showing(offer);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main thread handles the press, which starts the download service.
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.followServices();
        // The system downloads the package to the request's destination and reports it done.
        long id = CommonPrefs.getLong2(main, "downloadId");
        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
        // Robolectric only records the request, so the file is fetched from the request's URI and
        // written to its destination here.
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            // Files.copy throws if the destination already exists, so it must be absent at this
            // point.
            Files.copy(in, Paths.get(download.getDestination().getPath()));
        }
        // The status is set before the broadcast so that the receiver's query of the request finds
        // it successful.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The replacement's package is a placeholder: the signature check refuses it.
        until(() -> main.getString(R.string.upgrade_apk_invalidate).equals(ShadowToast.getTextOfLatestToast()));
    }
}
