// Stands in for the Torn library: a form listener that does nothing.
package torn.gui.form;

public abstract class FormAdapter implements FormListener {

    public void fieldAdded(FormEvent e) {
    }

    public void dataChanged(FormEvent e) {
    }
}
