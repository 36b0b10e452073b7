// Stands in for the Torn library: a value computed for an object.
package torn.omea.gui.models;

public interface ObjectFunctionModel<T, R> {

    R getResult(T object) throws ResultUnavailableException;
}
