/*
 * Drives the page manager module through a live test session, first as a GUI scenario and then as
 * a direct check of the page form and the page presentation. The GUI test opens the module on the
 * event thread and presses buttons with clickLater, so a modal dialog can open while the test
 * thread waits for it through waitForWindow. flush lets queued events finish before the data
 * context is checked. New pages are found by their code through pageByCode, since their ids are
 * not known in advance. The steps share one session and depend on running in order: create, edit,
 * pair, delete, create with a header, close.
 */
package solvitix.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solvitix.TestSessions.click;
import static solvitix.TestSessions.clickLater;
import static solvitix.TestSessions.field;
import static solvitix.TestSessions.find;
import static solvitix.TestSessions.flush;
import static solvitix.TestSessions.onEdt;
import static solvitix.TestSessions.waitForWindow;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

import solvitix.TestSessions;
import solvitix.main.MainFrame;
import solvitix.project.Session;
import solvitix.select.CategorizedSelectionFrame;
import solvitix.types.palio.PalioEnvironment;

import torn.gui.form.Form;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.queries.Queries;
import torn.prefs.Preferences;

public class PageManagerTest {

    /**
     * Scans every object of the "pages" pool with a full query and returns the first whose code
     * attribute equals the given code, or null if none does; code must not be null because equals
     * is called on it.
     */
    private OmeaObject pageByCode(PalioEnvironment palio, String code) {
        for (QueryResult all = palio.context().select(Queries.all(palio.pool("pages"))); all.hasNext();) {
            OmeaObject page = all.next();
            if (code.equals(page.getAttribute("code"))) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void createsEditsPairsAndDeletesAPage() throws Exception {
        Session session = TestSessions.connect();
        final PalioEnvironment palio = session.palio();
        // The one-element array lets the anonymous Runnable hand the module back, because inner
        // classes can only capture final locals.
        final PageManager[] manager = new PageManager[1];
        onEdt(new Runnable() {
            public void run() {
                manager[0] = (PageManager) MainFrame.openModule(session, "PAGE_MANAGER");
                // Showing page 1 first gives the module a current type for the New page dialog;
                // the later assertion expects that type to be the one with key 2 in "types".
                manager[0].showItem(((SimplePool) palio.pool("pages")).getObjectId(1L));
            }
        });
        Container frame = MainFrame.getFrame(session);

        // a new page in the selected type "portal.shop": an empty name is refused, then it is created
        clickLater(find(frame, JButton.class, "New page"));
        // clickLater returns at once, so this thread is free to wait for the modal dialog, which
        // is picked out by the text portal.shop. of the selected type.
        JDialog dialog = waitForWindow(JDialog.class, "portal.shop.");
        clickLater(find(dialog, JButton.class, "OK"));
        // Pressing OK with no name raises a message dialog that must be dismissed before the form
        // can be used again.
        clickLater(find(waitForWindow(JDialog.class, "Name: the value must be given"), JButton.class, "OK"));
        flush();
        // The form dialog still showing proves the refusal kept it open rather than storing a
        // nameless page.
        assertTrue(dialog.isShowing());
        field(dialog, JTextField.class, "Name").setText("Test page");
        field(dialog, JTextField.class, "Code").setText("portal.shop.test");
        clickLater(find(dialog, JButton.class, "OK"));
        flush();
        OmeaObject page = pageByCode(palio, "portal.shop.test");
        assertEquals("Test page", page.getAttribute("name"));
        assertEquals(((SimplePool) palio.pool("types")).getObjectId(2L), page.getReference("type"));

        // edited in the page editor and saved
        field(frame, JTextField.class, "Name").setText("Renamed page");
        // doClick runs synchronously on the event thread, so the save has finished when onEdt
        // returns and the context can be read without flush.
        onEdt(new Runnable() {
            public void run() {
                find(MainFrame.getFrame(session), JButton.class, "Save").doClick();
            }
        });
        assertEquals("Renamed page", palio.context().get(page.getId()).getAttribute("name"));

        // paired with a priv chosen in the selection window
        clickLater(find(frame, JButton.class, "Add"));
        // A null title lets waitForWindow accept any selection window.
        final CategorizedSelectionFrame chooser = waitForWindow(CategorizedSelectionFrame.class, null);
        final OmeaObjectId priv = ((SimplePool) palio.pool("privs")).getObjectId(2L);
        onEdt(new Runnable() {
            public void run() {
                chooser.setSelectedObject(priv);
                find(chooser, JButton.class, "OK").doClick();
            }
        });
        PairPool pairs = (PairPool) palio.pool("pages privs");
        // A pair's id is built from the page id and the priv id in the "pages privs" pool; get
        // with false is the same lookup that returns null after the delete below.
        assertNotNull(palio.context().get(pairs.getObjectId(page.getId(), priv), false));

        // deleted after confirming
        clickLater(find(frame, JButton.class, "Delete page"));
        // The confirmation dialog is found by its Yes button text.
        clickLater(find(waitForWindow(JDialog.class, "Yes"), JButton.class, "Yes"));
        flush();
        assertNull(palio.context().get(page.getId(), false));

        // a header chosen by a real click in the "..." window over a new page's dialog
        clickLater(find(frame, JButton.class, "New page"));
        dialog = waitForWindow(JDialog.class, "portal.shop.");
        // The "..." button sits inside the Header panel of the still-open modal page dialog and
        // opens a second selection window above it.
        clickLater(find(field(dialog, JPanel.class, "Header"), JButton.class, "..."));
        final CategorizedSelectionFrame headers = waitForWindow(CategorizedSelectionFrame.class, null);
        final OmeaObjectId header = ((SimplePool) palio.pool("objects")).getObjectId(1L);
        onEdt(new Runnable() {
            public void run() {
                headers.setSelectedObject(header);
            }
        });
        // Pressing OK with click rather than doClick on the event thread puts the chosen header
        // into the dialog's Header field through a real click while the page dialog is modal.
        click(find(headers, JButton.class, "OK"));
        field(dialog, JTextField.class, "Name").setText("Headed page");
        field(dialog, JTextField.class, "Code").setText("portal.shop.headed");
        clickLater(find(dialog, JButton.class, "OK"));
        flush();
        assertEquals(header, pageByCode(palio, "portal.shop.headed").getReference("header"));

        // a chooser left open goes with its session
        onEdt(new Runnable() {
            public void run() {
                session.closeSession();
            }
        });
        assertFalse(headers.isShowing());
    }

    @Test
    public void thePageFormsValidatorsAndTheCodePriorityPresentation() throws Exception {
        Session session = TestSessions.connect();
        // createPageForm(true) yields the form without showing any dialog, so its validators can
        // be called directly.
        Form form = new PageManager(session).createPageForm(true);
        form.setField("type", ((SimplePool) session.palio().pool("types")).getObjectId(2L));
        // "%257s" pads "x" with spaces to 257 characters, one past the 256 limit; the name error
        // is still reported first because the name is empty.
        form.setField("code", String.format("%257s", "x"));
        assertEquals("Name: the value must be given", form.validateFields());
        form.setField("name", "Index");
        // Once the name is set, the code length is the next failing rule.
        assertEquals("Code: at most 256 characters", form.validateFields());

        OmeaObjectId page = ((SimplePool) session.palio().pool("pages")).getObjectId(1L);
        // The global gui.code-priority preference decides the title column; a presentation is
        // created again after each change, so each one sees the current setting.
        Preferences.getGlobalInstance().setString("gui.code-priority", "false");
        assertEquals("Shop index", session.palio().pages.createPresentation(false).getValue("title", page));
        Preferences.getGlobalInstance().setString("gui.code-priority", "true");
        assertEquals("portal.shop.index", session.palio().pages.createPresentation(false).getValue("title", page));
        // The info column keeps the name even when the title shows the code.
        assertEquals("Shop index", session.palio().pages.createPresentation(false).getValue("info", page));
    }
}
