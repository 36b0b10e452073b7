// Stands in for the Torn library: checks a field's value; null when valid, else the message without the title.
package torn.gui.form;

public interface FieldValidator {

    String validate(Object value);
}
