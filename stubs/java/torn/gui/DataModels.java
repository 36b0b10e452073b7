// Stands in for the Torn library: Swing models over plain data.
package torn.gui;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class DataModels {

    public static ComboBoxModel<Object> createComboBoxModel(Object[] items) {
        return new DefaultComboBoxModel<Object>(items);
    }
}
