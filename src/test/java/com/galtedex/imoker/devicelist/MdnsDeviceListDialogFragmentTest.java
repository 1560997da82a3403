/*
 * The tests open the picker from the real main screen under Robolectric, supply the shadowed
 * WifiManager's scan results or MyApplication.deviceList, and read the outcome from
 * MyApplication's static fields. A join runs in two steps that other tests can replay: joining
 * checks the network that the app saved and enabled, then joined plays the system's answer as a
 * connection info change followed by the network state broadcast.
 */
package com.galtedex.imoker.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.StartHostApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.DeviceCommon;
import unnamed.DeviceInfo2;

/**
 * The device picker of the main screen's connect button: it lists the dongle and box hotspots of
 * the Wi-Fi scan (a name ending in "_", the type letter, one character and three characters made
 * from the hotspot's own MAC) and joins the one tapped, asking for its password.
 */
@RunWith(RobolectricTestRunner.class)
public class MdnsDeviceListDialogFragmentTest {
    @Rule
    public final FreshProcess fresh = new FreshProcess();
    private ActivityController<ImokerMainActivity> main;
    private WifiManager wifi;

    @Before
    public void setUp() {
        // The same WifiManager whose shadow the tests fill with scan results and whose saved
        // networks joining reads.
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        main = Robolectric.buildActivity(ImokerMainActivity.class).setup();
    }

    @Test
    public void listsTheHotspotsOfDonglesAndJoinsTheOneTappedWithItsPassword() throws Exception {
        // Three hotspots are meant to be left out: Fake_B1abc with an ending that does not fit its
        // MAC, Radio_X1qbs, which differs from the box only in the type letter X, and HomeRouter
        // with no such ending.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(StartHostApplication.SSID, StartHostApplication.BSSID, "[WPA2-PSK-CCMP][ESS]", 2412, -40),
                // suffix from the MAC: 3a -> q (odd first digit shifts the second), 4b -> b, 5c -> s
                ShadowScanResult.newInstance("Living_B1qbs", "00:11:22:3a:4b:5c", "[WPA2-PSK-CCMP][ESS]", 2437, -50),
                // the same box on its other band: one entry per name ending
                ShadowScanResult.newInstance("Living5G_B1qbs", "00:11:22:3a:4b:5c", "[WPA2-PSK-CCMP][ESS]", 5180, -60),
                // suffix in base 36 of the last two bytes: 0xffff -> 1ekf -> EKF
                ShadowScanResult.newInstance("Stick_D9EKF", "00:11:22:33:ff:ff", "[ESS]", 2462, -70),
                ShadowScanResult.newInstance("Fake_B1abc", "00:11:22:33:44:55", "[ESS]", 2412, -40),
                ShadowScanResult.newInstance("Radio_X1qbs", "00:11:22:3a:4b:5c", "[ESS]", 2412, -40),
                ShadowScanResult.newInstance("HomeRouter", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", 2412, -40)));

        MdnsDeviceListDialogFragment picker = open();
        GridView grid = (GridView) picker.getDialog().findViewById(R.id.gv_device);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((DeviceInfo2) grid.getItemAtPosition(i)).getServiceName());
        }
        // The picker's order is not checked, only which three names it shows.
        assertEquals(3, names.size());
        assertTrue(names.toString(), names.containsAll(Arrays.asList(StartHostApplication.SSID, "Living_B1qbs", "Stick_D9EKF")));

        // The position is looked up because the order in the grid is not fixed by this test.
        int box = names.indexOf("Living_B1qbs");
        // This row view is the one that the click passes and whose device_ip text later shows the
        // connecting state.
        View item = grid.getAdapter().getView(box, null, grid);
        grid.performItemClick(item, box, box);
        Dialog password = ShadowDialog.getLatestDialog();
        assertEquals("Living_B1qbs", ((TextView) password.findViewById(R.id.password_view)).getText().toString());
        ((EditText) password.findViewById(R.id.password_edit)).setText("short");
        // The password "short" is refused with a toast and the dialog stays open.
        password.findViewById(R.id.ok_btn).performClick();
        assertEquals(picker.getString(R.string.password_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.password_edit)).setText("boxpass12");
        // "boxpass12" is taken: the dialog closes and the app saves and enables the network.
        password.findViewById(R.id.ok_btn).performClick();
        assertFalse(password.isShowing());
        joining("Living_B1qbs", "boxpass12");
        // connectingSsid marks the join in progress; the broadcast in joined clears it.
        assertEquals("Living_B1qbs", MyApplication.connectingSsid);
        assertEquals(picker.getString(R.string.wifi_connnting), ((TextView) item.findViewById(R.id.device_ip)).getText().toString());

