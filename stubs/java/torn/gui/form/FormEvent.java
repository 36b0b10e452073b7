// Stands in for the Torn library: a form and the field an event is about, or ALL_FIELDS.
package torn.gui.form;

public class FormEvent {

    public static final Object ALL_FIELDS = new Object() {
        public String toString() {
            return "ALL_FIELDS";
        }
    };

    private final Form form;
    private final Object fieldId;

    public FormEvent(Form form, Object fieldId) {
        this.form = form;
        this.fieldId = fieldId;
    }

    public Form getForm() {
        return form;
    }

    public Object getFieldId() {
        return fieldId;
    }
}
