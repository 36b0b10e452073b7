// Stands in for the Torn library: a connection to a Palio server, answering calls to its services.
package torn.omea.net;

import torn.omea.framework.errors.OmeaException;

public interface Connection {

    Object call(String service, Object[] arguments) throws OmeaException;

    void close();
}
