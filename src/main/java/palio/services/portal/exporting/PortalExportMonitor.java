package palio.services.portal.exporting;

import torn.omea.framework.core.OmeaObjectId;

/**
 * Follows an export and may cancel it.
 */
public interface PortalExportMonitor {

    boolean isCancelled();

    void willExport(OmeaObjectId id);
}
