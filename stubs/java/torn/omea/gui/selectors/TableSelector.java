// Stands in for the Torn library: selects the objects of a list shown in a table.
package torn.omea.gui.selectors;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.sets.ObjectSetModel;

public class TableSelector extends AbstractSelector {

    private final JTable table;
    private final Component pane;
    private final ObjectListModel list;
    private boolean autoSelection = true;
    private boolean updating;

    public TableSelector(JTable table, Component pane, final ObjectListModel list, ObjectSetModel set) {
        this.table = table;
        this.pane = pane;
        this.list = list;
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!updating && !e.getValueIsAdjusting()) {
                    int row = TableSelector.this.table.getSelectedRow();
                    selectionChanged(row == -1 ? null : list.getElementAt(row));
                }
            }
        });
        // the table clears its selection when its rows change: the list's listener below selects again
        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updating = true;
            }
        });
        list.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                select(getSelectedItem() == null && autoSelection && list.getSize() > 0
                        ? list.getElementAt(0) : getSelectedItem());
            }
        });
    }

    private void select(Object item) {
        int row = list.indexOf(item);
        updating = true;
        try {
            if (row == -1) {
                table.clearSelection();
            } else {
                table.setRowSelectionInterval(row, row);
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
            }
        } finally {
            updating = false;
        }
        selectionChanged(row == -1 ? null : item);
    }

    public void setSelectedItem(Object item) {
        select(item);
    }

    public void setAutoSelectionEnabled(boolean enabled) {
        this.autoSelection = enabled;
    }

    public void setPopupHandler(MouseListener handler) {
        table.addMouseListener(handler);
    }

    public Component getPane() {
        return pane;
    }

    public JComponent getControl() {
        return table;
    }
}
