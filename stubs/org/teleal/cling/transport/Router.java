// Replacement for Cling 1's org.teleal.cling.transport.Router (not served): org.jupnp's.
package org.teleal.cling.transport;

public interface Router extends org.jupnp.transport.Router {
}
