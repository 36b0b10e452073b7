// Stands in for the Torn library: a call to a server's service, made when call() is invoked.
package torn.omea.net;

import torn.omea.framework.errors.OmeaException;

public class CallCases {

    public interface Call {
        Object call() throws OmeaException;
    }

    public static Call query(final Connection connection, final String service, final Object[] arguments) {
        return new Call() {
            public Object call() throws OmeaException {
                return connection.call(service, arguments);
            }
        };
    }
}
