// Stands in for the Torn library: Swing models over object models.
package torn.omea.gui.swing;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.omea.framework.models.OmeaContentModel;
import torn.omea.gui.models.lists.ObjectListModel;

/**
 * Wraps an object list as a Swing list model that reads through to it and reports the whole range
 * as changed on each change.
 */
public class SwingModels {

    public static ListModel createList(final ObjectListModel list, OmeaContentModel content) {
        final class Model extends AbstractListModel implements ChangeListener {
            public int getSize() {
                return list.getSize();
            }

            public Object getElementAt(int index) {
                return list.getElementAt(index);
            }

            public void stateChanged(ChangeEvent e) {
                fireContentsChanged(this, 0, Integer.MAX_VALUE);
            }
        }
        Model model = new Model();
        list.addChangeListener(model);
        return model;
    }
}
