// Stands in for the Torn library: told of the object a user selected.
package torn.delegate;

public interface SelectionDelegate {

    void objectSelected(Object object);
}
