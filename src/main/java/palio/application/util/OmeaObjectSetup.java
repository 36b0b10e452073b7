package palio.application.util;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.errors.OmeaException;

/**
 * Sets up a new object before it is committed.
 */
public interface OmeaObjectSetup {

    void performAction(OmeaObject object) throws OmeaException;
}
