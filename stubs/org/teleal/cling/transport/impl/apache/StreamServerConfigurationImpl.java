// Replacement for Cling 1's org.teleal.cling.transport.impl.apache.StreamServerConfigurationImpl (not
// served): the port the stream server listens on.
package org.teleal.cling.transport.impl.apache;

import org.jupnp.transport.spi.StreamServerConfiguration;

/**
 * Unlike Cling's, it holds only the port, with no buffer-size, timeout or no-delay settings.
 */
public class StreamServerConfigurationImpl implements StreamServerConfiguration {

    private final int listenPort;

    public StreamServerConfigurationImpl(int listenPort) {
        this.listenPort = listenPort;
    }

    public int getListenPort() {
        return listenPort;
    }
}
