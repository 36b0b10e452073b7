/*
 * Callback that applies an action to an OmeaObject and may fail with an OmeaException.
 */
package palio.application.util;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.errors.OmeaException;

public interface OmeaObjectSetup {

    void performAction(OmeaObject object) throws OmeaException;
}
