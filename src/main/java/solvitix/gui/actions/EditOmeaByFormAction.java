/*
 * Form action that edits one selected record. setItem chooses the record and enables the action,
 * setupFrame loads its data into the form, and performAction writes the form back and commits.
 */
package solvitix.gui.actions;

import java.awt.Component;

import solvitix.types.palio.PalioType;

import palio.application.util.BOLikeContext;
import palio.application.util.DataTransfer;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

public abstract class EditOmeaByFormAction extends FormBasedAction {

    private final PalioType type;
    private OmeaObjectId item;
    /**
     * Snapshot of item taken when the form opens, so a selection change while the dialog is open
     * does not redirect the save.
     */
    private OmeaObjectId edited;

    public EditOmeaByFormAction(PalioType type, Component parent, boolean flowLayout) {
        super(type.lang("edit"), type.lang("edit"), parent, flowLayout);
        this.type = type;
        setEnabled(false);
    }

    public void setItem(OmeaObjectId item) {
        this.item = item;
        setEnabled(item != null);
    }

    protected boolean setupFrame(StandardForm form) throws OmeaException {
        edited = item;
        DataTransfer.importDataFromObject(form, type.environment().sharedLocalContext().get(item));
        return true;
    }

    protected void performAction(StandardForm form) throws OmeaException {
        BOLikeContext context = type.environment().sharedLocalContext();
        try {
            // Writes into the context's editable version of the record. Any failure cancels all
            // pending changes before the error is rethrown.
            DataTransfer.exportDataToObject(context.getEditable(edited), form);
            context.commitChanges();
        } catch (OmeaException ex) {
            context.cancelChanges();
            throw ex;
        }
    }
}
