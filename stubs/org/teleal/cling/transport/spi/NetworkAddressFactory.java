// Replacement for Cling 1's org.teleal.cling.transport.spi.NetworkAddressFactory (not served): org.jupnp's.
package org.teleal.cling.transport.spi;

public interface NetworkAddressFactory extends org.jupnp.transport.spi.NetworkAddressFactory {
}
