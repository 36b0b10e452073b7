/*
 * Copies values between Omea objects and form data by slot name. Import reads every slot of the
 * object's pool, as an attribute or a reference. Export writes back only the fields that are slots
 * of the pool and not read-only.
 */
package palio.application.util;

import solvitix.util.Data;

import torn.gui.form.Form;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.errors.OmeaException;

public class DataTransfer {

    public static void importDataFromObject(Data data, OmeaObject object) {
        OmeaPool pool = object.getId().getPool();
        for (String slot : pool.getSlotCollection()) {
            // Attribute slots are read as attributes and all other slots as references.
            data.setField(slot, pool.isAttribute(slot) ? object.getAttribute(slot) : object.getReference(slot));
        }
    }

    public static void importDataFromObject(Form form, OmeaObject object) {
        Data data = new Data();
        importDataFromObject(data, object);
        form.importData(data);
    }

    public static void exportDataToObject(OmeaObject object, Data data) throws OmeaException {
        OmeaPool pool = object.getId().getPool();
        for (Object id : data.getFieldIds()) {
            // Fields with no matching slot, and read-only slots, are skipped, so extra form fields
            // cause no errors.
            if (!pool.getSlotCollection().contains(id) || pool.isSlotReadonly((String) id)) {
                continue;
            }
            String slot = (String) id;
            if (pool.isAttribute(slot)) {
                object.setAttribute(slot, data.getField(id));
            } else {
                // Reference fields must hold an OmeaObjectId, or this cast fails.
                object.setReference(slot, (OmeaObjectId) data.getField(id));
            }
        }
    }

    public static void exportDataToObject(OmeaObject object, Form form) throws OmeaException {
        exportDataToObject(object, new Data(form));
    }
}
