// Stands in for the Torn library: models made of other models.
package torn.omea.framework.models;

import java.util.function.Consumer;

import torn.omea.gui.models.ObjectTransferModel;

public class OmeaModels {

    public static ObjectTransferModel compoundTransferModels(final ObjectTransferModel[] models) {
        return new ObjectTransferModel() {
            public void addTransferErrorListener(Consumer<Exception> listener) {
                for (ObjectTransferModel model : models) {
                    model.addTransferErrorListener(listener);
                }
            }
        };
    }
}
