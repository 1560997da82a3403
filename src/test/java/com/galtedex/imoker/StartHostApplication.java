/*
 * Prepares the Robolectric process before the app's own start-up runs. onCreate first sets up the
 * shadows for media, permissions, storage and telephony. joinDongleNetwork then makes Wi-Fi, DHCP
 * and connectivity all report one connected Wi-Fi network on loopback. Next, the SDK-sandbox flag,
 * UPnP, mDNS and the device announcer are held to loopback, and LoopbackPortal is served, with its
 * base address written both to ServerAddressData.CONF_ADDRESS and to the server_config
 * preferences. super.onCreate runs only after all of this, so the app's start-up reads this state
 * rather than Robolectric's defaults.
 */
package com.galtedex.imoker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.galtedex.imoker.video.data.ServerAddressData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

import javax.jmdns.NetworkTopologyDiscovery;

import org.cybergarage.net.HostInterface;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import portal.LoopbackPortal;
import unnamed.DeviceAnnouncer;

/**
 * The host of the tests and the start: Robolectric set as a phone that has joined the stand-in
 * dongle's hotspot on loopback (gateway 127.0.0.1), with the portal replacement running on
 * loopback and the settings pointing the servers at it. It then runs the app's own onCreate. The
 * set-up is the host's part; the app's code stays as written.
 */
public class StartHostApplication extends MyApplication {
    /** The dongle's hotspot: type B, its name's suffix made from the last bytes of its MAC. */
    public static final String SSID = "galtedex_B0001";
    /**
     * The SSID's suffix 0001 matches the last two bytes of this MAC, 00:01; joinDongleNetwork
     * reports both through WifiInfo.
     */
    public static final String BSSID = "02:00:00:00:00:01";

    @Override
    public void onCreate() {
        // The platform's player knows the bundled sound; Robolectric's knows no media unless told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Granted before super.onCreate, so any permission check the app's start-up makes already
        // sees them as held.
        shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fixed device id, so code that reads it from the TelephonyManager shadow gets the same
        // non-null value in every run.
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Must run before super.onCreate, since the network state lives in the shadows and the
        // sticky broadcast that the app's start-up can read.
        joinDongleNetwork();
        // Launching a child activity (LocalActivityManager) asks about SDK-sandbox activities, which
        // Robolectric's package manager can't answer: the host leaves that feature off.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // The fake replaces the static holder by reflection, so Flags' static accessors read it
        // with the sandbox feature off.
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // UPnP, mDNS and the TV-side device announcer stay on loopback.
        HostInterface.setInterface("127.0.0.1");
        // Every jmdns topology lookup gets a new LoopbackOnly, so mDNS sees only the loopback
        // address.
        NetworkTopologyDiscovery.Factory.setClassDelegate(LoopbackOnly::new);
        try {
            DeviceAnnouncer.networkInterface = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
            // Starts the portal on loopback and returns its base address; an IOException here, or
            // from the interface lookup above, stops the host with an IllegalStateException.
            String base = LoopbackPortal.serve();
            ServerAddressData.CONF_ADDRESS = base;
            // The stored address is the same base with a trailing slash, while CONF_ADDRESS has
            // none; commit writes synchronously, so the value is saved before super.onCreate
            // starts.
            getSharedPreferences("server_config", MODE_PRIVATE).edit().putString("addr", base + "/").commit();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Last, so the app's own onCreate sees every shadow, flag and address set above.
        super.onCreate();
    }

    /**
     * Fills in three views of one network: WifiInfo gives the name, MAC and address, DhcpInfo
     * gives the gateway, and the active NetworkInfo says Wi-Fi is connected.
     */
    private void joinDongleNetwork() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID(BSSID);
        // Network id 1 is non-negative, and WifiInfo uses -1 for no network, so the info reads as
        // joined.
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setMacAddress("02:00:00:00:00:99");
        try {
            // getByName on a literal address does no lookup, so the checked IOException is only
            // rethrown unchecked.
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        dhcp.ipAddress = 0x0100007F;
        // Same byte order: the three low bytes set give 255.255.255.0.
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Arguments in order: detailed state, type Wi-Fi, subtype 0, available, state.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        // The system keeps the last Wi-Fi state as a sticky broadcast.
        sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        // Clears the recorded broadcast list, so tests that scan sent broadcasts (such as the
        // MIRACAST_SUCCESS and ime checks) see only what the app sends.
        shadowOf(this).clearBroadcastIntents();
    }

    /** jmdns's view of the phone's interfaces: loopback only. */
    static class LoopbackOnly implements NetworkTopologyDiscovery {
        /**
         * Offers jmdns only the loopback address.
         */
        public InetAddress[] getInetAddresses() {
            return new InetAddress[] { InetAddress.getLoopbackAddress() };
        }

        /**
         * Any non-loopback address jmdns comes across on its own is refused.
         */
        public boolean useInetAddress(NetworkInterface networkInterface, InetAddress address) {
            return address.isLoopbackAddress();
        }

        /**
         * Nothing is held for the loopback address, so locking and unlocking do nothing.
         */
        public void lockInetAddress(InetAddress address) {
        }

        public void unlockInetAddress(InetAddress address) {
        }
    }
}
