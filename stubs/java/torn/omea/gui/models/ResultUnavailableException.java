// Stands in for the Torn library: a function that cannot give its result for an object.
package torn.omea.gui.models;

public class ResultUnavailableException extends Exception {

    public ResultUnavailableException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
