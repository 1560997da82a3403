// Replacement for Cling 1's org.teleal.cling.android.AndroidUpnpServiceConfiguration (not served):
// org.jupnp's default configuration, with the network address factory and stream server that the
// subclass gives. No stream client: the phone's media server sends no HTTP requests of its own.
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.spi.StreamClient;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.transport.spi.NetworkAddressFactory;
import org.teleal.cling.transport.spi.StreamServer;

public abstract class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration
        implements UpnpServiceConfiguration {

    public AndroidUpnpServiceConfiguration(WifiManager wifiManager, int streamListenPort) {
        // false: skip org.jupnp's refusal to run on Android
        super(streamListenPort, 0, false);
    }

    /**
     * Abstract here, where Cling 1's builds the factory and stream server itself.
     */
    protected abstract NetworkAddressFactory createNetworkAddressFactory(int streamListenPort);

    public abstract StreamServer<?> createStreamServer(NetworkAddressFactory networkAddressFactory);

    @Override
    protected org.jupnp.transport.spi.NetworkAddressFactory createNetworkAddressFactory(int streamListenPort,
            int multicastResponsePort) {
        return createNetworkAddressFactory(streamListenPort);
    }

    @Override
    public org.jupnp.transport.spi.StreamServer createStreamServer(
            org.jupnp.transport.spi.NetworkAddressFactory networkAddressFactory) {
        return createStreamServer((NetworkAddressFactory) networkAddressFactory);
    }

    @Override
    public StreamClient createStreamClient() {
        return null;
    }
}
