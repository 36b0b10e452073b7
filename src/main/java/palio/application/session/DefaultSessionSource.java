/*
 * Holds the login details and server address for one session, and opens a connection to that host,
 * port and instance when asked.
 */
package palio.application.session;

import torn.omea.net.Connection;
import torn.omea.net.Connections;

public class DefaultSessionSource implements SessionSource {

    private final String user;
    private final String password;
    private final String host;
    private final int port;
    private final String instance;

    public DefaultSessionSource(String user, String password, String host, int port, String instance) {
        this.user = user;
        this.password = password;
        this.host = host;
        this.port = port;
        this.instance = instance;
    }

    public String getName() {
        // Example: instance "main", host "db" and port 5000 give "main@db:5000".
        return instance + "@" + host + ":" + port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public Connection connect() {
        return Connections.open(host, port, instance);
    }
}
