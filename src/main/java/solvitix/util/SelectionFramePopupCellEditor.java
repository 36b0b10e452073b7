/*
 * Table cell editor shown as a "..." button. Clicking it opens a selection window preselected with
 * the cell's value; choosing an object stores that object and ends editing with it.
 */
package solvitix.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import palio.application.gui.SelectionFrame;

import torn.delegate.SelectionDelegate;
import torn.gui.frame.WindowPopupProxy;

public class SelectionFramePopupCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JButton button = new JButton("...");
    /**
     * Holds the cell's value from getTableCellEditorComponent until a selection replaces it;
     * getCellEditorValue returns it.
     */
    private Object value;

    public SelectionFramePopupCellEditor(final WindowPopupProxy proxy) {
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The proxy's window must be a SelectionFrame, or the cast fails.
                SelectionFrame frame = (SelectionFrame) proxy.popupWindow();
                frame.setSelectedObject(value);
                frame.setSelectionDelegate(new SelectionDelegate() {
                    public void objectSelected(Object object) {
                        value = object;
                        // The value is set before stopping, so the table reads the chosen object.
                        stopCellEditing();
                    }
                });
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
        this.value = value;
        return button;
    }

    public Object getCellEditorValue() {
        return value;
    }
}
