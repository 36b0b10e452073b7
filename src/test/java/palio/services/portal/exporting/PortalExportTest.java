/*
 * Tests the portal export over a small in-memory database. Before each test, createDatabase fills
 * in linked types, objects, media, a page, a priv and a pages-privs pair through a local context
 * and commits them. The export helper captures the XML in a string, while tag and media files go
 * under a temporary folder. The tests check the XML by substring and check the written files. They
 * also cover how a delegate narrows the export and how a monitor cancels it, and they exercise the
 * value formatting and escaping helpers directly.
 */
package palio.services.portal.exporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.std.LocalContext;
import torn.omea.framework.core.std.MemoryContext;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.utils.BackgroundProcess;

public class PortalExportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PalioMetaData meta = PalioMetaData.getInstance();
    private MemoryContext context;

    /**
     * Builds ids only for SimplePool pools; the pages privs pair needs PairPool.getObjectId
     * instead.
     */
    private SimplePool.Id id(String pool, long key) {
        return ((SimplePool) meta.getPool(pool)).getObjectId(key);
    }

    /**
     * slots alternate names and values, so "code", "web" sets code to web; an odd count throws
     * ArrayIndexOutOfBoundsException at the last name.
     */
    private void put(LocalContext local, String pool, long key, Object... slots) throws Exception {
        OmeaObject object = local.create(id(pool, key));
        for (int i = 0; i < slots.length; i += 2) {
            object.setAttribute((String) slots[i], slots[i + 1]);
        }
    }

    @Before
    public void createDatabase() throws Exception {
        // A fresh context for each test keeps tests from seeing each other's data.
        context = new MemoryContext(meta);
        LocalContext local = new LocalContext(context);
        put(local, "types", 1, "code", "web");
        // Type 2 has type 1 as its parent, so with codes on it exports as web.shop with parent
        // web, and without codes it exports with parent 1.
        put(local, "types", 2, "code", "shop", "parent", id("types", 1));
        put(local, "mime types", 3, "value", "text/html");
        // This tag content and the media bytes below are expected in files named by key,
        // tags/10.palio and media/20.png.
        put(local, "object tags", 10, "content", "<p>$*web.shop.head</p>");
        put(local, "objects", 10, "code", "web.shop.head", "name", "Head & <title>", "type", id("types", 2),
                "tag", id("object tags", 10));
        put(local, "media contents", 20, "content", new byte[] {1, 2, 3});
        put(local, "media", 20, "code", "web.logo", "fileName", "logo.png");
        put(local, "pages", 30, "code", "web.shop.index", "type", id("types", 2), "body", id("objects", 10),
                "mimeType", id("mime types", 3), "protected", Boolean.TRUE);
        put(local, "privs", 40, "code", "web.admin");
        local.create(((PairPool) meta.getPool("pages privs")).getObjectId(id("pages", 30), id("privs", 40)));
        local.commitChanges();
    }

    /**
     * The delegate and the monitor may be null, as they are in most of the tests.
     */
    private String export(boolean useCodes, PortalExportDelegate delegate, PortalExportMonitor monitor) throws Exception {
        StringWriter writer = new StringWriter();
        PortalExport.exportDatabase(context, writer, folder.getRoot(), useCodes, delegate, monitor);
        return writer.toString();
    }

    @Test
    public void exportsByCodesWithTagAndMediaFiles() throws Exception {
        String xml = export(true, null, null);
        // With codes on, references are written as codes: the type of web.shop.head as web.shop
        // and the page body as web.shop.head.
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<database version=\"1.2\" codes=\"true\">\n"));
        assertTrue(xml.contains("    <object code=\"web.shop\">\n      <name/>\n      <description/>\n      <parent>web</parent>\n"));
        // The name must be escaped, with &, < and > written as entities.
        assertTrue(xml.contains("  <pool name=\"objects\">\n    <object code=\"web.shop.head\">\n      <tag file=\"tags/10.palio\"/>\n"
                + "      <name>Head &amp; &lt;title&gt;</name>\n"));
        assertTrue(xml.contains("      <type>web.shop</type>\n"));
        assertTrue(xml.contains("<object code=\"web.logo\">\n      <content file=\"media/20.png\"/>\n"));
        assertTrue(xml.contains("<object code=\"web.shop.index\">"));
        assertTrue(xml.contains("      <mimeType>text/html</mimeType>\n      <header/>\n      <body>web.shop.head</body>\n      <protected>true</protected>\n"));
        assertTrue(xml.contains("  <pool name=\"pages privs\">\n    <object left=\"web.shop.index\" right=\"web.admin\">\n    </object>\n"));
        // The tasks pool has no objects here, so it must not appear at all.
        assertFalse(xml.contains("<pool name=\"tasks\">"));
        assertTrue(xml.endsWith("</database>"));
        assertEquals("<p>$*web.shop.head</p>", new String(Files.readAllBytes(new File(folder.getRoot(), "tags/10.palio").toPath()), "UTF-8"));
        assertEquals(3, new File(folder.getRoot(), "media/20.png").length());
    }

    @Test
    public void exportsByIds() throws Exception {
        // With codes off, objects are keyed by number, code becomes a plain field, and references
        // use keys such as body 10 and parent 1.
        String xml = export(false, null, null);
        assertTrue(xml.contains("<database version=\"1.2\" codes=\"false\">"));
        assertTrue(xml.contains("    <object key=\"2\">\n      <name/>\n      <code>shop</code>\n      <description/>\n      <parent>1</parent>\n"));
        assertTrue(xml.contains("    <object key=\"30\">\n      <name/>\n      <code>web.shop.index</code>\n"));
        assertTrue(xml.contains("      <body>10</body>\n"));
        assertTrue(xml.contains("    <object left=\"30\" right=\"40\">\n"));
        assertTrue(new File(folder.getRoot(), "tags/10.palio").exists());
    }

    @Test
    public void delegateNamesTheChangedObjectsAndThoseToExecute() throws Exception {
        // Narrows the export to page 30 in pages and to nothing in any other pool, and names
        // object 10 to execute.
        PortalExportDelegate delegate = new PortalExportDelegate() {
            public Set<OmeaObjectId> getCreatedOrUpdatedObjects(OmeaPool pool) {
                return pool.getId().equals("pages") ? Collections.<OmeaObjectId>singleton(id("pages", 30))
                        : Collections.<OmeaObjectId>emptySet();
            }

            public Set<OmeaObjectId> getObjectsToExecute() {
                return Collections.<OmeaObjectId>singleton(id("objects", 10));
            }
        };
        String xml = export(true, delegate, null);
        // Objects to execute are listed under installation, by code or by key depending on
        // useCodes.
        assertTrue(xml.contains("  <installation>\n    <object code=\"web.shop.head\"/>\n  </installation>\n"));
        // Parsing shows that the narrowed export is still well-formed XML; a parse error throws
        // and fails the test.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        assertTrue(xml.contains("<pool name=\"pages\">"));
        assertFalse(xml.contains("<pool name=\"types\">"));
        assertFalse(xml.contains("<pool name=\"objects\">"));
        assertTrue(export(false, delegate, null).contains("  <installation>\n    <object key=\"10\"/>\n  </installation>\n"));
        // Object 10 is not exported, so its tag file is never written.
        assertFalse(new File(folder.getRoot(), "tags").exists());
    }

    @Test
    public void monitorSeesEachObjectAndCancels() throws Exception {
        // A one-element array lets the anonymous monitor update the count.
        final int[] seen = new int[1];
        PortalExportMonitor monitor = new PortalExportMonitor() {
            public boolean isCancelled() {
                // Cancels once three objects have been announced; the export must then throw
                // CanceledException without announcing a fourth.
                return seen[0] == 3;
            }

            public void willExport(OmeaObjectId id) {
                seen[0]++;
            }
        };
        try {
            export(true, null, monitor);
            fail("not cancelled");
        } catch (BackgroundProcess.CanceledException expected) {
            assertEquals(3, seen[0]);
        }
    }

    @Test
    public void formatsAndEscapesValues() {
        // Dates format as milliseconds, ids as their key, and booleans as true or false.
        assertEquals("1234", PortalExportUtils.format(Date.class, new Date(1234)));
        assertEquals("20", PortalExportUtils.format(SimplePool.Id.class, id("media", 20)));
        assertEquals("false", PortalExportUtils.format(Boolean.class, Boolean.FALSE));
        // Double quotes are left as they are; only &, < and > are escaped.
        assertEquals("a &lt;b&gt; &amp; \"c\"", PortalExportUtils.toXML("a <b> & \"c\""));
        StringWriter writer = new StringWriter();
        try {
            // An empty value becomes a self-closing element, and other values are escaped between
            // open and close tags; each line is indented six spaces and ends in a newline.
            PortalExportUtils.exportField(writer, "name", "");
            PortalExportUtils.exportField(writer, "code", "x<y");
        } catch (java.io.IOException e) {
            fail();
        }
        assertEquals("      <name/>\n      <code>x&lt;y</code>\n", writer.toString());
    }
}
