// Stands in for the Torn library: a content model made of named functions.
package torn.omea.framework.models;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;

public class DefaultContentModel<T> implements ObjectContentModel<T>, OmeaContentModel {

    private final Map<String, ObjectFunctionModel<T, ?>> functions = new LinkedHashMap<String, ObjectFunctionModel<T, ?>>();
    private final List<Consumer<Exception>> errorListeners = new CopyOnWriteArrayList<Consumer<Exception>>();

    public DefaultContentModel(Spaces.Space<T> space) {
    }

    public void add(String name, ObjectFunctionModel<T, ?> function) {
        functions.put(name, function);
    }

    public ObjectFunctionModel<T, ?> getFunction(String name) {
        return functions.get(name);
    }

    @SuppressWarnings("unchecked")
    public ObjectFunctionModel<OmeaObjectId, ?> extractSlot(String name) {
        return (ObjectFunctionModel<OmeaObjectId, ?>) functions.get(name);
    }

    public Object getValue(String name, T object) {
        ObjectFunctionModel<T, ?> function = functions.get(name);
        try {
            return function == null ? null : function.getResult(object);
        } catch (ResultUnavailableException ex) {
            for (Consumer<Exception> listener : errorListeners) {
                listener.accept(ex);
            }
            return null;
        }
    }

    public void addTransferErrorListener(Consumer<Exception> listener) {
        errorListeners.add(listener);
    }
}
