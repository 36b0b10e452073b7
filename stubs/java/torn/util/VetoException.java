// Stands in for the Torn library: a change that a listener refused.
package torn.util;

public class VetoException extends Exception {

    public VetoException(String message) {
        super(message);
    }
}
