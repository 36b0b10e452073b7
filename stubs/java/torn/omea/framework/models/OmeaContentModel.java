// Stands in for the Torn library: a content model whose functions read an object's slots.
package torn.omea.framework.models;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectFunctionModel;

public interface OmeaContentModel {

    ObjectFunctionModel<OmeaObjectId, ?> extractSlot(String name);
}
