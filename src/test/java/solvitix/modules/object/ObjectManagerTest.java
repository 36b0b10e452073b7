/*
 * Tests the object manager module: creating objects, pages, privs and Groovy classes through
 * dialogs, saving properties and text, and how the shared edit context reacts to a failed store
 * and to a commit made elsewhere. openObjects runs before each test; it connects a fresh session,
 * opens the module on the event thread, records whether "Set as default page" is enabled before
 * anything is shown, and shows object 1. The create, save, byCode and tag helpers all use the
 * fields it sets. Data checks read palio.context() after the GUI step has finished.
 */
package solvitix.modules.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solvitix.TestSessions.clickLater;
import static solvitix.TestSessions.field;
import static solvitix.TestSessions.find;
import static solvitix.TestSessions.flush;
import static solvitix.TestSessions.later;
import static solvitix.TestSessions.onEdt;
import static solvitix.TestSessions.waitForWindow;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import solvitix.TestSessions;
import solvitix.main.MainFrame;
import solvitix.project.Session;
import solvitix.types.palio.ObjectTypes;
import solvitix.types.palio.PalioEnvironment;

import palio.services.designer.PalioMetaData;

import torn.editor.context.StorageException;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.LocalContext;
import torn.omea.framework.core.std.MemoryContext;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.queries.Queries;

public class ObjectManagerTest {

    private Session session;
    private PalioEnvironment palio;
    private ObjectManager manager;
    private Container frame;
    /**
     * Captured before any item is shown; the page test expects the button to start disabled.
     */
    private boolean defaultPageAtStart;

    @Before
    public void openObjects() throws Exception {
        session = TestSessions.connect();
        palio = session.palio();
        onEdt(new Runnable() {
            public void run() {
                manager = (ObjectManager) MainFrame.openModule(session, "OBJECT_MANAGER");
                defaultPageAtStart = find(MainFrame.getFrame(session), JButton.class, "Set as default page").isEnabled();
                manager.showItem(object(1));
            }
        });
        frame = MainFrame.getFrame(session);
    }

    private OmeaObjectId object(long key) {
        return ((SimplePool) palio.pool("objects")).getObjectId(key);
    }

    /**
     * An object's text is held in the object its tag reference points at, in the content
     * attribute.
     */
    private String tag(OmeaObject object) throws Exception {
        return (String) palio.context().get(object.getReference("tag")).getAttribute("content");
    }

    /**
     * Runs the whole creation dialog: clickLater because the dialog is modal, the dialog found by
     * the text portal.shop., and flush so the store is done before byCode looks for the result.
     */
    private void create(String button, String name, String code) throws Exception {
        clickLater(find(frame, JButton.class, button));
        JDialog dialog = waitForWindow(JDialog.class, "portal.shop.");
        field(dialog, JTextField.class, "Name").setText(name);
        field(dialog, JTextField.class, "Code").setText(code);
        clickLater(find(dialog, JButton.class, "OK"));
        flush();
    }

