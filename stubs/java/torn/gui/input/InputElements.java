// Stands in for the Torn library: input elements over forms.
package torn.gui.input;

import java.awt.Component;

import torn.gui.form.Form;

public class InputElements {

    static final class FormInput implements InputElement {
        final Form form;

        FormInput(Form form) {
            this.form = form;
        }

        public Component getComponent() {
            return form.getPane();
        }

        public Object getValue() {
            return form;
        }
    }

    public static InputElement createFormInput(Form form) {
        return new FormInput(form);
    }
}
