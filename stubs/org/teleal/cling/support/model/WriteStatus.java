// Replacement for Cling 1's org.teleal.cling.support.model.WriteStatus (not served), named as org.jupnp
// names it.
package org.teleal.cling.support.model;

/**
 * Only one constant, where the library's enum also has WRITABLE, UNKNOWN and MIXED.
 */
public enum WriteStatus {
    NOT_WRITABLE
}
