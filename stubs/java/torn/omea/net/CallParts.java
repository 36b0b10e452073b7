// Stands in for the Torn library: the answers a service gives.
package torn.omea.net;

public class CallParts {

    public static final String CONFIRMATION = "CONFIRMATION";
}
