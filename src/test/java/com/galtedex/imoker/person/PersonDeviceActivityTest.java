package com.galtedex.imoker.person;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.galtedex.dongle.DongleCommand;
import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.MainLoop;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.Person;
import com.galtedex.imoker.R;
import com.galtedex.imoker.StartHostApplication;
import com.galtedex.imoker.control.DongleSession;
import com.galtedex.imoker.devicelist.MdnsDeviceListDialogFragmentTest;
import com.galtedex.imoker.view.pulltorefreshgridview.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

import dongle.StandInDongle;
import unnamed.DeviceInfo2;

/**
 * The Person tab's device list (Person > settings > device > "automatic"): tapping a dongle's
 * hotspot joins it with the dongle's fixed password; once joined, the phone asks the dongle over
 * UDP how it is set up, and offers to set it up or follows it onto its router. A pull reloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonDeviceActivityTest {
    static final String STICK = "Stick_D9EKF";
    static final String STICK_MAC = "00:11:22:33:ff:ff";
    @Rule
    public final FreshProcess fresh = new FreshProcess();
    private StandInDongle dongle;

    @Before
    public void setUp() throws Exception {
        dongle = DongleSession.start("Stick");
    }

    @After
    public void tearDown() {
        dongle.close();
    }

    @Test
    public void joinsTheDongleThenOffersItsSetupOrFollowsItOntoItsRouter() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(StartHostApplication.SSID, StartHostApplication.BSSID, "[WPA2-PSK-CCMP][ESS]", 2412, -40),
                ShadowScanResult.newInstance(STICK, STICK_MAC, "[WPA2-PSK-CCMP][ESS]", 2462, -50)));
        SelectDeviceActivity select = openSelectDevice();
        select.findViewById(R.id.selectdevice_automatic).performClick();
        select.getSupportFragmentManager().executePendingTransactions();
        GridView grid = ((PullToRefreshGridView) select.findViewById(R.id.person_devices_grd)).getRefreshableView();
        int stick = -1;
        for (int i = 0; i < grid.getCount(); i++) {
            if (STICK.equals(((DeviceInfo2) grid.getItemAtPosition(i)).getServiceName())) {
                stick = i;
            }
        }
        grid.performItemClick(grid.getAdapter().getView(stick, null, grid), stick, stick);
        MdnsDeviceListDialogFragmentTest.joining(STICK, "12345678");

        // On the dongle's hotspot, its address is the gateway; a dongle with no router is offered for set-up.
        MdnsDeviceListDialogFragmentTest.joined(STICK, STICK_MAC);
        assertEquals("127.0.0.1", MyApplication.dongleIp);
        assertEquals("D", MyApplication.remoteDevice.getDevType());
        AlertDialog setup = waitFor(AlertDialog.class, STICK);
        setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PersonDongle.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // Another phone has handed the dongle a router: this phone follows it there.
        EasybusUdp other = new EasybusUdp("127.0.0.1", 12170);
        other.connect();
        other.send(new DongleCommand("1", "HomeRouter", "routerpass", "WPA", "3"));
        other.disconnect();
        joinedRouter(dongle);
        MdnsDeviceListDialogFragmentTest.joined(STICK, STICK_MAC);
        ProgressDialog switching = waitFor(ProgressDialog.class, "HomeRouter");
        MdnsDeviceListDialogFragmentTest.joining("HomeRouter", "routerpass");
        // There, the dongle is the chosen device again and the wait ends.
        MdnsDeviceListDialogFragmentTest.joined("HomeRouter", "00:11:22:33:44:66");
        assertFalse(switching.isShowing());
        assertEquals(STICK, MyApplication.remoteDevice.getServiceName());
    }

    @Test
    public void aLongEnoughPullReloadsTheDeviceList() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult stick = ShadowScanResult.newInstance(STICK, STICK_MAC, "[WPA2-PSK-CCMP][ESS]", 2462, -50);
        PullToRefreshGridView devices = deviceGrid(stick);
        int listed = devices.getRefreshableView().getCount();
        shadowOf(wifi).setScanResults(Arrays.asList(stick,
                ShadowScanResult.newInstance("Living_B1qbs", "00:11:22:3a:4b:5c", "[WPA2-PSK-CCMP][ESS]", 2437, -50)));

        pull(devices, 20);
        MainLoop.run(200);
        assertEquals(listed, devices.getRefreshableView().getCount());
        pull(devices, 400);
        until(() -> devices.getRefreshableView().getCount() == listed + 1);
    }

    @Test
    public void aDeviceUpdateWhileAPullReloadsListsEachDeviceOnce() throws Exception {
        PullToRefreshGridView devices = deviceGrid(ShadowScanResult.newInstance(STICK, STICK_MAC, "[WPA2-PSK-CCMP][ESS]", 2462, -50));
        // The pull's reload is held while it reads what mDNS found; meanwhile mDNS reports an update.
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch goOn = new CountDownLatch(1);
        MyApplication.deviceList = new ArrayList<DeviceInfo2>() {
            @Override
            public int size() {
                if (Thread.currentThread().getName().startsWith("AsyncTask") && reading.getCount() > 0) {
                    reading.countDown();
                    try {
                        goOn.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                return super.size();
            }
        };
        pull(devices, 400);
        assertTrue(reading.await(10, TimeUnit.SECONDS));
        MyApplication.eventBus.post("eventbus_mdnsdeviceupdate");
        shadowOf(Looper.getMainLooper()).idle();
        goOn.countDown();
        // The spinner above the grid hides when the reload has ended.
        until(() -> devices.getChildAt(0).getVisibility() == View.GONE);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < devices.getRefreshableView().getCount(); i++) {
            names.add(((DeviceInfo2) devices.getRefreshableView().getItemAtPosition(i)).getServiceName());
        }
        assertEquals(names.toString(), new HashSet<String>(names).size(), names.size());
    }

    /** Person > settings > device > "automatic", the Wi-Fi scan finding the hotspots: the device grid. */
    private static PullToRefreshGridView deviceGrid(ScanResult... scan) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(scan));
        SelectDeviceActivity select = openSelectDevice();
        select.findViewById(R.id.selectdevice_automatic).performClick();
        select.getSupportFragmentManager().executePendingTransactions();
        return (PullToRefreshGridView) select.findViewById(R.id.person_devices_grd);
    }

    /** A finger put down on the list and drawn down by the distance. */
    private static void pull(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        float[] ys = { 0, distance / 2, distance, distance };
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        }
    }

    /** Main screen > Person tab. */
    public static Person personTab(ImokerMainActivity main) {
        main.findViewById(R.id.rb_person).performClick();
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "localActivityManager");
        return (Person) tabs.getActivity("per");
    }

    /** Main screen > Person tab > settings. */
    public static Person personSettings(ImokerMainActivity main) {
        Person person = personTab(main);
        person.findViewById(R.id.person_set).performClick();
        person.getSupportFragmentManager().executePendingTransactions();
        return person;
    }

    /** Main screen > Person tab > settings > device: the screen that chooses how to find the device. */
    static SelectDeviceActivity openSelectDevice() {
        ImokerMainActivity main = Robolectric.buildActivity(ImokerMainActivity.class).setup().get();
        personSettings(main).findViewById(R.id.device_select).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectDeviceActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SelectDeviceActivity.class, next).setup().get();
    }

    /** Waits until the dongle has been handed a router and the time that it takes to join one has passed. */
    static void joinedRouter(StandInDongle dongle) throws Exception {
        until(() -> !"0".equals(ReflectionHelpers.getField(dongle, "apState"))
                && System.currentTimeMillis() >= ReflectionHelpers.<Long>getField(dongle, "joinedAt"));
    }

    /**
     * Runs the main thread until a dialog of the type that names the text shows (the dongle answers
     * over UDP); others, such as the update offer of the main screen, may show at any time too.
     */
    static <T extends AlertDialog> T waitFor(Class<T> type, String text) throws Exception {
        Predicate<Dialog> named = dialog -> type.isInstance(dialog)
                && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text);
        until(() -> showing(named) != null);
        return type.cast(showing(named));
    }

    /** The first showing dialog of those that the test looks for, or null. */
    public static Dialog showing(Predicate<Dialog> wanted) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && wanted.test(dialog)) {
                return dialog;
            }
        }
        return null;
    }
}
