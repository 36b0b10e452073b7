/*
 * Shows an object list as a Swing table whose columns come from a columns configuration and whose
 * cells are looked up per object id in a content model. Any change event from the list refreshes
 * the whole table. Column widths are applied once, at construction. The renderer also puts the
 * object's icon in the first column and its hint as the tooltip of every cell.
 */
package palio.application.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.swing.ColumnsConfiguration;

public class CommonTable extends JTable {

    public CommonTable(final ObjectListModel list, final ObjectContentModel<OmeaObjectId> content,
            final ColumnsConfiguration configuration) {
        final AbstractTableModel model = new AbstractTableModel() {
            public int getRowCount() {
                return list.getSize();
            }

            public int getColumnCount() {
                return configuration.columns.length;
            }

            public String getColumnName(int column) {
                return configuration.columns[column].title;
            }

            public Object getValueAt(int row, int column) {
                // Each cell takes the row's id from the list and asks the content model for the
                // value named by the column's configuration, so list elements must be
                // OmeaObjectId.
                return content.getValue(configuration.columns[column].name, (OmeaObjectId) list.getElementAt(row));
            }
        };
        setModel(model);
        list.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // A ChangeEvent carries no row range, so the whole table is redrawn.
                model.fireTableDataChanged();
            }
        });
        // Relies on setModel having created one table column per configured column, in the same
        // order.
        for (int i = 0; i < configuration.columns.length; i++) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setMinWidth(configuration.columns[i].minWidth);
            column.setPreferredWidth(configuration.columns[i].preferredWidth);
            column.setMaxWidth(configuration.columns[i].maxWidth);
        }
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
                    int row, int column) {
                super.getTableCellRendererComponent(table, value, selected, focus, row, column);
                OmeaObjectId id = (OmeaObjectId) list.getElementAt(row);
                // The "icon" value must be an Icon and the "hint" value a String, or these casts
                // fail while painting.
                setIcon(column == 0 ? (Icon) content.getValue("icon", id) : null);
                setToolTipText((String) content.getValue("hint", id));
                return this;
            }
        });
        // Lets the table stretch to the viewport height even when it has few rows.
        setFillsViewportHeight(true);
    }
}
