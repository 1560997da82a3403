/*
 * Drives the dongle settings screen under Robolectric against a StandInDongle on loopback. setUp
 * starts the dongle and fakes Wi-Fi so the phone looks joined to the dongle's hotspot, with one
 * router also in range. open() walks from the main activity to the screen, and waitUntil lets the
 * screen's first delay pass before it polls. ask() queries the dongle over its own UDP socket,
 * apart from the screen, to confirm what the dongle received. The screen controller sits in a
 * field so tearDown can destroy whichever screen is open before the dongle is closed.
 */
package com.galtedex.imoker.person;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedex.dongle.DongleCommand;
import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.Person;
import com.galtedex.imoker.R;
import com.galtedex.imoker.control.DongleSession;
import com.galtedex.imoker.devicelist.MdnsDeviceListDialogFragmentTest;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import dongle.StandInDongle;

/**
 * The dongle's settings (Person tab > dongle), with the phone on the dongle's hotspot: the screen
 * reads the dongle's version, serial number, name and display offset over UDP, hands it a router,
 * renames, moves the picture, resets and restarts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonDongleTest {
    /**
     * Started in setUp and closed last in tearDown; every check in a test talks to this one
     * instance.
     */
    private StandInDongle dongle;
    private WifiManager wifi;
    /**
     * Set by open(); a test that reopens the screen overwrites it, so that test must destroy the
     * earlier screen itself first.
     */
    private ActivityController<PersonDongle> screen;

    @Rule
    public final FreshProcess fresh = new FreshProcess();

    @Before
    public void setUp() throws Exception {
        // The name "Stick" is what the rename field must show before any edit.
        dongle = DongleSession.start("Stick");
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // SSID and BSSID match the first scan result below, so the current connection is the
        // dongle's own hotspot.
        shadowOf(info).setSSID(PersonDeviceActivityTest.STICK);
        shadowOf(info).setBSSID(PersonDeviceActivityTest.STICK_MAC);
        shadowOf(wifi).setConnectionInfo(info);
        // Two networks in range, the dongle's hotspot and one router; the first test expects the
        // grid to list only the router, so the hotspot entry here is what shows it is left out.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(PersonDeviceActivityTest.STICK, PersonDeviceActivityTest.STICK_MAC, "[WPA2-PSK-CCMP][ESS]", 2462, -50),
                ShadowScanResult.newInstance("HomeRouter", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", 2412, -40)));
        // A new process: the screen's step counter starts afresh.
        PersonDongle.appState = 1;
    }

    @After
    public void tearDown() {
        // Null when a test failed before open(); the screen goes down first, then the dongle.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        dongle.close();
    }

    @Test
    public void showsTheDongleAndHandsItTheRouterTappedThenFollowsIt() throws Exception {
        PersonDongle settings = open();
        // Once the serial row matches, the dongle's reply has reached the screen, so version, name
        // and offset are read without further polling.
        waitUntil(settings, R.id.dongle_sn, settings.getString(R.string.reset_sn, StandInDongle.SERIAL));
        assertEquals(settings.getString(R.string.dongle_version, StandInDongle.VERSION),
                ((TextView) settings.findViewById(R.id.dongle_version)).getText().toString());
        assertEquals("Stick", ((EditText) settings.findViewById(R.id.renme_edit)).getText().toString());
        // 100 is the offset before any move; the second test sees it drop to 98 after one decrease
        // and return to 100 after a reset.
        assertEquals(100, ((SeekBar) settings.findViewById(R.id.dongle_progress)).getProgress());

        // The routers in reach, not the dongles' hotspots: the dongle joins the one tapped.
        GridView routers = (GridView) settings.findViewById(R.id.dongle_wifi_grd);
        // One item, not two: the hotspot from the scan results is not offered as a router.
        assertEquals(1, routers.getCount());
        // performItemClick needs an item view, which getView(0, null, ...) builds from the
        // adapter.
        routers.performItemClick(routers.getAdapter().getView(0, null, routers), 0, 0);
        // The tap opens the password dialog, the newest dialog at this point.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password_edit)).setText("routerpass");
        // The keyboard comes up for the password a moment later.
        until(() -> shadowOf((InputMethodManager) settings.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // OK is pressed only after the delayed keyboard step has run.
        password.findViewById(R.id.ok_btn).performClick();
        // Reads the dongle's own state over UDP until the router name arrives, then reads the
        // password with the same command.
        until(() -> "HomeRouter".equals(ask(new DongleCommand("3")).getConnectname()));
        assertEquals("routerpass", ask(new DongleCommand("3")).getApPassWord());

        // The phone goes back to the dongle's hotspot, learns that it has joined, and follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s of fake time the phone has re-enabled a network; WifiConfiguration keeps the
        // SSID in quotes.
        WifiConfiguration back = lastEnabled();
        assertEquals("\"" + PersonDeviceActivityTest.STICK + "\"", back.SSID);
        // Once the dongle reports the router joined and is announced there, the screen moves the
        // phone to the router.
        PersonDeviceActivityTest.joinedRouter(dongle);
        MdnsDeviceListDialogFragmentTest.joined(PersonDeviceActivityTest.STICK, PersonDeviceActivityTest.STICK_MAC);
        // Compared by reference: any newly enabled configuration ends the wait, and its fields are
        // checked after.
        until(() -> lastEnabled() != back);
        assertEquals("\"HomeRouter\"", lastEnabled().SSID);
        assertEquals("\"routerpass\"", lastEnabled().preSharedKey);
        // Unlike the configuration's SSID, MyApplication.currentApSsid holds the name without
        // quotes.
        assertEquals("HomeRouter", MyApplication.currentApSsid);
    }

    @Test
    public void renamesMovesThePictureResetsAndRestartsTheDongle() throws Exception {
        PersonDongle settings = open();
        // A name of spaces only must be refused with a toast.
        waitUntil(settings, R.id.renme_edit, "Stick");
        EditText name = (EditText) settings.findViewById(R.id.renme_edit);
        name.setText("   ");
        // The name is submitted with the editor's Done action, as the keyboard would send it.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String refused = settings.getString(R.string.rename_fail);
        until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.btn_decrease).performClick();
        // One press of decrease takes the offset from 100 to 98.
        until(() -> "98".equals(ask(new DongleCommand("5")).getDisplayoffset()));

        settings.findViewById(R.id.reset_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reset_confirm).performClick();
        // Confirming the reset finishes the screen at once; the dongle's offset is checked after.
        assertTrue(settings.isFinishing());
        until(() -> "100".equals(ask(new DongleCommand("5")).getDisplayoffset()));
        // Destroyed here because open() overwrites the screen field, leaving tearDown only the
        // second screen.
        screen.pause().stop().destroy();

        settings = open();
        waitUntil(settings, R.id.renme_edit, "Stick");
        name = (EditText) settings.findViewById(R.id.renme_edit);
        name.setText("Bedroom");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The main screen's update offer may show at any time too.
        Predicate<Dialog> restart = dialog -> dialog.findViewById(R.id.btn_restart_confirm) != null;
        until(() -> PersonDeviceActivityTest.showing(restart) != null);
        until(() -> "Bedroom".equals(ask(new DongleCommand("5")).getDonglename()));
        PersonDeviceActivityTest.showing(restart).findViewById(R.id.btn_restart_confirm).performClick();
        // Confirming the restart finishes the screen too.
        assertTrue(settings.isFinishing());
    }

    /** Main screen > Person tab > dongle. */
    private PersonDongle open() {
        // The main activity is built fully so its Person tab exists.
        ImokerMainActivity main = Robolectric.buildActivity(ImokerMainActivity.class).setup().get();
        PersonDeviceActivityTest.personTab(main).findViewById(R.id.perosn_dongle).performClick();
        // The click only records the intent; Robolectric does not launch it, so the screen is
        // built from that intent by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonDongle.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(PersonDongle.class, next).setup();
        return screen.get();
    }

    /** Lets the screen's 2 s wait pass, then runs it in real time until the dongle's answer shows. */
    private static void waitUntil(PersonDongle settings, int view, String text) throws Exception {
        // Advances the paused main looper by 2 s of fake time; the reply then comes over UDP, so
        // until() polls after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView shown = (TextView) settings.findViewById(view);
        until(() -> text.equals(shown.getText().toString()));
    }

    /** Asks the dongle, as a second phone would. */
    private static DongleCommand ask(DongleCommand question) throws Exception {
        // 12170 on loopback is the port the dongle is reached on; each call opens and closes its
        // own socket.
        EasybusUdp udp = new EasybusUdp("127.0.0.1", 12170);
        udp.connect();
        try {
            udp.send(question);
            DongleCommand answer = new DongleCommand();
            // The packet is unwrapped to its message data before its fields are parsed.
            answer.dataFromBytes(answer.getMsgDataBytes(udp.receive()));
            return answer;
        } finally {
            udp.disconnect();
        }
    }

    private WifiConfiguration lastEnabled() {
        // first is the id of the last enabled network; null comes back when no configured network
        // has that id.
        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.networkId == id) {
                return config;
            }
        }
        return null;
    }
}
