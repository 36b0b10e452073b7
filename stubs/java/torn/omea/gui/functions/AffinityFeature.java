// Stands in for the Torn library: whether an object belongs to a set.
package torn.omea.gui.functions;

import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.sets.ObjectSetModel;

public class AffinityFeature implements ObjectFunctionModel<Object, Boolean> {

    private final ObjectSetModel set;

    public AffinityFeature(ObjectSetModel set) {
        this.set = set;
    }

    public Boolean getResult(Object object) {
        return set.contains(object);
    }
}
