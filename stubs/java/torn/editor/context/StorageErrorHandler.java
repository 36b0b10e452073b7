// Stands in for the Torn library: told of a failed load or store.
package torn.editor.context;

public interface StorageErrorHandler {

    void handleError(StorageException ex);
}
