package palio.services.portal.exporting;

import java.util.Set;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;

/**
 * Names what an export writes: only the given objects of each pool, and the objects to execute on installation.
 */
public interface PortalExportDelegate {

    Set<OmeaObjectId> getCreatedOrUpdatedObjects(OmeaPool pool);

    Set<OmeaObjectId> getObjectsToExecute();
}
