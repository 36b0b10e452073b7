// Stands in for the Torn library: ready-made functions.
package torn.omea.gui.functions;

import torn.omea.gui.models.ObjectFunctionModel;

public class Functions {

    public static <T> ObjectFunctionModel<T, Object> fixed(final Object value) {
        return new ObjectFunctionModel<T, Object>() {
            public Object getResult(T object) {
                return value;
            }
        };
    }
}
