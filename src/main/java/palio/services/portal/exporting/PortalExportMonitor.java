/*
 * Cancellation check and per-object progress callback for an export.
 */
package palio.services.portal.exporting;

import torn.omea.framework.core.OmeaObjectId;

public interface PortalExportMonitor {

    boolean isCancelled();

    void willExport(OmeaObjectId id);
}
