// Stands in for the Torn library: the usual field validators.
package torn.gui.form;

import solvitix.util.Language;

public class FieldValidators {

    public static FieldValidator notNull() {
        return value -> value == null ? Language.getText("validation.not-null") : null;
    }

    public static FieldValidator maxChars(int n) {
        return value -> value instanceof String && ((String) value).length() > n
                ? Language.getText("validation.max-chars", n) : null;
    }
}
