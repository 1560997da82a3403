// Replacement for Cling 1's org.teleal.cling.support.model.BrowseResult (not served): org.jupnp's.
package org.teleal.cling.support.model;

public class BrowseResult extends org.jupnp.support.model.BrowseResult {

    public BrowseResult(String result, long count, long totalMatches) {
        super(result, count, totalMatches);
    }
}
