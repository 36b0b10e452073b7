// Stands in for the Torn library: a set of object ids.
package torn.omea.framework.models;

import java.util.Set;

import torn.omea.framework.core.OmeaObjectId;

public interface OmeaObjectSetModel {

    boolean contains(Object id);

    Set<OmeaObjectId> getObjects();
}
