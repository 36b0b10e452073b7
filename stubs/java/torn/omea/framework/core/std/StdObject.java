// Stands in for the Torn library: an object's values; writable when a local context holds it.
package torn.omea.framework.core.std;

import java.util.HashMap;
import java.util.Map;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

class StdObject implements OmeaObject {

    private final OmeaObjectId id;
    final Map<String, Object> values;
    private final LocalContext owner;

    StdObject(OmeaObjectId id, Map<String, Object> values, LocalContext owner) {
        this.id = id;
        this.values = new HashMap<String, Object>(values);
        this.owner = owner;
    }

    public OmeaObjectId getId() {
        return id;
    }

    public Object getAttribute(String slot) {
        return values.get(slot);
    }

    public OmeaObjectId getReference(String slot) {
        return (OmeaObjectId) values.get(slot);
    }

    public void setAttribute(String slot, Object value) throws OmeaException {
        if (owner == null) {
            throw new OmeaException("Object " + id + " is read-only");
        }
        values.put(slot, value);
    }

    public void setReference(String slot, OmeaObjectId value) throws OmeaException {
        setAttribute(slot, value);
    }

    public void makePermanent() {
        owner.attach(this);
    }
}
