/*
 * Supplies a session's display name, its credentials and a way to open its connection, which may
 * fail with an OmeaException.
 */
package palio.application.session;

import torn.omea.framework.errors.OmeaException;
import torn.omea.net.Connection;

public interface SessionSource {

    String getName();

    String getUser();

    String getPassword();

    Connection connect() throws OmeaException;
}
