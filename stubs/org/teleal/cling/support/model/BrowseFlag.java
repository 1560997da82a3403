// Replacement for Cling 1's org.teleal.cling.support.model.BrowseFlag (not served).
package org.teleal.cling.support.model;

/**
 * No protocol strings: toString gives the constant's name, where the library's gives
 * BrowseMetadata or BrowseDirectChildren.
 */
public enum BrowseFlag {
    METADATA, DIRECT_CHILDREN
}
