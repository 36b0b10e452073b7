/*
 * Builds Swing actions that create, edit, delete and refresh objects shown by a selector. Create
 * and edit show a form in an input dialog, then copy the form into an object of the shared local
 * context and commit. Delete asks for confirmation first. Any commit failure cancels the pending
 * changes and shows the error. Edit and delete are enabled only while the selector has an item,
 * and labels come from the given locale.
 */
package palio.application.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import palio.application.session.OmeaEnvironment;

import torn.dynamic.Factory;
import torn.gui.form.Form;
import torn.gui.input.InputDialog;
import torn.gui.input.InputElements;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.util.VetoException;

public class ActionBuilder {

    public static Action action_create_form(Selector selector, OmeaPool type, OmeaEnvironment environment,
            Factory formFactory, OmeaObjectSetup setup, ActionLocale locale) {
        // Same as the full variant, with no form setup step.
        return action_create_form(selector, type, environment, formFactory, null, setup, locale);
    }

    public static Action action_create_form(final Selector selector, final OmeaPool type, final OmeaEnvironment environment,
            final Factory formFactory, final FormSetup formSetup, final OmeaObjectSetup setup, final ActionLocale locale) {
        return new AbstractAction(locale.getText("create")) {
            public void actionPerformed(ActionEvent e) {
                BOLikeContext context = environment.sharedLocalContext();
                try {
                    Form form = (Form) formFactory.create();
                    // Optional step that prepares the form before the dialog shows it.
                    if (formSetup != null) {
                        formSetup.setupForm(form);
                    }
                    // A null result means the user cancelled, so nothing is created.
                    if (InputDialog.getUserInput(selector.getPane(), locale.getText("create"),
                            InputElements.createFormInput(form), null) == null) {
                        return;
                    }
                    // The object is made only after the dialog is confirmed. The form values are
                    // copied in before the setup action runs, and all of it is committed in one
                    // step.
                    OmeaObject object = context.newTransitoryObject(Queries.all(type));
                    object.makePermanent();
                    DataTransfer.exportDataToObject(object, form);
                    if (setup != null) {
                        setup.performAction(object);
                    }
                    context.commitChanges();
                    // Selects the new object; a veto leaves it created but unselected.
                    selector.setSelectedItem(object.getId());
                } catch (OmeaException ex) {
                    context.cancelChanges();
                    Messages.showErrorMessage(ex);
                } catch (VetoException ex) {
                    // the new object stays unselected
                }
            }
        };
    }

    public static Action action_edit_form(final Selector selector, OmeaPool type, final OmeaEnvironment environment,
            final Factory formFactory, final ActionLocale locale) {
        Action action = new AbstractAction(locale.getText("edit")) {
            public void actionPerformed(ActionEvent e) {
                BOLikeContext context = environment.sharedLocalContext();
                // The action is enabled only while something is selected, so this id is normally
                // non-null.
                OmeaObjectId id = (OmeaObjectId) selector.getSelectedItem();
                try {
                    Form form = (Form) formFactory.create();
                    // The form is prefilled with the current values, and the editable object is
                    // fetched only after the dialog is confirmed.
                    DataTransfer.importDataFromObject(form, context.get(id));
                    if (InputDialog.getUserInput(selector.getPane(), locale.getText("edit"),
                            InputElements.createFormInput(form), null) == null) {
                        return;
                    }
                    DataTransfer.exportDataToObject(context.getEditable(id), form);
                    context.commitChanges();
                } catch (OmeaException ex) {
                    context.cancelChanges();
                    Messages.showErrorMessage(ex);
                }
            }
        };
        enableWhenItemSelected(selector, action);
        return action;
    }

    public static Action action_delete_selected(final Selector selector, final OmeaEnvironment environment,
            final ActionLocale locale) {
        Action action = new AbstractAction(locale.getText("delete")) {
            public void actionPerformed(ActionEvent e) {
                // Nothing is deleted unless the user confirms.
                if (!Messages.confirm(selector.getPane(), locale.getText("delete-confirm"))) {
                    return;
                }
                BOLikeContext context = environment.sharedLocalContext();
                // The deletion is made in the shared context and then committed; a failed commit
                // cancels it.
                context.delete((OmeaObjectId) selector.getSelectedItem());
                try {
                    context.commitChanges();
                } catch (OmeaException ex) {
                    context.cancelChanges();
                    Messages.showErrorMessage(ex);
                }
            }
        };
        enableWhenItemSelected(selector, action);
        return action;
    }

    public static Action defaultRefreshAction(final ObjectSetModel set) {
        return new AbstractAction(CommonsLanguage.getText("generics.refresh")) {
            public void actionPerformed(ActionEvent e) {
                // Re-reads the set model when the refresh action is triggered.
                set.refresh();
            }
        };
    }

    public static void enableWhenItemSelected(Selector selector, final Action action) {
        // Sets the initial state now, because the listener reacts only to later selection changes.
        action.setEnabled(selector.getSelectedItem() != null);
        selector.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                action.setEnabled(next != null);
            }
        });
    }
}
