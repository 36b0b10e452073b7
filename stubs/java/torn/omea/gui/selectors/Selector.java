// Stands in for the Torn library: a component in which the user selects an object.
package torn.omea.gui.selectors;

import java.awt.Component;

import javax.swing.JComponent;

import torn.util.VetoException;

public interface Selector {

    Object getSelectedItem();

    void setSelectedItem(Object item) throws VetoException;

    void addObjectSelectionListener(SelectedObjectListener listener);

    Component getPane();

    JComponent getControl();
}
