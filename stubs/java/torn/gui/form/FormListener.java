// Stands in for the Torn library: told of a form's new fields and changed values.
package torn.gui.form;

public interface FormListener {

    void fieldAdded(FormEvent e);

    void dataChanged(FormEvent e);
}
