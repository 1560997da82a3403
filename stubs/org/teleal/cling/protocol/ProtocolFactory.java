// Replacement for Cling 1's org.teleal.cling.protocol.ProtocolFactory (not served): org.jupnp's.
package org.teleal.cling.protocol;

public interface ProtocolFactory extends org.jupnp.protocol.ProtocolFactory {
}
