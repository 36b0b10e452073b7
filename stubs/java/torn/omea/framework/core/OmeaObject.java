// Stands in for the Torn library: an object's slot values.
package torn.omea.framework.core;

import torn.omea.framework.errors.OmeaException;

public interface OmeaObject {

    OmeaObjectId getId();

    Object getAttribute(String slot);

    OmeaObjectId getReference(String slot);

    void setAttribute(String slot, Object value) throws OmeaException;

    void setReference(String slot, OmeaObjectId value) throws OmeaException;

    void makePermanent();
}
