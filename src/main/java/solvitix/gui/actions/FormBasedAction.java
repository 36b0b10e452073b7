/*
 * Base for actions that show a form in an input dialog and act on it. Each run builds a fresh
 * form, lets the subclass add fields and prepare it, and shows a dialog titled with the action
 * name. performAction is called only when the user confirms. Omea errors from preparing or
 * performing are shown in error dialogs.
 */
package solvitix.gui.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import palio.application.util.Messages;

import torn.gui.ExtendedAction;
import torn.gui.form.FlowFormLayout;
import torn.gui.form.StandardForm;
import torn.gui.input.InputDialog;
import torn.gui.input.InputElements;
import torn.omea.framework.errors.OmeaException;
import torn.util.Property;

public abstract class FormBasedAction extends ExtendedAction {

    private final String title;
    private final Component parent;
    private final boolean flowLayout;

    public FormBasedAction(String name, String description, Component parent, boolean flowLayout, Property... properties) {
        super(name, properties);
        putValue(SHORT_DESCRIPTION, description);
        this.title = name;
        this.parent = parent;
        this.flowLayout = flowLayout;
    }

    public void actionPerformed(ActionEvent e) {
        StandardForm form = flowLayout ? new StandardForm(new FlowFormLayout()) : new StandardForm();
        createForm(form);
        try {
            // If setupFrame returns false or the dialog is cancelled, the run ends without
            // performing anything.
            if (!setupFrame(form)
                    || InputDialog.getUserInput(parent, title, InputElements.createFormInput(form), null) == null) {
                return;
            }
            performAction(form);
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    protected abstract void createForm(StandardForm form);

    /**
     * Hook that fills or checks the form before it is shown; returning false cancels the action.
     */
    protected boolean setupFrame(StandardForm form) throws OmeaException {
        return true;
    }

    protected abstract void performAction(StandardForm form) throws OmeaException;
}
