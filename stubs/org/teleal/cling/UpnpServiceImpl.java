// Replacement for Cling 1's org.teleal.cling.UpnpServiceImpl (not served): the Cling 1 shape over the
// served org.jupnp stack, which does the work. Built and started in the constructor, as in Cling 1;
// the router comes from the subclass's createRouter.
package org.teleal.cling;

import java.util.Collections;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;

/**
 * Abstract here, unlike Cling 1's, which builds its own router when none is given. A subclass must
 * supply one through createRouter. Registry stays null until org.jupnp calls createRouter below.
 */
public abstract class UpnpServiceImpl implements UpnpService {

    protected final UpnpServiceConfiguration configuration;
    protected final org.jupnp.UpnpServiceImpl upnp;
    protected Registry registry;

    public UpnpServiceImpl(UpnpServiceConfiguration configuration) {
        this.configuration = configuration;
        this.upnp = new org.jupnp.UpnpServiceImpl(configuration) {
            {
                // Cling 1 sends no search when it starts; the control point searches when asked.
                activate(Collections.<String, Object>singletonMap("initialSearchEnabled", Boolean.FALSE));
            }

            @Override
            protected org.jupnp.protocol.ProtocolFactory createProtocolFactory() {
                return new Protocols(this);
            }

            @Override
            protected org.jupnp.transport.Router createRouter(org.jupnp.protocol.ProtocolFactory protocolFactory,
                    org.jupnp.registry.Registry jupnpRegistry) {
                // The wrapper is built here because org.jupnp hands over its registry only in this
                // callback.
                UpnpServiceImpl.this.registry = new Registry(jupnpRegistry);
                return UpnpServiceImpl.this.createRouter((ProtocolFactory) protocolFactory, UpnpServiceImpl.this.registry);
            }

            @Override
            protected org.jupnp.controlpoint.ControlPoint createControlPoint(org.jupnp.protocol.ProtocolFactory protocolFactory,
                    org.jupnp.registry.Registry jupnpRegistry) {
                return new Control(getConfiguration(), protocolFactory, jupnpRegistry);
            }
        };
    }

    protected abstract Router createRouter(ProtocolFactory protocolFactory, Registry registry);

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public ControlPoint getControlPoint() {
        return (ControlPoint) upnp.getControlPoint();
    }

    public Registry getRegistry() {
        return registry;
    }

    public Router getRouter() {
        return (Router) upnp.getRouter();
    }

    public void shutdown() {
        upnp.shutdown();
    }

    static class Protocols extends org.jupnp.protocol.ProtocolFactoryImpl implements ProtocolFactory {
        Protocols(org.jupnp.UpnpService upnpService) {
            super(upnpService);
        }
    }

    static class Control extends org.jupnp.controlpoint.ControlPointImpl implements ControlPoint {
        Control(org.jupnp.UpnpServiceConfiguration configuration, org.jupnp.protocol.ProtocolFactory protocolFactory,
                org.jupnp.registry.Registry registry) {
            super(configuration, protocolFactory, registry);
        }
    }
}
