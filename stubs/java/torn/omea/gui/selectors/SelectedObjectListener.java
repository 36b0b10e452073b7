// Stands in for the Torn library: told when a selector's selected object changes.
package torn.omea.gui.selectors;

public interface SelectedObjectListener {

    void selectedObjectChanged(Object previous, Object next);
}
