// Stands in for the Torn library's network layer: every host, port and instance reaches the in-process Palio server stand-in.
package torn.omea.net;

import standin.PalioServer;

public class Connections {

    public static Connection open(String host, int port, String instance) {
        return PalioServer.connect(host, port, instance);
    }
}
