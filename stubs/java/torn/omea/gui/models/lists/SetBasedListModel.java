// Stands in for the Torn library: a set's ids sorted by a function's results.
package torn.omea.gui.models.lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.sets.ObjectSetModel;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SetBasedListModel implements ObjectListModel {

    private final ObjectSetModel set;
    private final ObjectFunctionModel sortKey;
    private final Comparator comparator;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    private final List<Consumer<Exception>> errorListeners = new CopyOnWriteArrayList<Consumer<Exception>>();
    private List<OmeaObjectId> elements;

    public SetBasedListModel(ObjectSetModel set, ObjectFunctionModel sortKey, Comparator comparator) {
        this.set = set;
        this.sortKey = sortKey;
        this.comparator = comparator;
        sort();
        set.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                sort();
                for (ChangeListener listener : listeners) {
                    listener.stateChanged(new ChangeEvent(SetBasedListModel.this));
                }
            }
        });
    }

    private void sort() {
        final Map<Object, Object> keys = new HashMap<Object, Object>();
        List<OmeaObjectId> sorted = new ArrayList<OmeaObjectId>(set.getObjects());
        for (OmeaObjectId id : sorted) {
            try {
                keys.put(id, sortKey.getResult(id));
            } catch (ResultUnavailableException ex) {
                for (Consumer<Exception> listener : errorListeners) {
                    listener.accept(ex);
                }
            }
        }
        Collections.sort(sorted, new Comparator<OmeaObjectId>() {
            public int compare(OmeaObjectId a, OmeaObjectId b) {
                return comparator.compare(keys.get(a), keys.get(b));
            }
        });
        elements = sorted;
    }

    public int getSize() {
        return elements.size();
    }

    public Object getElementAt(int index) {
        return elements.get(index);
    }

    public int indexOf(Object object) {
        return elements.indexOf(object);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void addTransferErrorListener(Consumer<Exception> listener) {
        errorListeners.add(listener);
    }
}
