// Stands in for the Torn library: a form of fields by id, with their editors in one pane.
package torn.gui.form;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

import solvitix.util.Data;

public interface Form {

    Object getField(Object fieldId);

    void setField(Object fieldId, Object value);

    void setFieldAsUser(Object fieldId, Object value);

    Component getPane();

    void setEnabled(boolean enabled);

    void setFieldEnabled(Object fieldId, boolean enabled);

    void clear();

    void importData(Data data);

    List<Object> getFieldIds();

    void addFormListener(FormListener listener);

    void setRendererForField(Object fieldId, ListCellRenderer<?> renderer);

    void setDefaultField(Object fieldId);

    JLabel getFieldLabel(Object fieldId);

    String validateFields();
}
