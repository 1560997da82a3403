/*
 * Drives WifiConnectUtil through the main activity, with a shadowed scan that holds the hotspot
 * Attic_B1qbs and the router OfficeRouter. The first test feeds comma-separated QR texts through
 * scan() and checks each branch for a box without a hotspot: no router named, a router already
 * joined, a router in reach whose password must be typed, and a text that is not a device code.
 * The second test starts a connection with a wrong password and sends the supplicant's
 * authentication error. It then checks that the refused network is forgotten and does not cut
 * short the next connection, to a router.
 */
package unnamed;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.devicelist.MdnsDeviceListDialogFragmentTest;
import com.galtedex.imoker.person.ErWeiMaScanActivityTest;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/** Joining a device's network: the QR code's router branches, and a password the hotspot refuses. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectUtilTest {
    /**
     * Rebuilt for every test in setUp, after the scan results are set, so the activity sees them
     * from the start.
     */
    private ImokerMainActivity main;
    private WifiManager wifi;

    @Rule
    public final FreshProcess fresh = new FreshProcess();

    @Before
    public void setUp() {
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Attic_B1qbs", "00:11:22:3a:4b:5c", "[WPA2-PSK-CCMP][ESS]", 2437, -50),
                ShadowScanResult.newInstance("OfficeRouter", "00:11:22:33:44:77", "[WPA2-PSK-CCMP][ESS]", 2412, -40)));
        main = Robolectric.buildActivity(ImokerMainActivity.class).setup().get();
    }

    /** The main screen's connect button > scan, and the scanner reads the text. */
    private void scan(String text) {
        // The two clicks open the connect dialog and its scan button, as a user would, before the
        // scanned text is handed over. idle() then runs the work posted to the main looper, so the
        // toasts and dialogs it creates are visible to the assertions.
        main.findViewById(R.id.bt_device_connect_state).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_erweima).performClick();
        WifiConnectUtil.onErweimaScanned(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeOfABoxWithoutHotspotGoesThroughTheRouterItNames() {
        String box = ErWeiMaScanActivityTest.charCodes("Living_B1qbs");
        scan("0,WPA," + box + ",,192.168.43.7,12170,,");
        assertEquals(main.getString(R.string.erweima_boxnowifi_noroute_tips), ShadowToast.getTextOfLatestToast());

        // On the router already: the box is reached at the code's address.
        MdnsDeviceListDialogFragmentTest.joined("HomeRouter", "00:11:22:33:44:66");
        // Cleared so that the assertions below see the device this scan sets, not one left from
        // earlier.
        MyApplication.remoteDevice = null;
        scan("0,WPA," + box + ",,192.168.43.7,12170,," + ErWeiMaScanActivityTest.charCodes("HomeRouter"));
        assertEquals("Living_B1qbs", MyApplication.remoteDevice.getServiceName());
        assertEquals("192.168.43.7", MyApplication.remoteDevice.getHostAddress());
        assertEquals("B", MyApplication.remoteDevice.getDevType());
        assertEquals(main.getString(R.string.connectdevice_success), ShadowToast.getTextOfLatestToast());

        // A router in reach whose password the code leaves out: the user is asked for it.
        scan("0,WPA," + box + ",,192.168.43.7,12170,," + ErWeiMaScanActivityTest.charCodes("OfficeRouter"));
        Dialog password = ShadowDialog.getLatestDialog();
        assertEquals("OfficeRouter", ((TextView) password.findViewById(R.id.password_view)).getText().toString());
        password.findViewById(R.id.cancel_btn).performClick();

        // Called directly without the clicks. A text that is not a device code gives false.
        assertFalse(WifiConnectUtil.onErweimaScanned("http://example.com/not-a-device"));
    }

    @Test
    public void refusedPasswordIsForgottenAndDoesNotEndTheNextAttempt() throws Exception {
        DeviceInfo2 box = DeviceCommon.createDeviceFromScan(wifi.getScanResults().get(0));
        // Connecting writes a configuration for the box. Its SSID is compared in double quotes
        // because WifiConfiguration stores SSIDs that way.
        WifiConnectUtil.connectDevice(main, box, "wrongpass", null, new DeviceActionHandler(main, null, 1));
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertEquals("\"Attic_B1qbs\"", wifi.getConfiguredNetworks().get(wifi.getConfiguredNetworks().size() - 1).SSID);

        // ERROR_AUTHENTICATING in a supplicant-state broadcast is how the platform reports a
        // refused WPA password. idle() delivers it to the receivers on the main looper.
        main.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.text_wifi_connect_pwderror),
                ((TextView) connecting.findViewById(R.id.tv_connect_tips)).getText().toString());
        assertFalse(connecting.isShowing());
        // The connection watcher looks once a second: it forgets the refused network.
        until(() -> saved("Attic_B1qbs") == null);
        assertNull(MyApplication.connectingSsid);

        // Next, a router's password typed in: the earlier refusal does not cut this wait short.
        scan("0,WPA," + ErWeiMaScanActivityTest.charCodes("Attic_B1qbs") + ",,192.168.43.7,12170,,"
                + ErWeiMaScanActivityTest.charCodes("OfficeRouter"));
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password_edit)).setText("officepass");
        password.findViewById(R.id.ok_btn).performClick();
        // During this sleep the once-a-second watcher runs at least once more, so a leftover
        // refusal would have had the chance to end this attempt and clear connectingSsid.
        Thread.sleep(1500);
        assertEquals("OfficeRouter", MyApplication.connectingSsid);
        // WPA passphrases are stored in double quotes in WifiConfiguration, hence the quoted
        // value.
        assertEquals("\"officepass\"", saved("OfficeRouter").preSharedKey);
        MdnsDeviceListDialogFragmentTest.joined("OfficeRouter", "00:11:22:33:44:77");
    }

    /**
     * Matches against the quoted form of the SSID, as the platform stores it. Returns null when no
     * saved network matches, including when the list is empty.
     */
    private WifiConfiguration saved(String ssid) {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }
}
