package palio.application.util;

import solvitix.util.Data;

import torn.gui.form.Form;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.errors.OmeaException;

/**
 * Moves field values between data (or a form) and an object's slots, by slot name.
 */
public class DataTransfer {

    public static void importDataFromObject(Data data, OmeaObject object) {
        OmeaPool pool = object.getId().getPool();
        for (String slot : pool.getSlotCollection()) {
            data.setField(slot, pool.isAttribute(slot) ? object.getAttribute(slot) : object.getReference(slot));
        }
    }

    /** Writes the fields that are writable slots of the object's pool; the others are ignored. */
    public static void exportDataToObject(OmeaObject object, Data data) throws OmeaException {
        OmeaPool pool = object.getId().getPool();
        for (Object id : data.getFieldIds()) {
            if (!pool.getSlotCollection().contains(id) || pool.isSlotReadonly((String) id)) {
                continue;
            }
            String slot = (String) id;
            if (pool.isAttribute(slot)) {
                object.setAttribute(slot, data.getField(id));
            } else {
                object.setReference(slot, (OmeaObjectId) data.getField(id));
            }
        }
    }

    public static void exportDataToObject(OmeaObject object, Form form) throws OmeaException {
        exportDataToObject(object, new Data(form));
    }
}
