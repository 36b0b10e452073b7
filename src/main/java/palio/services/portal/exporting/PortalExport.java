/*
 * Entry point for a portal database export that passes the whole job, with its arguments
 * unchanged, to one of two export processes.
 */
package palio.services.portal.exporting;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.errors.OmeaException;
import torn.omea.utils.BackgroundProcess;

public class PortalExport {

    public static void exportDatabase(OmeaContext context, Writer writer, File storeDirectory, boolean useCodes,
            PortalExportDelegate delegate, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException {
        // With useCodes true the codes-based process runs, otherwise the id-based one. I/O, Omea
        // and cancellation exceptions pass straight to the caller.
        if (useCodes) {
            PortalExportProcessUsingCodes.exportDatabase(context, writer, storeDirectory, delegate, monitor);
        } else {
            PortalExportProcessUsingIds.exportDatabase(context, writer, storeDirectory, delegate, monitor);
        }
    }
}
