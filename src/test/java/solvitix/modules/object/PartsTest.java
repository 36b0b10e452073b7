/*
 * Checks that each part button of the object manager inserts a reference to the item chosen in a
 * selection window. insert empties the text area, clicks the part button with clickLater because
 * the window is modal, selects the item by pool and key, and presses OK on the event thread. It
 * returns the whole editor text, so each result can be compared exactly. The test connects and
 * shows object 1 before calling insert four times.
 */
package solvitix.modules.object;

import static org.junit.Assert.assertEquals;
import static solvitix.TestSessions.clickLater;
import static solvitix.TestSessions.find;
import static solvitix.TestSessions.onEdt;
import static solvitix.TestSessions.waitForWindow;

import java.awt.Container;

import javax.swing.JButton;

import org.junit.Test;

import solvitix.TestSessions;
import solvitix.main.MainFrame;
import solvitix.project.Session;
import solvitix.select.CategorizedSelectionFrame;

import torn.omea.framework.core.std.SimplePool;

public class PartsTest {

    private Session session;
    private ObjectManager manager;

    private String insert(String part, String pool, long key) throws Exception {
        final Container frame = MainFrame.getFrame(session);
        onEdt(new Runnable() {
            public void run() {
                // The text is emptied first so the returned text is exactly the inserted
                // reference.
                manager.textEditor.getTextArea().setText("");
            }
        });
        clickLater(find(frame, JButton.class, part));
        final CategorizedSelectionFrame window = waitForWindow(CategorizedSelectionFrame.class, null);
        // Ids come from the named pool by key, for example key 1 of "pages".
        final Object item = ((SimplePool) session.palio().pool(pool)).getObjectId(key);
        onEdt(new Runnable() {
            public void run() {
                window.setSelectedObject(item);
                find(window, JButton.class, "OK").doClick();
            }
        });
        // Read after onEdt has returned, when the insertion is complete.
        return manager.textEditor.getTextArea().getText();
    }

    @Test
    public void insertsTheChosenItemsReferenceAtTheCaret() throws Exception {
        session = TestSessions.connect();
        onEdt(new Runnable() {
            public void run() {
                manager = (ObjectManager) MainFrame.openModule(session, "OBJECT_MANAGER");
                manager.showItem(
                        ((SimplePool) session.palio().pool("objects")).getObjectId(1L));
            }
        });
        assertEquals("$page.url(\"portal.shop.index\")", insert("Page", "pages", 1));
        assertEquals("$*portal.shop.body", insert("Object", "objects", 2));
        assertEquals("$user.hasPriv(\"portal.admin.access\", (Long)null)", insert("Priv", "privs", 1));
        // The media reference is wrapped in an img tag that carries the media item's width and
        // height.
        assertEquals("<img src=\"$media.url(\"portal.shop.logo\")\" width=\"16\" height=\"8\" border=\"0\"/>",
                insert("Media", "media", 1));
    }
}
