// Stands in for the Torn library: named functions that show an object (icon, title, info, hint...).
package torn.omea.gui.models;

public interface ObjectContentModel<T> extends ObjectTransferModel {

    ObjectFunctionModel<T, ?> getFunction(String name);

    Object getValue(String name, T object);
}