        // The phone joins the box's hotspot: the box is the chosen device, at the network's gateway.
        joined("Living_B1qbs", "00:11:22:3a:4b:5c");
        // Once joined, the picker is removed and the box becomes remoteDevice, its type the letter
        // "B" from its name.
        assertFalse(picker.isAdded());
        assertEquals("Living_B1qbs", MyApplication.remoteDevice.getServiceName());
        assertEquals("127.0.0.1", MyApplication.remoteDevice.getHostAddress());
        assertEquals("B", MyApplication.remoteDevice.getDevType());
        assertNull(MyApplication.connectingSsid);
    }

    @Test
    public void usesADeviceFoundOnThePhonesNetworkAtOnce() {
        // An empty scan leaves only what discovery found.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        // What mDNS discovery found: a dongle on the phone's network.
        MyApplication.deviceList = new ArrayList<DeviceInfo2>(Arrays.asList(
                DeviceCommon.createDeviceInfo("Stick", "127.0.0.1", "00:11:22:33:ff:ff", "D", false)));
        MdnsDeviceListDialogFragment picker = open();
        GridView grid = (GridView) picker.getDialog().findViewById(R.id.gv_device);
        assertEquals("Stick", ((DeviceInfo2) grid.getItemAtPosition(0)).getServiceName());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Idling the main looper runs the work posted by the click before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isAdded());
        assertEquals("Stick", MyApplication.remoteDevice.getServiceName());
        assertEquals("Stick", MyApplication.currentDevice.getServiceName());
    }

    @Test
    public void joiningADongleWithNoDeviceScreenOpenStillConnectsToIt() {
        // Both are cleared so that the checks show that the join broadcast set them.
        MyApplication.dongleIp = null;
        MyApplication.udpTransport = null;
        joined("Stick_D9EKF", "00:11:22:33:ff:ff");
        assertEquals("127.0.0.1", MyApplication.dongleIp);
        assertEquals("127.0.0.1", MyApplication.udpTransport.getRemoteHost());
    }

    /** The main screen's connect button > "automatic". */
    private MdnsDeviceListDialogFragment open() {
        // The connect button opens a choice dialog; executePendingTransactions commits the picker
        // so it is found under the tag "MYDIALOG".
        main.get().findViewById(R.id.bt_device_connect_state).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_automatic).performClick();
        main.get().getFragmentManager().executePendingTransactions();
        return (MdnsDeviceListDialogFragment) main.get().getFragmentManager().findFragmentByTag("MYDIALOG");
    }

    /** The phone is joining the network with the password: the last network saved, and the one enabled. */
    public static void joining(String ssid, String password) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The last entry of the configured networks is the one the app saved most recently.
        WifiConfiguration last = wifi.getConfiguredNetworks().get(wifi.getConfiguredNetworks().size() - 1);
        // WifiConfiguration keeps the SSID and the pre-shared key wrapped in double quotes.
        assertEquals("\"" + ssid + "\"", last.SSID);
        assertEquals("\"" + password + "\"", last.preSharedKey);
        // The network the app enabled last must be the one it saved.
        assertEquals(last.networkId, shadowOf(wifi).getLastEnabledNetwork().first.intValue());
    }

    /** What the system does when the phone has joined a network: its info changes, then the broadcast. */
    public static void joined(String ssid, String bssid) {
        Context app = RuntimeEnvironment.getApplication();
        // The connection info is set before the broadcast, so the receivers read the joined
        // network when the broadcast arrives.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(2);
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE))).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A CONNECTED Wi-Fi NetworkInfo in the network state change broadcast; idling the main
        // looper then delivers it.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
