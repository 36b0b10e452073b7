// Stands in for the Torn library: named functions that show an object (icon, title, info, hint...).
package torn.omea.gui.models;

public interface ObjectContentModel<T> extends ObjectTransferModel {

    /** The function of that name, or null. */
    ObjectFunctionModel<T, ?> getFunction(String name);

    /** The named function's result for the object; null where there is none or it failed (the failure is reported). */
    Object getValue(String name, T object);
}
