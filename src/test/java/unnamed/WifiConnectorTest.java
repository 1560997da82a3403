/*
 * Saves Box_B1abc as the access point in the default preferences and adds a network configuration
 * for it. It starts a WifiConnector on that SSID, then delivers a scan that contains it. It checks
 * that the network enabled last is the one just added, and that after stop the listener has
 * received exactly the states 1 then 2, in that order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galtedex.dms.WifiConnectApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/** While started, the connector joins the saved access point as soon as a scan sees it. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectorTest {

    @Test
    public void joinsTheSavedApWhenAScanFindsIt() {
        WifiConnectApplication app = (WifiConnectApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_ap_ssid", "Box_B1abc").commit();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Box_B1abc\"";
        // The id returned here is what the enabled network is compared with.
        int networkId = wifiManager.addNetwork(config);
        final List<Integer> states = new ArrayList<Integer>();
        WifiConnector connector = new WifiConnector(app, app, new WifiConnector.StateListener() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }
        });

        // The connector is started before any scan results exist, so it can find the box only
        // through the broadcast that follows.
        connector.connect2(app.getApSsid());
        // "Other" comes first and has the stronger signal (-40 against -50), so a choice of the
        // first or the strongest result would enable the wrong network.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Other", "00:11:22:33:44:55", "[ESS]", 2412, -40),
                ShadowScanResult.newInstance("Box_B1abc", "00:11:22:3a:4b:5c", "[ESS]", 2412, -50)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // idle() runs the receivers registered for the scan broadcast, on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the last enableNetwork call as a pair of network id and
        // disableOthers flag; first is the id.
        assertEquals(networkId, shadowOf(wifiManager).getLastEnabledNetwork().first.intValue());

        connector.stop();
        assertEquals(Arrays.asList(1, 2), states);
    }
}
