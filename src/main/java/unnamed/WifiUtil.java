/*
 * Wraps one WifiManager taken from the application context. It reads the connection and scan
 * results, enables Wi-Fi, and builds, saves and joins network configurations. The static helpers
 * need no instance. matchConfiguredNetwork and createConfiguration both use the system's quoted
 * SSID form, so saveAndEnableNetwork accepts either a found or a newly built configuration.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi access of the device screens: the current connection, scans, and saving/joining a hotspot.
 * Security types as the callers pass them: 1 open, 2 WEP, 3 WPA.
 */
public class WifiUtil {
    private WifiManager wifiManager;

    public WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID of a connection without the quotes the system puts around it; null when there is none. */
    public static String getSsidWithoutQuotes(WifiInfo wifiInfo) {
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        // Quotes are removed only as a pair. Example: Home in quotes gives Home, a string of just
        // two quotes gives an empty string, and a single quote character is returned unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Signal strength as 1 (weakest) to 4, the levels of the device list's icons. */
    public static int calculateSignalLevel(int rssi) {
        // The system maps rssi to 0 through 3 for four levels, and adding 1 gives 1 through 4; a
        // very weak signal at level 0 is returned as 1.
        return WifiManager.calculateSignalLevel(rssi, 4) + 1;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public void enableWifi() {
        // Skipped when Wi-Fi is already on; the switch happens asynchronously, so Wi-Fi may not be
        // on yet when this returns.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        // Only starts a scan; results are read later through getScanResultList.
        wifiManager.startScan();
    }

    public List<ScanResult> getScanResultList() {
        return wifiManager.getScanResults();
    }

    /** An address as DhcpInfo and WifiInfo hold it (lowest byte first) in dotted form. */
    public String longToIpAddress(long ip) {
        return DeviceCommon.longToIp(ip);
    }

    /** The saved network of this SSID, or null when it is not saved. */
    public WifiConfiguration matchConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null && ssid != null) {
            for (WifiConfiguration config : configs) {
                // Saved configurations keep the SSID in quotes, so the plain ssid is wrapped
                // before comparing, and the first match wins; a null list from
                // getConfiguredNetworks counts as no match.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public WifiConfiguration createConfiguration(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // Any type other than 1 or 2 is built as WPA with a pre-shared key. Example: type 3 and an
        // unexpected 0 both get WPA_PSK.
        if (type == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 2) {
            // The password is quoted so the system reads it as text; WEP uses key slot 0 and
            // allows both open and shared authentication.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /** Saves a new network (one that has no id yet) and switches the phone to it. */
    public boolean saveAndEnableNetwork(WifiConfiguration config) {
        if (config == null) {
            return false;
        }
        int networkId = config.networkId;
        // networkId -1 marks a configuration not yet saved, such as one from createConfiguration;
        // one found by matchConfiguredNetwork already has an id and is enabled directly.
        if (networkId == -1) {
            networkId = wifiManager.addNetwork(config);
            if (networkId == -1) {
                return false;
            }
        }
        // True as the second argument disables the other saved networks so the phone joins this
        // one. The configuration is saved even when enabling fails, and the result is what
        // enableNetwork returned.
        boolean enabled = wifiManager.enableNetwork(networkId, true);
        wifiManager.saveConfiguration();
        return enabled;
    }
}
