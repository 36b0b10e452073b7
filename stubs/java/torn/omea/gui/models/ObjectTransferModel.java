// Stands in for the Torn library: a model that reads objects from the server and may fail to.
package torn.omea.gui.models;

import java.util.function.Consumer;

public interface ObjectTransferModel {

    void addTransferErrorListener(Consumer<Exception> listener);
}
