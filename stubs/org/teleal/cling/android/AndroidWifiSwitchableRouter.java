// Replacement for Cling 1's org.teleal.cling.android.AndroidWifiSwitchableRouter (not served): org.jupnp's
// router, switched on while Wi-Fi is connected (always on an emulator) and off when it drops; its
// receiver takes the connectivity broadcasts. While on, it holds a Wi-Fi multicast lock so that
// SSDP reaches the phone.
package org.teleal.cling.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.jupnp.transport.RouterException;
import org.jupnp.transport.RouterImpl;
import org.jupnp.transport.spi.InitializationException;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.Router;

public class AndroidWifiSwitchableRouter extends RouterImpl implements Router {

    private static final String TAG = "AndroidWifiSwitchableRouter";
    private final ConnectivityManager connectivityManager;
    private final WifiManager.MulticastLock multicastLock;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (isWifiConnected()) {
                    enable();
                } else {
                    disable();
                }
            } catch (RouterException e) {
                Log.w(TAG, "switching the router failed: " + e);
            }
        }
    };

    public AndroidWifiSwitchableRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory,
            WifiManager wifiManager, ConnectivityManager connectivityManager) {
        super(configuration, protocolFactory);
        this.connectivityManager = connectivityManager;
        this.multicastLock = wifiManager.createMulticastLock(TAG);
        multicastLock.setReferenceCounted(false);
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    protected boolean isWifiConnected() {
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ModelUtil.ANDROID_EMULATOR || (wifi != null && wifi.isConnected());
    }

    @Override
    public boolean enable() throws RouterException {
        if (!isWifiConnected()) {
            return false;
        }
        multicastLock.acquire();
        return super.enable();
    }

    @Override
    public boolean disable() throws RouterException {
        multicastLock.release();
        return super.disable();
    }

    @Override
    public void handleStartFailure(InitializationException e) {
        // A transport that can't start (no address yet, a port in use) leaves the others running.
        Log.w(TAG, "transport not started: " + e);
    }
}
