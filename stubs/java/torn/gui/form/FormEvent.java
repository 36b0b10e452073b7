// Stands in for the Torn library: the field a form event is about, or ALL_FIELDS.
package torn.gui.form;

public class FormEvent {

    public static final Object ALL_FIELDS = new Object() {
        public String toString() {
            return "ALL_FIELDS";
        }
    };

    private final Object fieldId;

    public FormEvent(Object fieldId) {
        this.fieldId = fieldId;
    }

    public Object getFieldId() {
        return fieldId;
    }
}
