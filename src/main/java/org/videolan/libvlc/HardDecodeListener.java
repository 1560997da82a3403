/*
 * Declares an empty public interface with no methods or constants.
 */
package org.videolan.libvlc;

public interface HardDecodeListener {

}
