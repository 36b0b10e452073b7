/*
 * Exercises the internationalize action of the object manager's text editor, which replaces a
 * selected text with a translation key call. The internationalize helper connects, opens object 3,
 * wraps the text in <b> tags, selects only the text, and then runs the action with later, because
 * it opens a modal dialog that would block the event thread. It returns that dialog, found by the
 * selected text. The tests act on the dialog and then read the result from the editor text and
 * from the translations stored for the session.
 */
package solvitix.modules.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static solvitix.TestSessions.field;
import static solvitix.TestSessions.find;
import static solvitix.TestSessions.findAll;
import static solvitix.TestSessions.flush;
import static solvitix.TestSessions.later;
import static solvitix.TestSessions.onEdt;
import static solvitix.TestSessions.waitForWindow;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

import solvitix.TestSessions;
import solvitix.editor.features.i18n.CamelKeyTransformation;
import solvitix.main.MainFrame;
import solvitix.project.Session;

import torn.omea.framework.core.std.SimplePool;

public class InternationalizationTest {

    /**
     * Set by internationalize on the event thread and read by the tests to check the editor text
     * afterwards.
     */
    private ObjectManager manager;

    private JDialog internationalize(final String text) throws Exception {
        final Session session = TestSessions.connect();
        onEdt(new Runnable() {
            public void run() {
                manager = (ObjectManager) MainFrame.openModule(session, "OBJECT_MANAGER");
                manager.showItem(((SimplePool) session.palio().pool("objects")).getObjectId(3L));
                manager.textEditor.getTextArea().setText("<b>" + text + "</b>");
                // "<b>" is three characters, so for "Hello" the selection runs from 3 to 8 and
                // covers only the word.
                manager.textEditor.getTextArea().select(3, 3 + text.length());
            }
        });
        later(new Runnable() {
            public void run() {
                manager.internationalize();
            }
        });
        return waitForWindow(JDialog.class, text);
    }

    @Test
    public void aFoundTranslationDoubleClickedReplacesTheSelection() throws Exception {
        final JDialog dialog = internationalize("Hello");
        // The first table lists translations found for the selected text; column 1 of row 0 holds
        // the key "hello".
        final JTable fits = findAll(dialog, JTable.class, new ArrayList<JTable>()).get(0);
        assertEquals("hello", fits.getValueAt(0, 1));
        onEdt(new Runnable() {
            public void run() {
                fits.setRowSelectionInterval(0, 0);
                // A click count of 2 makes this a double click, which chooses the selected row's
                // key before OK is pressed.
                fits.dispatchEvent(new MouseEvent(fits, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
                find(dialog, JButton.class, "OK").doClick();
            }
        });
        flush();
        // The replacement carries the chosen key and its category "portal" inside the untouched
        // <b> tags.
        assertEquals("<b>$#(\"hello\", \"portal\")</b>", manager.textEditor.getTextArea().getText());
    }

    @Test
    public void aNewKeyIsWrittenAndItsReplacementTransformed() throws Exception {
        final JDialog dialog = internationalize("Nice day");
        onEdt(new Runnable() {
            public void run() {
                find(dialog, JButton.class, "OK").doClick();
                // OK with no key keeps the dialog open and shows the "No key given" label.
                assertEquals("No key given", find(dialog, JLabel.class, "No key given").getText());
                List<JComboBox> combos = findAll(dialog, JComboBox.class, new ArrayList<JComboBox>());
                combos.get(0).setSelectedIndex(1);
                combos.get(3).setSelectedIndex(1);
                find(dialog, JButton.class, "Key from").doClick();
                // After these choices, "Key from" and then "From code" derive the key niceDay,
                // which the preview label then shows.
                find(dialog, JButton.class, "From code").doClick();
                assertNotNull(find(dialog, JLabel.class, "$#(\"niceDay\")"));
                // With the category cleared, the call holds the key alone; transformation index 2
                // wraps it in $text.toUpper, as the later assertion shows.
                field(dialog, JComboBox.class, "Category").setSelectedItem(null);
                field(dialog, JComboBox.class, "Transformation").setSelectedIndex(2);
                find(dialog, JButton.class, "OK").doClick();
            }
        });
        flush();
        assertTrue(!dialog.isShowing());
        assertEquals("<b>$text.toUpper($#(\"niceDay\"))</b>", manager.textEditor.getTextArea().getText());
        // A fresh connection reads the English text "Nice day" under niceDay, proving the new key
        // was stored and not only inserted.
        assertEquals("Nice day", TestSessions.connect().langReadTranslations(null, "niceDay").get("en"));
    }

    @Test
    public void camelKeysJoinTheWordsOfATranslation() {
        // Leading space and "!" are dropped, the first word is lowercased and later words
        // capitalized; digits are kept as a word, and null gives "".
        assertEquals("shopBasket", CamelKeyTransformation.toCamelKey(" Shop basket!"));
        assertEquals("doWidzenia2", CamelKeyTransformation.toCamelKey("Do widzenia 2"));
        assertEquals("", CamelKeyTransformation.toCamelKey(null));
    }
}