    /**
     * Saves synchronously on the event thread, so values read after it returns are already stored.
     */
    private void save() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                manager.save();
            }
        });
    }

    @Test
    public void createsAnObjectAndSavesItsPropertiesAndText() throws Exception {
        create("New object", "Test object", "portal.shop.test");
        final OmeaObject created = byCode("objects", "portal.shop.test");
        // A new object gets the classic object type, compression on, type key 2 and an empty tag
        // text.
        assertEquals(ObjectTypes.jPalioClassicId, created.getReference("object-type"));
        assertEquals(Boolean.TRUE, created.getAttribute("compression"));
        assertEquals(((SimplePool) palio.pool("types")).getObjectId(2L), created.getReference("type"));
        assertEquals("", tag(created));

        onEdt(new Runnable() {
            public void run() {
                manager.showItem(created.getId());
                manager.textEditor.getTextArea().setText("<p>$#(\"hello\", \"portal\")</p>");
                field(frame, JTextField.class, "Name").setText("Renamed object");
            }
        });
        save();
        OmeaObject saved = palio.context().get(created.getId());
        assertEquals("Renamed object", saved.getAttribute("name"));
        assertEquals("<p>$#(\"hello\", \"portal\")</p>", tag(saved));

        // an emptied name is refused
        flush();
        field(frame, JTextField.class, "Name").setText("");
        // later is used instead of onEdt because save opens a modal error dialog, and waiting for
        // it on the event thread would block the test.
        later(new Runnable() {
            public void run() {
                manager.save();
            }
        });
        clickLater(find(waitForWindow(JDialog.class, "Name: the value must be given"), JButton.class, "OK"));
        flush();
        // The stored name stays as before, so the refused save wrote nothing.
        assertEquals("Renamed object", palio.context().get(created.getId()).getAttribute("name"));
    }

    /**
     * Same full-pool scan as in the other tests: the first object whose code equals code, or null.
     */
    private OmeaObject byCode(String pool, String code) {
        for (QueryResult all = palio.context().select(Queries.all(palio.pool(pool))); all.hasNext();) {
            OmeaObject object = all.next();
            if (code.equals(object.getAttribute("code"))) {
                return object;
            }
        }
        return null;
    }

    @Test
    public void createsAPageWithItsObjectGoesToItsBodyAndSetsItAsDefault() throws Exception {
        assertFalse(defaultPageAtStart);
        create("New page with object", "Landing", "portal.shop.landing");
        final OmeaObject page = byCode("pages", "portal.shop.landing");
        OmeaObject body = byCode("objects", "portal.shop.landing");
        // The page's body reference points at the object created with the same code.
        assertEquals(body.getId(), page.getReference("body"));
        assertEquals(ObjectTypes.jPalioClassicId, body.getReference("object-type"));

        onEdt(new Runnable() {
            public void run() {
                manager.showItem(page.getId());
                // Go to body moves the editor to the body object, whose name field then shows
                // "Landing".
                find(frame, JButton.class, "Go to body").doClick();
            }
        });
        assertEquals("Landing", field(frame, JTextField.class, "Name").getText());

        onEdt(new Runnable() {
            public void run() {
                // The page is shown again because Go to body left the body object in the editor.
                manager.showItem(page.getId());
            }
        });
        clickLater(find(frame, JButton.class, "Set as default page"));
        clickLater(find(waitForWindow(JDialog.class, "The page is now the portal's default page."), JButton.class, "OK"));
        flush();
        // The "defaultPage" global stores the page's key as a decimal string.
        assertEquals(String.valueOf(((SimplePool.Id) page.getId()).getKey()), byCode("globals", "defaultPage").getAttribute("value"));

        // Edit page stores into its page after its Body link has selected the body
        clickLater(find(frame, JButton.class, "Edit page"));
        final JDialog dialog = waitForWindow(JDialog.class, "portal.shop.landing");
        onEdt(new Runnable() {
            public void run() {
                JLabel link = find(dialog, JLabel.class, "Body");
                // A single click on the Body link loads the body into the text editor while the
                // page dialog stays open; OK must still store into the page, not the body.
                link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
        assertEquals(body.getId(), manager.textEditor.getEditedItem());
        field(dialog, JTextField.class, "Name").setText("Landing page");
        clickLater(find(dialog, JButton.class, "OK"));
        flush();
        assertEquals("Landing page", palio.context().get(page.getId()).getAttribute("name"));

        create("New priv", "Shop admin", "portal.shop.admin");
        // A new priv is also given the type with key 2.
        assertEquals(((SimplePool) palio.pool("types")).getObjectId(2L), byCode("privs", "portal.shop.admin").getReference("type"));
    }

    @Test
    public void writesAGroovyClassWithAndWithoutAPackage() throws Exception {
        // The dotted code splits at its last dot into the package portal.shop and the class
        // Basket; the object type is key 101 of PalioMetaData's object types.
        create("New Groovy class", "Groovy", "portal.shop.Basket");
        OmeaObject withPackage = byCode("objects", "portal.shop.Basket");
        assertEquals(PalioMetaData.objectTypes().getObjectId(101L), withPackage.getReference("object-type"));
        assertEquals("package portal.shop;\n\nimport palio.*;\nimport palio.modules.*;\n\npublic class Basket {\n\n}",
                tag(withPackage));
        // A code with no dot yields a class with no package line.
        create("New Groovy class", "Groovy", "Cart");
        assertEquals("import palio.*;\nimport palio.modules.*;\n\npublic class Cart {\n\n}", tag(byCode("objects", "Cart")));
    }

    @Test
    public void aFailedStoreCancelsAllTheChanges() throws Exception {
        // A separate LocalContext over the session's MemoryContext commits changes as another
        // client would, outside the manager's edit context.
        final LocalContext local = new LocalContext((MemoryContext) palio.context());
        // The object is made permanent with the classic type and committed, so the editor can open
        // it.
        final OmeaObject doomed = local.newTransitoryObject(Queries.all(palio.pool("objects")));
        doomed.makePermanent();
        doomed.setReference("object-type", ObjectTypes.jPalioClassicId);
        local.commitChanges();
        final OmeaObjectId kept = object(2);
        final String name = (String) palio.context().get(kept).getAttribute("name");
        final Exception[] failure = new Exception[1];
        onEdt(new Runnable() {
            public void run() {
                manager.showItem(kept);
                field(frame, JTextField.class, "Name").setText("Changed");
                // The editor is given unsaved text for the doomed object while the name change of
                // object 2 is also pending.
                manager.textEditor.startEditing(doomed.getId());
                manager.textEditor.getTextArea().setText("lost");
                try {
                    // Deleting the doomed object and committing before storeAll makes storing its
                    // text fail with a StorageException.
                    local.delete(doomed.getId());
                    local.commitChanges();
                    manager.editContext.storeAll();
                } catch (Exception ex) {
                    failure[0] = ex;
                }
            }
        });
        assertTrue(failure[0] instanceof StorageException);
        // Object 2 keeps its old name in both contexts, so the failure cancelled every change, not
        // only the one that failed.
        assertEquals(name, palio.context().get(kept).getAttribute("name"));
        assertEquals(name, palio.sharedLocalContext().get(kept).getAttribute("name"));
    }

    @Test
    public void aCommitElsewhereReloadsTheEditors() throws Exception {
        LocalContext local = new LocalContext((MemoryContext) palio.context());
        // A rename of the shown object committed from another LocalContext must reach the open
        // editor.
        local.getEditable(object(1)).setAttribute("name", "Changed elsewhere");
        local.commitChanges();
        flush();
        assertEquals("Changed elsewhere", field(frame, JTextField.class, "Name").getText());
        // After the reload the edit context holds no modified items, and the text area stays
        // usable.
        assertFalse(manager.editContext.getModifiedItemList().length > 0);
        assertTrue(manager.textEditor.getTextArea().isEnabled());
    }
}
