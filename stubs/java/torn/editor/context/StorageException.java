// Stands in for the Torn library: content that could not be loaded or stored.
package torn.editor.context;

public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
