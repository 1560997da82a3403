/*
 * Builds the merged device list from a shadowed Wi-Fi scan of two hotspots and a one-entry mDNS
 * list. It checks that the box mDNS found appears exactly once, keeps the mDNS host address, is
 * not reachable, and comes before the stick known only from the scan.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/** The device list of the picker and the Person tab: the Wi-Fi scan merged with what mDNS found. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommonTest {

    @Rule
    public final FreshProcess fresh = new FreshProcess();

    @Test
    public void devicesFoundOnTheNetworkComeFirstAndHideTheirOwnHotspot() {
        Context app = RuntimeEnvironment.getApplication();
        // Living_B1qbs in the scan has the same name and BSSID as the mDNS entry below, so the
        // test can check that the two become one list entry.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Stick_D9EKF", "00:11:22:33:ff:ff", "[ESS]", 2462, -50),
                ShadowScanResult.newInstance("Living_B1qbs", "00:11:22:3a:4b:5c", "[WPA2-PSK-CCMP][ESS]", 2437, -50)));
        // What mDNS discovery found: the box, on the phone's network.
        MyApplication.deviceList = new ArrayList<DeviceInfo2>(Arrays.asList(
                DeviceCommon.createDeviceInfo("Living_B1qbs", "127.0.0.1", "00:11:22:3a:4b:5c", "B", false)));

        List<String> names = new ArrayList<String>();
        List<DeviceInfo2> devices = DeviceCommon.getPersonCenterDeviceList(app);
        for (DeviceInfo2 device : devices) {
            names.add(device.getServiceName());
        }
        int box = names.indexOf("Living_B1qbs");
        // If the box were missing, both indexes would be -1 and this would pass, but
        // devices.get(-1) on the next line would then throw, so the test still fails.
        assertEquals(box, names.lastIndexOf("Living_B1qbs"));
        assertFalse(devices.get(box).getReachable());
        assertEquals("127.0.0.1", devices.get(box).getHostAddress());
        // The list of names is the failure message, so the order can be seen when this fails. A
        // missing stick gives an index of -1, and the check fails.
        assertTrue(names.toString(), box < names.indexOf("Stick_D9EKF"));
    }
}
