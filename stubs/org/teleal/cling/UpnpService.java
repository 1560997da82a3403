// Replacement for Cling 1's org.teleal.cling.UpnpService (not served): the members the project calls,
// on the served org.jupnp stack.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;

/**
 * Cling's own interface also declares getProtocolFactory; this one does not.
 */
public interface UpnpService {

    UpnpServiceConfiguration getConfiguration();

    ControlPoint getControlPoint();

    Registry getRegistry();

    Router getRouter();

    void shutdown();
}
