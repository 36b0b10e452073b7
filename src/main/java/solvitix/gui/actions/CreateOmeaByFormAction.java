/*
 * Form action that creates a new record of a Palio type in the shared local context from the
 * filled form, committing it as one change.
 */
package solvitix.gui.actions;

import java.awt.Component;

import solvitix.types.palio.PalioType;

import palio.application.util.BOLikeContext;
import palio.application.util.DataTransfer;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.util.Property;

public abstract class CreateOmeaByFormAction extends FormBasedAction {

    private final PalioType type;

    public CreateOmeaByFormAction(PalioType type, Component parent, boolean flowLayout, Property... properties) {
        super(type.lang("new"), type.lang("new"), parent, flowLayout, properties);
        this.type = type;
    }

    protected void performAction(StandardForm form) throws OmeaException {
        BOLikeContext context = type.environment().sharedLocalContext();
        try {
            // The new object starts out transitory within the query of all pool members, and is
            // made permanent before the form data is copied into it.
            OmeaObject object = context.newTransitoryObject(Queries.all(type.pool()));
            object.makePermanent();
            DataTransfer.exportDataToObject(object, form);
            // The hook runs before the commit, so any changes a subclass makes here commit or roll
            // back together with the new object.
            performExtraAction(context, object, form);
            context.commitChanges();
        } catch (OmeaException ex) {
            // On failure, pending changes are discarded and the error is rethrown so
            // FormBasedAction can show it.
            context.cancelChanges();
            throw ex;
        }
    }

    protected void performExtraAction(BOLikeContext context, OmeaObject object, StandardForm form) throws OmeaException {
    }
}
