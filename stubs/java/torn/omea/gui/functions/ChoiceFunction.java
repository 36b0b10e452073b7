// Stands in for the Torn library: one function's result where a feature holds, another's where it does not.
package torn.omea.gui.functions;

import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ChoiceFunction implements ObjectFunctionModel {

    private final ObjectFunctionModel feature;
    private final ObjectFunctionModel whenTrue;
    private final ObjectFunctionModel whenFalse;

    public ChoiceFunction(ObjectFunctionModel feature, ObjectFunctionModel whenTrue, ObjectFunctionModel whenFalse) {
        this.feature = feature;
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
    }

    public Object getResult(Object object) throws ResultUnavailableException {
        return (Boolean.TRUE.equals(feature.getResult(object)) ? whenTrue : whenFalse).getResult(object);
    }
}
