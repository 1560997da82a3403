package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Joining a hotspot saves it under its quoted SSID; the DHCP gateway reads lowest byte first. */
@RunWith(RobolectricTestRunner.class)
public class WifiUtilTest {

    @Test
    public void savedHotspotIsFoundAndJoined() {
        WifiUtil wifiUtil = new WifiUtil(RuntimeEnvironment.getApplication());
        assertNull(wifiUtil.matchConfiguredNetwork("Box_D1abc"));
        WifiConfiguration config = wifiUtil.createConfiguration("Box_D1abc", "12345678", 3);
        assertTrue(wifiUtil.saveAndEnableNetwork(config));

        WifiConfiguration saved = wifiUtil.matchConfiguredNetwork("Box_D1abc");
        assertEquals("\"12345678\"", saved.preSharedKey);
        assertEquals(saved.networkId, shadowOf(wifiUtil.getWifiManager()).getLastEnabledNetwork().first.intValue());
        assertTrue(wifiUtil.saveAndEnableNetwork(saved));
        assertEquals(1, wifiUtil.getWifiManager().getConfiguredNetworks().size());
    }

    @Test
    public void gatewayIsReadLowestByteFirst() {
        WifiUtil wifiUtil = new WifiUtil(RuntimeEnvironment.getApplication());
        assertEquals("127.0.0.1", wifiUtil.longToIpAddress(0x0100007F));
        assertEquals("192.168.43.1", wifiUtil.longToIpAddress((long) 0x012BA8C0));
    }
}
