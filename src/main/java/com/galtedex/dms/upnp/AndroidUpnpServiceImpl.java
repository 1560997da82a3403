/*
 * Runs a Cling UPnP stack inside an Android Service and hands it to bound clients. onCreate builds
 * a UpnpServiceImpl from the configuration made by createUpnpServiceConfiguration, and its router
 * comes from createWifiSwitchableRouter. onBind returns the LocalBinder, whose getters read the
 * shared upnpService field. onDestroy first undoes the connectivity receiver registration made
 * while the router was built, then shuts the stack down, so the two emulator and receiver checks
 * must stay identical.
 */
package com.galtedex.dms.upnp;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.impl.apache.StreamServerConfigurationImpl;
import org.teleal.cling.transport.impl.apache.StreamServerImpl;
import org.teleal.cling.transport.spi.NetworkAddressFactory;
import org.teleal.cling.transport.spi.StreamServer;

import unnamed.AndroidNetworkAddressFactory;

public class AndroidUpnpServiceImpl extends Service {

	
    /**
     * Set only in onCreate; the binder getters dereference it, relying on Android calling onCreate
     * before onBind.
     */
    protected UpnpService upnpService;
    protected LocalBinder binder = new LocalBinder();

    protected AndroidUpnpServiceConfiguration createUpnpServiceConfiguration(final WifiManager wifiManager) {
        // Pins the stream listen port to 50971; the stream server below is built with the same
        // literal, so both must change together.
        return new AndroidUpnpServiceConfiguration(wifiManager,50971) {
            @Override
            protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort) {
                // Fetches both system managers from the enclosing Service by name, not from the
                // method's arguments.
                return new AndroidNetworkAddressFactory(
                    (WifiManager) AndroidUpnpServiceImpl.this.getSystemService(WIFI_SERVICE),(ConnectivityManager) 
                        AndroidUpnpServiceImpl.this.getSystemService(CONNECTIVITY_SERVICE));
            }

            @Override
            public StreamServer<?> createStreamServer(NetworkAddressFactory networkAddressFactory) {
                return new StreamServerImpl(
                    new StreamServerConfigurationImpl(
                            50971
                    )
                );
            }

            @Override
            public int getRegistryMaintenanceIntervalMillis() {
                // Cling's registry maintenance loop wakes every 7000 ms, about every seven
                // seconds.
                return 7000;
            }
        };
    }

    protected AndroidWifiSwitchableRouter createWifiSwitchableRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, WifiManager wifiManager, ConnectivityManager connectivityManager) {
        return new AndroidWifiSwitchableRouter(
            configuration, protocolFactory,
            wifiManager, connectivityManager
        );
    }

    /**
     * Read both when the router is created and in onDestroy, so an override must return the same
     * value for the whole life of the service.
     */
    protected boolean isConnectivityReceiverEnabled() {
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Exposes the running stack to clients in the same process; every getter except get() calls
     * into upnpService, so it throws NullPointerException while the field is unset.
     */
    public class LocalBinder extends Binder implements AndroidUpnpService {

        protected LocalBinder() {
        }

        public UpnpService get() {
            return upnpService;
        }

        public UpnpServiceConfiguration getConfiguration() {
            return upnpService.getConfiguration();
        }

        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }

        public Registry getRegistry(){
        	return upnpService.getRegistry();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // The anonymous subclass swaps in the Wi-Fi switchable router; Cling calls createRouter
        // during construction, which is why the managers are captured as final locals.
        upnpService = new UpnpServiceImpl(
            createUpnpServiceConfiguration(wifiManager)
        ) {

            @Override
            protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
                AndroidWifiSwitchableRouter router = createWifiSwitchableRouter(
                    getConfiguration(),
                    protocolFactory,
                    wifiManager,
                    connectivityManager
                );
                // Only register for network connectivity changes if we are not running on emulator
                if (!ModelUtil.ANDROID_EMULATOR && isConnectivityReceiverEnabled())
                    registerReceiver(
                        router.getBroadcastReceiver(),
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                    );
                return router;
            }


        };
    }

    @Override
    public void onDestroy() {
        // Same condition as in createRouter; Android throws IllegalArgumentException when
        // unregistering a receiver that was never registered.
        if (!ModelUtil.ANDROID_EMULATOR && isConnectivityReceiverEnabled()) {
            unregisterReceiver(
                ((AndroidWifiSwitchableRouter) upnpService.getRouter()).getBroadcastReceiver()
            );
        }
        // Runs after unregistering, so connectivity broadcasts stop reaching the router before the
        // stack stops.
        upnpService.shutdown();
    }

}
