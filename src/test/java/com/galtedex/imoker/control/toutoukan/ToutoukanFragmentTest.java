/*
 * Builds the whole main screen with the maker's Wi-Fi Display service bound through Robolectric
 * and the wfdap and broadcom values in AppConfig, so the control tab shows the mirroring frame
 * beside the momokan page. Pressing the toutoukan open button with the dongle chosen sets
 * MyApplication.wfdApState to 1 and sends the dongle an rtsp address on the phone's loopback. Once
 * the page's clickable field is true again, a second press sets the state back to 0 and clears the
 * address. tearDown removes only the control tab and the main screen's eventBus registration.
 */
package com.galtedex.imoker.control.toutoukan;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.elberen.wfd.WfdStandInService;
import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.control.DongleSession;
import com.galtedex.imoker.control.ImokControlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig;

/**
 * The control tab's toutoukan page, on a phone whose maker's Wi-Fi Display service (the stand-in)
 * mirrors in AP mode: the open button starts mirroring to the stand-in dongle, and a second click
 * stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToutoukanFragmentTest {
    private DongleSession session;
    private ImokerMainActivity main;
    private LocalActivityManager tabs;

    @After
    public void tearDown() {
        // The main screen ends the process when destroyed: only its tab and its subscription go.
        if (tabs != null) {
            // true finishes the tab's activity as it is destroyed.
            tabs.destroyActivity("control", true);
            // eventBus is a static, so without this the main screen of this test would still get
            // events in later tests in the same process.
            MyApplication.eventBus.unregister(main);
        }
        session.close();
    }

    @Test
    public void openMirrorsThePhoneToTheDongleAndASecondClickStopsIt() throws Exception {
        session = new DongleSession("B");
        // Set before the main screen is built, so the control tab is created with them.
        AppConfig.getValues().put("wfdap", "wfdap");
        AppConfig.getValues().put("broadcom", "broadcom");
        // The system binds the maker's service: here, the stand-in declared in the manifest.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.elberen.wfd.IWfdManagerService")
                .setClassName(app.getPackageName(), WfdStandInService.class.getName());
        WfdStandInService service = Robolectric.buildService(WfdStandInService.class, bind).create().get();
        // Any bindService with this intent gets the service's binder from onBind directly, with no
        // system in between.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, WfdStandInService.class), service.onBind(bind));

        main = Robolectric.buildActivity(ImokerMainActivity.class).setup().get();
        // The tab host's LocalActivityManager, which holds the control tab under the id "control".
        tabs = ReflectionHelpers.getField(main, "localActivityManager");
        ImokControlActivity control = (ImokControlActivity) tabs.getActivity("control");
        assertEquals(View.VISIBLE, control.findViewById(R.id.miracast_frame).getVisibility());
        // The page is found by the tag it was added under, ToutoukanActivity.
        ToutoukanFragment page = (ToutoukanFragment) control.getSupportFragmentManager()
                .findFragmentByTag("ToutoukanActivity");

        // The user picks the stand-in dongle as the device to mirror to.
        session.choose();
        page.getView().findViewById(R.id.tv_toutoukan_open).performClick();
        // Both must hold at once: the app's AP state and the address the dongle received.
        until(() -> MyApplication.wfdApState == 1 && session.state("mirroringUrl") != null);
        // The phone's address on the Wi-Fi network, which the host sets as 127.0.0.1.
        assertEquals("rtsp://127.0.0.1:8554", session.state("mirroringUrl"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "MIRACAST_SUCCESS".equals(sent.getAction())));

        // Waits for the page's clickable field before the second click.
        until(() -> ReflectionHelpers.<Boolean>getField(page, "clickable"));
        page.getView().findViewById(R.id.tv_toutoukan_open).performClick();
        // The second press reverses both: the state back to 0 and no mirroring address on the
        // dongle.
        until(() -> MyApplication.wfdApState == 0 && session.state("mirroringUrl") == null);
    }
}
