// Replacement for Cling 1's org.teleal.cling.support.contentdirectory.ContentDirectoryErrorCode (not
// served): the codes used, named as org.jupnp names them.
package org.teleal.cling.support.contentdirectory;

/**
 * Only one code is defined, where the library's enum also has others such as NO_SUCH_OBJECT.
 */
public enum ContentDirectoryErrorCode {
    CANNOT_PROCESS
}
