// Replacement for Cling 1's org.teleal.cling.controlpoint.ControlPoint (not served): org.jupnp's.
package org.teleal.cling.controlpoint;

public interface ControlPoint extends org.jupnp.controlpoint.ControlPoint {
}
