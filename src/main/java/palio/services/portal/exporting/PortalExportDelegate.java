/*
 * Tells an export which objects of a pool were created or updated, and which objects it should
 * execute.
 */
package palio.services.portal.exporting;

import java.util.Set;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;

public interface PortalExportDelegate {

    Set<OmeaObjectId> getCreatedOrUpdatedObjects(OmeaPool pool);

    Set<OmeaObjectId> getObjectsToExecute();
}
