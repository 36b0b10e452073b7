/*
 * Adds fields to a standard form with a common validator setup. Text and text-area fields get an
 * optional not-null check and a character limit. Choice fields use a combo box backed by an
 * adapter that wraps a list model and puts an extra null entry at index zero for "no choice". The
 * adapter forwards the list's change events with indices shifted by one. It also serves as the
 * field's accessor, telling the form about a change only when the selection differs from the value
 * last set or reported.
 */
package palio.application.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import torn.gui.form.FieldValidators;
import torn.gui.form.StandardForm;

public class FormUtils {

    public static void addStringField(StandardForm form, String id, String title, boolean mandatory, int maxChars) {
        form.addStringField(id, title, 20);
        // The maxChars limit is enforced only through the validator added here.
        addValidators(form, id, mandatory, maxChars);
    }

    public static void addTextAreaField(StandardForm form, String id, String title, boolean mandatory, int maxChars) {
        form.addTextAreaField(id, title, 4, 400);
        addValidators(form, id, mandatory, maxChars);
    }

    public static void addChoiceField(StandardForm form, String id, String title, boolean mandatory,
            ListModel<?> items, Component button) {
        // The same Choice object is the combo's model, the combo's action listener and the form's
        // accessor for this field.
        Choice choice = new Choice(form, id, items);
        JComboBox<Object> combo = new JComboBox<Object>(choice);
        combo.addActionListener(choice);
        JPanel editor = new JPanel(new BorderLayout(2, 0));
        editor.add(combo, BorderLayout.CENTER);
        // The optional button sits to the right of the combo.
        if (button != null) {
            editor.add(button, BorderLayout.EAST);
        }
        form.addField(id, title, editor, choice);
        if (mandatory) {
            form.addFieldValidator(id, FieldValidators.notNull());
        }
    }

    private static void addValidators(StandardForm form, String id, boolean mandatory, int maxChars) {
        if (mandatory) {
            form.addFieldValidator(id, FieldValidators.notNull());
        }
        form.addFieldValidator(id, FieldValidators.maxChars(maxChars));
    }

    /**
     * Combo model that prefixes the given items with a null entry.
     */
    private static final class Choice extends AbstractListModel<Object>
            implements ComboBoxModel<Object>, ListDataListener, StandardForm.FieldAccessor, ActionListener {
        private final StandardForm form;
        private final String id;
        private final ListModel<?> items;
        /**
         * Current combo selection, where null means the empty entry.
         */
        private Object selected;
        /**
         * Last value that the form pushed in or that was reported back to it; actionPerformed
         * compares against it so the same value is not reported twice.
         */
        private Object reported;

        Choice(StandardForm form, String id, ListModel<?> items) {
            this.form = form;
            this.id = id;
            this.items = items;
            items.addListDataListener(this);
        }

        public int getSize() {
            return items.getSize() + 1;
        }

        public Object getElementAt(int index) {
            // Index 0 is the empty choice, and index i maps to item i-1. For example, with items
            // [A, B] the size is 3 and index 2 returns B.
            return index == 0 ? null : items.getElementAt(index - 1);
        }

        public Object getSelectedItem() {
            return selected;
        }

        public void setSelectedItem(Object item) {
            if (!Objects.equals(selected, item)) {
                selected = item;
                // The range -1,-1 follows the Swing convention for a selection change rather than
                // a content change.
                fireContentsChanged(this, -1, -1);
            }
        }

        public Object get() {
            return selected;
        }

        public void set(Object value) {
            // Called when the form loads data; recording the value first means the combo action
            // that this selection triggers is not echoed back to the form as a user change.
            reported = value;
            setSelectedItem(value);
        }

        public void actionPerformed(ActionEvent e) {
            // Reports to the form only when the user picked something other than the last known
            // value.
            if (!Objects.equals(selected, reported)) {
                reported = selected;
                form.fireDataChanged(id);
            }
        }

        public void intervalAdded(ListDataEvent e) {
            // Shifts by one for the empty entry: an insertion at item indices 0..1 becomes combo
            // indices 1..2.
            fireIntervalAdded(this, e.getIndex0() + 1, e.getIndex1() + 1);
        }

        public void intervalRemoved(ListDataEvent e) {
            fireIntervalRemoved(this, e.getIndex0() + 1, e.getIndex1() + 1);
        }

        public void contentsChanged(ListDataEvent e) {
            // Any content change is reported over the whole range, empty entry included.
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }
}
