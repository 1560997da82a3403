// Replacement for Cling 1's org.teleal.cling.transport.spi.StreamServer (not served): org.jupnp's.
package org.teleal.cling.transport.spi;

import org.jupnp.transport.spi.StreamServerConfiguration;

public interface StreamServer<C extends StreamServerConfiguration> extends org.jupnp.transport.spi.StreamServer<C> {
}
