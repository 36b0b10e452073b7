/*
 * Ordered map of field ids to values, which can be filled from a form's current fields and then
 * read or changed on its own.
 */
package solvitix.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import torn.gui.form.Form;

public class Data {

    private final Map<Object, Object> fields = new LinkedHashMap<Object, Object>();

    public Data() {
    }

    public Data(Form form) {
        for (Object id : form.getFieldIds()) {
            fields.put(id, form.getField(id));
        }
    }

    public Object getField(Object id) {
        return fields.get(id);
    }

    public void setField(Object id, Object value) {
        fields.put(id, value);
    }

    /**
     * Returns the live key view in insertion order, so ids added later by setField also appear in
     * it.
     */
    public Set<Object> getFieldIds() {
        return fields.keySet();
    }
}
