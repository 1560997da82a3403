// Replacement for Cling 1's org.teleal.cling.support.contentdirectory.AbstractContentDirectoryService (not
// served): org.jupnp's ContentDirectory service (actions, state, SystemUpdateID), whose browse and
// search hand on to the Cling 1 shaped methods that the subclass overrides.
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.SortCriterion;

public abstract class AbstractContentDirectoryService
        extends org.jupnp.support.contentdirectory.AbstractContentDirectoryService {

    public abstract BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult,
            long maxResults, SortCriterion[] orderBy) throws ContentDirectoryException;

    public BrowseResult search(String containerId, String searchCriteria, String filter, long firstResult,
            long maxResults, SortCriterion[] orderBy) throws ContentDirectoryException {
        try {
            org.jupnp.support.model.BrowseResult result = super.search(containerId, searchCriteria, filter, firstResult,
                    maxResults, (org.jupnp.support.model.SortCriterion[]) orderBy);
            return new BrowseResult(result.getResult(), result.getCountLong(), result.getTotalMatchesLong());
        } catch (org.jupnp.support.contentdirectory.ContentDirectoryException e) {
            // Any error code from org.jupnp's search is replaced by CANNOT_PROCESS; only its
            // message survives.
            throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, e.getMessage());
        }
    }

    @Override
    public org.jupnp.support.model.BrowseResult browse(String objectID, org.jupnp.support.model.BrowseFlag browseFlag,
            String filter, long firstResult, long maxResults, org.jupnp.support.model.SortCriterion[] orderBy)
            throws org.jupnp.support.contentdirectory.ContentDirectoryException {
        return browse(objectID, BrowseFlag.valueOf(browseFlag.name()), filter, firstResult, maxResults,
                SortCriterion.of(orderBy));
    }

    @Override
    public org.jupnp.support.model.BrowseResult search(String containerId, String searchCriteria, String filter,
            long firstResult, long maxResults, org.jupnp.support.model.SortCriterion[] orderBy)
            throws org.jupnp.support.contentdirectory.ContentDirectoryException {
        return search(containerId, searchCriteria, filter, firstResult, maxResults, SortCriterion.of(orderBy));
    }
}
