// Stands in for the Torn library: a function written in code, from one space to another.
package torn.omea.gui.functions;

import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.Spaces;

public abstract class StaticFunction<T, R> implements ObjectFunctionModel<T, R> {

    public StaticFunction(Spaces.Space<T> from, Spaces.Space<R> to) {
    }
}
