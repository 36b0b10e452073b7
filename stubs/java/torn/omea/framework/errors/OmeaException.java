// Stands in for the Torn library: a failure of the object model.
package torn.omea.framework.errors;

public class OmeaException extends Exception {

    public OmeaException(String message) {
        super(message);
    }

    public OmeaException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
