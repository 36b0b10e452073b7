/*
 * Tests how AutoCompleteComboBox picks an item from typed keys and how it starts from the longest
 * dotted prefix that an item shares with a given text.
 */
package solvitix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;

import org.junit.Test;

public class AutoCompleteComboBoxTest {

    @Test
    public void selectsTheFirstItemStartingWithTheTypedKeys() {
        DefaultComboBoxModel model = new DefaultComboBoxModel(new Object[] {"Apple", "banana", "Berry"});
        AutoCompleteComboBox combo = new AutoCompleteComboBox(model);
        // Keys build up across calls: "b" matches banana (1), "be" ignores case and matches Berry
        // (2), "bex" matches nothing (-1).
        assertEquals(1, combo.selectionForKey('b', model));
        assertEquals(2, combo.selectionForKey('E', model));
        assertEquals(-1, combo.selectionForKey('x', model));
        // Backspace removes the last key: "be" gives 2 again, then "b" gives 1.
        assertEquals(2, combo.selectionForKey((char) KeyEvent.VK_BACK_SPACE, model));
        assertEquals(1, combo.selectionForKey((char) KeyEvent.VK_BACK_SPACE, model));
    }

    @Test
    public void startsFromTheLongestDottedPrefixThatSomeItemHas() {
        AutoCompleteComboBox combo = new AutoCompleteComboBox(new Object[] {"portal.admin", "portal.shop.basket"});
        combo.setEditable(true);
        // "portal.shop." is the longest part of the text, ending at a dot, that an item
        // (portal.shop.basket) begins with.
        combo.startFromNeighborhood("portal.shop.index.x");
        assertEquals("portal.shop.", combo.getSelectedItem());
        // A text that already begins an item is kept as typed.
        combo.startFromNeighborhood("portal.ad");
        assertEquals("portal.ad", combo.getSelectedItem());
        combo.setSelectedItem(null);
        // With no shared prefix, the selection stays null.
        combo.startFromNeighborhood("other");
        assertNull(combo.getSelectedItem());
    }
}
