// Stands in for the Torn library: a selector's listeners, told of each change of the selected object.
package torn.omea.gui.selectors;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractSelector implements Selector {

    private final List<SelectedObjectListener> listeners = new CopyOnWriteArrayList<SelectedObjectListener>();
    private Object selected;

    public void addObjectSelectionListener(SelectedObjectListener listener) {
        listeners.add(listener);
    }

    public Object getSelectedItem() {
        return selected;
    }

    protected void selectionChanged(Object next) {
        Object previous = selected;
        if (!Objects.equals(previous, next)) {
            selected = next;
            for (SelectedObjectListener listener : listeners) {
                listener.selectedObjectChanged(previous, next);
            }
        }
    }
}
