/*
 * Writes a whole portal database, or only the objects a delegate reports as created or updated, as
 * one XML document in which objects and references are named by readable codes instead of numeric
 * keys. exportDatabase drives the run. It writes the installation list, builds an index from type
 * ids to dotted full codes, then streams each pool in turn through exportPool, exportObjects or
 * exportMedia. These share the Writer, the context and that index, and they call exportSlots and
 * formatReference to turn each element's header and slot values into text. Tag and media bodies
 * are written as separate files under storeDirectory and only referenced by path from the XML.
 */
package palio.services.portal.exporting;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import palio.util.FileStorage;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.utils.BackgroundProcess;

/**
 * Holds only static methods; no state is kept between calls beyond what exportDatabase passes down
 * as arguments.
 */
class PortalExportProcessUsingCodes
{
    /**
     * The Writer is neither flushed nor closed here, so the caller owns it. Pools are written in a
     * fixed order: types and mime types come before objects and media, pages and privs come before
     * the "pages privs" pair pool, and roles come before "privs roles". A cancellation from the
     * monitor ends the run with CanceledException, and the document is then left without its
     * closing tags.
     */
    public static void exportDatabase(
            OmeaContext context, Writer writer, File storeDirectory, PortalExportDelegate delegate, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException
    {
        // Write header of XML file
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        // codes="true" marks the document as identifying objects by code; the key-based exporter
        // writes codes="false" instead.
        writer.write("<database version=\"1.2\" codes=\"true\">\n");

        // Called before any pool is written, so the installation element, when present, is the
        // first child of database.
        objectsToExecute(writer, context, delegate);

        // Build the types index first
        Map<Long, String> typesIndex = buildTypesIndex(context);

        // export all pools
        exportPool(writer, context, typesIndex, (SimplePool) context.getMetaData().getPool("types"), delegate, monitor);
        exportPool(writer, context, typesIndex, (SimplePool) context.getMetaData().getPool("mime types"), delegate, monitor);
        // Objects and media have their own exporters because each of their elements also writes a
        // tag or content file besides its slots.
        exportObjects(writer, context, typesIndex, storeDirectory, delegate, monitor);
        exportMedia(writer, context, typesIndex, storeDirectory, delegate, monitor);
        exportPool(writer, context, typesIndex, (SimplePool) context.getMetaData().getPool("pages"), delegate, monitor);
        exportPool(writer, context, typesIndex, (SimplePool) context.getMetaData().getPool("privs"), delegate, monitor);
        // The PairPool cast selects the overload that identifies each element by its left and
        // right references instead of a single header.
        exportPool(writer, context, typesIndex, (PairPool) context.getMetaData().getPool("pages privs"), delegate, monitor);
        exportPool(writer, context, typesIndex, (SimplePool) context.getMetaData().getPool("roles"), delegate, monitor);
        exportPool(writer, context, typesIndex, (PairPool) context.getMetaData().getPool("privs roles"), delegate, monitor);
        exportPool(writer, context, typesIndex, (SimplePool) context.getMetaData().getPool("tasks"), delegate, monitor);
        exportPool(writer, context, typesIndex, (SimplePool) context.getMetaData().getPool("tasks-groups"), delegate, monitor);
        exportPool(writer, context, typesIndex, (SimplePool) context.getMetaData().getPool("globals"), delegate, monitor);

        // Reached only when every pool finished without an exception.
        writer.write("</database>");
    }

    /**
     * Builds types index that maps type id to the type's fully qualified code.
     */
    private static Map<Long, String> buildTypesIndex(OmeaContext context) throws OmeaException
    {
        // Both maps are keyed by the type's SimplePool key, read as a Long.
        TreeMap<Long, String> idToCode = new TreeMap<Long, String>();
        // A type without a parent is stored with a null value, so get returns null both for a root
        // type and for an id that is not in the map.
        TreeMap<Long, Long> idToParentId = new TreeMap<Long, Long>();

        // first read and store all type codes indexed by their ids
        QueryResult all = context.select(Queries.all(context.getMetaData().getPool("types")));
        while (all.hasNext()) {
            OmeaObject type = all.next();
            Long id = (Long) ((SimplePool.Id) type.getId()).getKey();
            idToCode.put(id, (String) type.getAttribute("code"));
            OmeaObjectId parentType = type.getReference("parent");
            idToParentId.put(id, parentType == null ? null : (Long) ((SimplePool.Id) parentType).getKey());
        }

        // then find full code of each type and store them by their ids
        TreeMap<Long, String> idToFullCode = new TreeMap<Long, String>();
        for (Map.Entry<Long, String> entry : idToCode.entrySet()) {
            String fullCode = entry.getValue();
            // Walks up the parent chain, prefixing each ancestor's code. For example, if type 7
            // has code "news" and parent 3, and type 3 has code "portal" and no parent, id 7 gets
            // "portal.news" and the loop stops once the parent of 3 is null.
            for (Long parentId = idToParentId.get(entry.getKey()); parentId != null; parentId = idToParentId.get(parentId)) {
                fullCode = idToCode.get(parentId) + "." + fullCode;
            }
            idToFullCode.put(entry.getKey(), fullCode);
        }

        // Only the full codes are returned; the plain codes and parent links are dropped.
        return idToFullCode;
    }

    /**
     * Writes an installation element listing the objects the delegate asks to be executed. Nothing
     * is written without a delegate or when its set is empty. Each id is cast to SimplePool.Id, so
     * every listed object must come from a simple pool.
     */
    private static void objectsToExecute(Writer writer, OmeaContext context, PortalExportDelegate delegate)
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
            // With includeSlotName set, the reference becomes an attribute such as code="..." or
            // key="...", which fills the empty object element.
            writer.write("    <object " + formatReference(context, null, (SimplePool.Id) element, null, true) + "/>\n");
        }
        writer.write("  </installation>\n");
    }

    /**
     * Exports objects pool.
     */
    private static void exportObjects(
            Writer writer, OmeaContext context, Map<Long, String> typesIndex, File storeDirectory, PortalExportDelegate diff, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException
    {
        // Checked once before the query, so a cancelled run stops before this pool writes
        // anything, and again for each element below.
        if (monitor != null && monitor.isCancelled()) {
            throw new BackgroundProcess.CanceledException();
        }

        // Objects and their tags share keys: an object's tag is the "object tags" entry with the
        // same key.
        SimplePool objects = (SimplePool) context.getMetaData().getPool("objects");
        SimplePool tags = (SimplePool) context.getMetaData().getPool("object tags");
        // With a delegate, only created or updated objects are listed; when there are none, no
        // pool element is written at all.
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
                // willExport is reported before any output for the element, so the monitor knows
                // which element was being written if an exception follows.
                monitor.willExport(element.getId());
            }

            writer.write("    <object " + formatReference(context, typesIndex, null, element, true) + ">\n");

            // Export tag to file
            Object key = ((SimplePool.Id) element.getId()).getKey();
            // The tag body goes to a file named after the key under storeDirectory, for example
            // key 15 gives tags/15.palio, and the XML holds only that path.
            String path = "tags/" + key + ".palio";
            FileStorage.writeToFile(new File(storeDirectory, path),
                    (String) context.get(tags.getObjectId(key)).getAttribute("content"));
            writer.write("      <tag file=\"" + path + "\"/>\n");

            // Export slots
            exportSlots(writer, context, objects, typesIndex, element);

            writer.write("    </object>\n");
        }
        writer.write("  </pool>\n");
    }

    /**
     * Exports media pool.
     */
    private static void exportMedia(
            Writer writer, OmeaContext context, Map<Long, String> typesIndex, File storeDirectory, PortalExportDelegate diff, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException
    {
        if (monitor != null && monitor.isCancelled()) {
            throw new BackgroundProcess.CanceledException();
        }

        SimplePool media = (SimplePool) context.getMetaData().getPool("media");
        // A media record's binary body is the "media contents" entry with the same key.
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

            writer.write("    <object " + formatReference(context, typesIndex, null, element, true) + ">\n");

            // Export content to file (use the same extension as source file had)
            Object key = ((SimplePool.Id) element.getId()).getKey();
            String defaultExtension = FileStorage.getFileExtension((String) element.getAttribute("fileName"));
            // The file keeps the extension FileStorage finds in the original fileName. For
            // example, key 42 with extension "png" gives media/42.png, and with no extension found
            // it gives media/42.media.
            String path = "media/" + key + (defaultExtension != null ? '.' + defaultExtension : ".media");
            FileStorage.writeToFile(new File(storeDirectory, path),
                    (byte[]) context.get(contents.getObjectId(key)).getAttribute("content"));
            writer.write("      <content file=\"" + path + "\"/>\n");

            // Export slots
            exportSlots(writer, context, media, typesIndex, element);

            writer.write("    </object>\n");
        }
        writer.write("  </pool>\n");
    }

    /**
     * Exports pool to XML.
     */
    private static void exportPool(
            Writer writer, OmeaContext context, Map<Long, String> typesIndex, SimplePool pool, PortalExportDelegate diff, PortalExportMonitor monitor)
            throws IOException, OmeaException, BackgroundProcess.CanceledException
    {
        if (monitor != null && monitor.isCancelled()) {
            throw new BackgroundProcess.CanceledException();
        }
        // Same selection rule as for objects: all elements without a delegate, otherwise only the
        // changed ones, and no pool element when none match.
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

            // Generic pools write only a header and slots, with no side files.
            writer.write("    <object " + formatReference(context, typesIndex, null, element, true) + ">\n");
            exportSlots(writer, context, pool, typesIndex, element);
            writer.write("    </object>\n");
        }
        writer.write("  </pool>\n");
    }

    /**
     * Exports pool to XML.
     */
    private static void exportPool(
            Writer writer, OmeaContext context, Map<Long, String> typesIndex, PairPool pool, PortalExportDelegate diff, PortalExportMonitor monitor)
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

            // A pair element has no code of its own. It is identified by its left and right
            // SimplePool ids, each formatted without a slot name, for example left="home"
            // right="admin" when both sides' pools have a code attribute.
            PairPool.Id id = (PairPool.Id) element.getId();
            writer.write("    <object left=\"" + formatReference(context, typesIndex, (SimplePool.Id) id.getLeft(), null, false)
                    + "\" right=\"" + formatReference(context, typesIndex, (SimplePool.Id) id.getRight(), null, false) + "\">\n");
            exportSlots(writer, context, pool, null, element);
            writer.write("    </object>\n");
        }
        writer.write("  </pool>\n");
    }

    /**
     * Export slots of pool for element
     */
    private static void exportSlots(Writer writer, OmeaContext context, OmeaPool pool, Map<Long, String> typesIndex, OmeaObject element) throws IOException, OmeaException
    {
        // Slots are written in the order the pool's slot collection yields them, one child element
        // per slot.
        for (String slot : pool.getSlotCollection()) {
            if (slot.equals("code") || pool.isSlotReadonly(slot)) {
                // Skip 'code' slot (it is sent as 'code' attribute) and other readonly slots
                continue;
            }
            // Attribute values are formatted by the pool's declared class for the slot; a null
            // value is passed to exportField unformatted.
            if (pool.isAttribute(slot)) {
                Object value = element.getAttribute(slot);
                PortalExportUtils.exportField(
                        writer, slot, value == null ? null : PortalExportUtils.format(pool.getAttributeClass(slot), value));
            }
            else {
                // Any slot that is not an attribute is treated as a reference. It is cast to
                // SimplePool.Id and written as the target's code, mime value or key, without a
                // slot name.
                SimplePool.Id ref = (SimplePool.Id) element.getReference(slot);
                PortalExportUtils.exportField(
                        writer, slot, ref == null ? null : formatReference(context, typesIndex, ref, null, false));
            }
        }
    }

    /**
     * Creates reference identifier in human readable format.
     */
    private static String formatReference(
            OmeaContext context, Map<Long, String> typesIndex, SimplePool.Id elementId, OmeaObject elementContent, boolean includeSlotName)
            throws OmeaException
    {
        // Callers pass either an id or a loaded object. With an object, its own id is used and no
        // extra read is needed to get its code or value.
        if (elementContent != null) {
            elementId = (SimplePool.Id) elementContent.getId();
        }
        OmeaPool pool = elementId.getPool();
        // Types are named by their full dotted code from typesIndex, for example "portal.news",
        // rather than by their plain code slot.
        if (pool.getId().equals("types")) {
            Long refId = (Long) elementId.getKey();
            String slotValue = typesIndex.get(refId);
            return includeSlotName ? "code=\"" + slotValue + "\"" : slotValue;
        }
        else {
            // Mime types are identified by their value attribute instead of a code.
            if (pool.getId().equals("mime types")) {
                OmeaObject object = elementContent != null ? elementContent : context.get(elementId);
                String slotValue = (String) object.getAttribute("value");
                return includeSlotName ? "value=\"" + slotValue + "\"" : slotValue;
            }
            else {
                if (pool.isAttribute("code")) {
                    // The target is loaded through context.get only when the caller supplied just
                    // its id.
                    OmeaObject object = elementContent != null ? elementContent : context.get(elementId);
                    // reference has 'code' slot that can be used for identification of object
                    String slotValue = (String) object.getAttribute("code");
                    return includeSlotName ? "code=\"" + slotValue + "\"" : slotValue;
                }
                else {
                    // we must use 'key' attribute to identify object
                    String slotValue = PortalExportUtils.format(SimplePool.Id.class, elementId);
                    return includeSlotName ? "key=\"" + slotValue + "\"" : slotValue;
                }
            }
        }
    }
}
