/*
 * Writes the same pools in the same order as the code-based exporter, but identifies every object,
 * pair side and reference slot by its formatted key, and marks the document codes="false".
 * exportDatabase writes the installation list, then hands each pool to exportPool, exportObjects
 * or exportMedia, which share the Writer and context and call exportSlots for element bodies.
 * Without a delegate every object of each pool is exported. With one, only the created or updated
 * objects it reports are exported, and pools with no such objects are left out. Tag and media
 * bodies are stored as files under storeDirectory and referenced by path.
 */
package palio.services.portal.exporting;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import palio.util.FileStorage;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.utils.BackgroundProcess;

/**
 * Holds only static methods; all state travels as arguments from exportDatabase.
 */
class PortalExportProcessUsingIds
{
    /**
     * The caller owns the Writer, which is neither flushed nor closed here. No types index is
     * built because nothing is named by code. A cancellation leaves the document without its
     * closing tags.
     */
    public static void exportDatabase(
            OmeaContext context, Writer writer, File storeDirectory, PortalExportDelegate delegate, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException
    {
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        writer.write("<database version=\"1.2\" codes=\"false\">\n");

        // Runs before any pool, so the installation element, when present, is the first child of
        // database.
        objectsToExecute(writer, delegate);

        // The pool order matches the code-based exporter, so the two formats differ only in how
        // objects are identified.
        exportPool(writer, context, (SimplePool) context.getMetaData().getPool("types"), delegate, monitor);
        exportPool(writer, context, (SimplePool) context.getMetaData().getPool("mime types"), delegate, monitor);
        exportObjects(writer, context, storeDirectory, delegate, monitor);
        exportMedia(writer, context, storeDirectory, delegate, monitor);
        exportPool(writer, context, (SimplePool) context.getMetaData().getPool("pages"), delegate, monitor);
        exportPool(writer, context, (SimplePool) context.getMetaData().getPool("privs"), delegate, monitor);
        exportPool(writer, context, (PairPool) context.getMetaData().getPool("pages privs"), delegate, monitor);
        exportPool(writer, context, (SimplePool) context.getMetaData().getPool("roles"), delegate, monitor);
        exportPool(writer, context, (PairPool) context.getMetaData().getPool("privs roles"), delegate, monitor);
        exportPool(writer, context, (SimplePool) context.getMetaData().getPool("tasks"), delegate, monitor);
        exportPool(writer, context, (SimplePool) context.getMetaData().getPool("tasks-groups"), delegate, monitor);
        exportPool(writer, context, (SimplePool) context.getMetaData().getPool("globals"), delegate, monitor);

        writer.write("</database>");
    }

    /**
     * Needs no context because each listed object is written by key alone. Nothing is written
     * without a delegate or when its set is empty.
     */
    private static void objectsToExecute(Writer writer, PortalExportDelegate delegate)
            throws IOException, OmeaException
    {
        if (delegate == null) {
            return;
        }
        Set<OmeaObjectId> toExecute = delegate.getObjectsToExecute();
        if (toExecute.isEmpty()) {
            return;
        }
        writer.write("  <installation>\n");
        for (OmeaObjectId element : toExecute) {
            // Each id is formatted as a SimplePool.Id, so its key is rendered with the key class
            // of its own pool; a key that formats as 15 gives key="15".
            writer.write("    <object key=\"" + PortalExportUtils.format(SimplePool.Id.class, element) + "\"/>\n");
        }
        writer.write("  </installation>\n");
    }

    /**
     * Exports objects pool.
     */
    private static void exportObjects(
            Writer writer, OmeaContext context, File storeDirectory, PortalExportDelegate diff, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException
    {
        // Checked before querying so a cancelled run writes nothing more for this pool, and again
        // before each element.
        if (monitor != null && monitor.isCancelled()) {
            throw new BackgroundProcess.CanceledException();
        }

        SimplePool objects = (SimplePool) context.getMetaData().getPool("objects");
        // An object's tag is the "object tags" entry with the same key.
        SimplePool tags = (SimplePool) context.getMetaData().getPool("object tags");
        // Without a delegate every object is listed; otherwise only the changed ones, and an empty
        // result skips the pool element entirely.
        QueryResult all = PortalExportUtils.getQuery(context, objects, diff);
        if (!all.hasNext()) {
            return;
        }
        writer.write("  <pool name=\"" + objects.getId() + "\">\n");

        while (all.hasNext()) {
            OmeaObject element = all.next();

            if (monitor != null) {
                if (monitor.isCancelled()) {
                    throw new BackgroundProcess.CanceledException();
                }
                // Reported before the element's output, so the monitor knows which element was in
                // progress if writing fails.
                monitor.willExport(element.getId());
            }

            // The header carries only the key, so the code slot, if the pool has one, is written
            // as an ordinary slot by exportSlots.
            writer.write("    <object key=\"" + PortalExportUtils.format(SimplePool.Id.class, element.getId()) + "\">\n");

            // Export tag to file
            Object key = ((SimplePool.Id) element.getId()).getKey();
            // The tag body is stored beside the XML under storeDirectory, for example key 15 gives
            // tags/15.palio.
            String path = "tags/" + key + ".palio";
            FileStorage.writeToFile(new File(storeDirectory, path),
                    (String) context.get(tags.getObjectId(key)).getAttribute("content"));
            writer.write("      <tag file=\"" + path + "\"/>\n");

            // Export slots
            exportSlots(writer, objects, element);

            writer.write("    </object>\n");
        }
        writer.write("  </pool>\n");
    }

    /**
     * Exports media pool.
     */
    private static void exportMedia(
            Writer writer, OmeaContext context, File storeDirectory, PortalExportDelegate diff, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException
    {
        if (monitor != null && monitor.isCancelled()) {
            throw new BackgroundProcess.CanceledException();
        }

        SimplePool media = (SimplePool) context.getMetaData().getPool("media");
        // A media record's bytes are the "media contents" entry with the same key.
        SimplePool contents = (SimplePool) context.getMetaData().getPool("media contents");
        QueryResult all = PortalExportUtils.getQuery(context, media, diff);
        if (!all.hasNext()) {
            return;
        }
        writer.write("  <pool name=\"" + media.getId() + "\">\n");

        while (all.hasNext()) {
            OmeaObject element = all.next();

            if (monitor != null) {
                if (monitor.isCancelled()) {
                    throw new BackgroundProcess.CanceledException();
                }
                monitor.willExport(element.getId());
            }

            writer.write("    <object key=\"" + PortalExportUtils.format(SimplePool.Id.class, element.getId()) + "\">\n");

            // Export content to file (use the same extension as source file had)
            Object key = ((SimplePool.Id) element.getId()).getKey();
            String defaultExtension = FileStorage.getFileExtension((String) element.getAttribute("fileName"));
            // The original file extension is kept when FileStorage finds one; for example key 42
            // with extension "png" gives media/42.png, otherwise media/42.media.
            String path = "media/" + key + (defaultExtension != null ? '.' + defaultExtension : ".media");
            FileStorage.writeToFile(new File(storeDirectory, path),
                    (byte[]) context.get(contents.getObjectId(key)).getAttribute("content"));
            writer.write("      <content file=\"" + path + "\"/>\n");

            // Export slots
            exportSlots(writer, media, element);

            writer.write("    </object>\n");
        }
        writer.write("  </pool>\n");
    }

    /**
     * Exports pool to XML.
     */
    private static void exportPool(
            Writer writer, OmeaContext context, SimplePool pool, PortalExportDelegate diff, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException
    {
        if (monitor != null && monitor.isCancelled()) {
            throw new BackgroundProcess.CanceledException();
        }
        // Same selection rule as for objects and media.
        QueryResult all = PortalExportUtils.getQuery(context, pool, diff);
        if (!all.hasNext()) {
            return;
        }
        writer.write("  <pool name=\"" + pool.getId() + "\">\n");

        while (all.hasNext()) {
            OmeaObject element = all.next();

            if (monitor != null) {
                if (monitor.isCancelled()) {
                    throw new BackgroundProcess.CanceledException();
                }
                monitor.willExport(element.getId());
            }

            writer.write("    <object key=\"" + PortalExportUtils.format(SimplePool.Id.class, element.getId()) + "\">\n");
            exportSlots(writer, pool, element);
            writer.write("    </object>\n");
        }
        writer.write("  </pool>\n");
    }

    /**
     * Exports pool to XML.
     */
    private static void exportPool(
            Writer writer, OmeaContext context, PairPool pool, PortalExportDelegate diff, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException
    {
        if (monitor != null && monitor.isCancelled()) {
            throw new BackgroundProcess.CanceledException();
        }

        QueryResult all = PortalExportUtils.getQuery(context, pool, diff);
        if (!all.hasNext()) {
            return;
        }
        writer.write("  <pool name=\"" + pool.getId() + "\">\n");

        while (all.hasNext()) {
            OmeaObject element = all.next();

            if (monitor != null) {
                if (monitor.isCancelled()) {
                    throw new BackgroundProcess.CanceledException();
                }
                monitor.willExport(element.getId());
            }

            PairPool.Id id = (PairPool.Id) element.getId();
            // A pair element is identified only by the keys of its two sides, for example left="3"
            // right="8".
            writer.write("    <object left=\"" + PortalExportUtils.format(SimplePool.Id.class, id.getLeft())
                    + "\" right=\"" + PortalExportUtils.format(SimplePool.Id.class, id.getRight()) + "\">\n");
            exportSlots(writer, pool, element);
            writer.write("    </object>\n");
        }
        writer.write("  </pool>\n");
    }

    /**
     * Export slots of pool for element
     */
    private static void exportSlots(Writer writer, OmeaPool pool, OmeaObject element) throws IOException
    {
        for (String slot : pool.getSlotCollection()) {
            // Unlike the code-based exporter, only readonly slots are skipped; a code slot is
            // exported like any other because the header carries only the key.
            if (pool.isSlotReadonly(slot)) {
                // Skip readonly slots
                continue;
            }
            if (pool.isAttribute(slot)) {
                Object value = element.getAttribute(slot);
                PortalExportUtils.exportField(writer, slot, value == null ? null : PortalExportUtils.format(pool.getAttributeClass(slot), value));
            }
            else {
                SimplePool.Id ref = (SimplePool.Id) element.getReference(slot);
                // References are written as the target's key, formatted with the key class of the
                // target's pool.
                PortalExportUtils.exportField(writer, slot, ref == null ? null : PortalExportUtils.format(SimplePool.Id.class, ref));
            }
        }
    }
}
