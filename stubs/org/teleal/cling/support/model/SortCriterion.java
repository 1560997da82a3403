// Replacement for Cling 1's org.teleal.cling.support.model.SortCriterion (not served): org.jupnp's.
package org.teleal.cling.support.model;

public class SortCriterion extends org.jupnp.support.model.SortCriterion {

    public SortCriterion(boolean ascending, String propertyName) {
        super(ascending, propertyName);
    }

    /**
     * Not a method of Cling's SortCriterion: it copies jUPnP's criteria into this type, and null
     * gives an empty array.
     */
    public static SortCriterion[] of(org.jupnp.support.model.SortCriterion[] criteria) {
        SortCriterion[] result = new SortCriterion[criteria == null ? 0 : criteria.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new SortCriterion(criteria[i].isAscending(), criteria[i].getPropertyName());
        }
        return result;
    }
}
