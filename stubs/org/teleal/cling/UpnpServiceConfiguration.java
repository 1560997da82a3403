// Replacement for Cling 1's org.teleal.cling.UpnpServiceConfiguration (not served): org.jupnp's.
package org.teleal.cling;

/**
 * Adds nothing to org.jupnp's interface, so any configuration passed as this type is an org.jupnp
 * one.
 */
public interface UpnpServiceConfiguration extends org.jupnp.UpnpServiceConfiguration {
}
