/*
 * Looks up the phone's current Wi-Fi connection through the application context, so callers pass
 * no context; getSsid builds on getWifiInfo and on WifiUtil's quote stripping.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galtedex.imoker.MyApplication;

/**
 * The phone's Wi-Fi connection, as the device search checks it between rounds.
 */
public class NetworkUtil {

    /** The current Wi-Fi connection, or null when the phone has joined no Wi-Fi network. */
    public static WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) MyApplication.appContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager and a connection with network id -1, which the system reports when
        // no network is joined, both give null rather than an empty WifiInfo.
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        return info;
    }

    /** The name of the joined Wi-Fi network without its quotes, or null. */
    public static String getSsid() {
        // A null from getWifiInfo passes straight through, since getSsidWithoutQuotes returns null
        // for it.
        return WifiUtil.getSsidWithoutQuotes(getWifiInfo());
    }
}
