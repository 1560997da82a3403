// Replacement for Cling 1's org.teleal.cling.support.contentdirectory.DIDLParser (not served): org.jupnp's
// writes the DIDL-Lite.
package org.teleal.cling.support.contentdirectory;

public class DIDLParser extends org.jupnp.support.contentdirectory.DIDLParser {
}
