// Stands in for the Torn library: a set computed from source sets, changing when they change.
package torn.omea.gui.models.sets;

import javax.swing.event.ChangeListener;

public abstract class DerivedSetModel implements ObjectSetModel {

    private final ObjectSetModel[] sources;

    protected DerivedSetModel(ObjectSetModel... sources) {
        this.sources = sources;
    }

    public boolean contains(Object id) {
        return getObjects().contains(id);
    }

    public void addChangeListener(ChangeListener listener) {
        for (ObjectSetModel source : sources) {
            source.addChangeListener(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        for (ObjectSetModel source : sources) {
            source.removeChangeListener(listener);
        }
    }

    public void refresh() {
        for (ObjectSetModel source : sources) {
            source.refresh();
        }
    }
}
