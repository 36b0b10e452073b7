// Stands in for the Torn library: a component that edits the object it is given.
package torn.omea.gui.editors;

import java.awt.Component;

public interface Editor {

    Component getPane();

    void startEditing(Object item);

    void stopEditing();

    void cancelEditing();
}
