/*
 * Builds a form-based editor that shows one entity at a time and links it to a selector. Selection
 * changes drive startEditing and stopEditing. startEditing copies the entity's slots from the
 * context into the form. The toolbar's Save writes the form back through the context and commits,
 * and Revert reloads the entity. The form is disabled whenever no entity is loaded.
 */
package palio.application.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import palio.application.util.BOLikeContext;
import palio.application.util.CommonsLanguage;
import palio.application.util.DataTransfer;
import palio.application.util.Messages;

import torn.gui.form.Form;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;

public class Editors {

    /**
     * Pairs the border title with the form that the editor shows.
     */
    public static class FormModule {
        final String title;
        final Form form;

        FormModule(String title, Form form) {
            this.title = title;
            this.form = form;
        }
    }

    public static FormModule createFormEditorModule(String title, BOLikeContext context, Form form) {
        return new FormModule(title, form);
    }

    /**
     * Returns an editor whose pane holds a toolbar above the module's form, with the form disabled
     * until startEditing succeeds. connectSelectorToEditor is what feeds selections into the
     * returned editor.
     */
    public static Editor createDefaultEntityEditor(final BOLikeContext context, Selector selector, final FormModule module) {
        final JPanel pane = new JPanel(new BorderLayout());
        final class EntityEditor implements Editor {
            /**
             * Id of the entity being edited, or null when none is loaded; while it is null, Save
             * is ignored and Revert does nothing.
             */
            OmeaObjectId item;

            public Component getPane() {
                return pane;
            }

            public void startEditing(Object item) {
                this.item = (OmeaObjectId) item;
                try {
                    DataTransfer.importDataFromObject(module.form, context.get(this.item));
                    module.form.setEnabled(true);
                } catch (OmeaException ex) {
                    // If loading fails, the error is shown and the editor falls back to the empty,
                    // disabled state.
                    Messages.showErrorMessage(ex);
                    stopEditing();
                }
            }

            public void stopEditing() {
                item = null;
                module.form.clear();
                module.form.setEnabled(false);
            }

            public void cancelEditing() {
                // Reverting reloads the same entity from the context, discarding whatever was
                // typed into the form.
                if (item != null) {
                    startEditing(item);
                }
            }

            void save() {
                // Validation runs first so nothing is written to the context when a field is
                // invalid; a non-null result is the message to show.
                String error = module.form.validateFields();
                if (error != null) {
                    Messages.showErrorMessage(error);
                    return;
                }
                try {
                    DataTransfer.exportDataToObject(context.getEditable(item), module.form);
                    context.commitChanges();
                } catch (OmeaException ex) {
                    // On a failed export or commit, the context's pending changes are cancelled
                    // before the error is shown.
                    context.cancelChanges();
                    Messages.showErrorMessage(ex);
                }
            }
        }
        final EntityEditor editor = new EntityEditor();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new AbstractAction(CommonsLanguage.getText("generics.save")) {
            public void actionPerformed(ActionEvent e) {
                // Save does nothing when no entity is loaded.
                if (editor.item != null) {
                    editor.save();
                }
            }
        });
        toolBar.add(new AbstractAction(CommonsLanguage.getText("generics.revert")) {
            public void actionPerformed(ActionEvent e) {
                editor.cancelEditing();
            }
        });
        pane.setBorder(BorderFactory.createTitledBorder(module.title));
        pane.add(toolBar, BorderLayout.NORTH);
        pane.add(module.form.getPane(), BorderLayout.CENTER);
        // Starts disabled until a selection loads an entity.
        module.form.setEnabled(false);
        return editor;
    }

    /**
     * A null selection clears and disables the editor, and any other selection loads that object.
     */
    public static void connectSelectorToEditor(final Editor editor, Selector selector) {
        selector.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                if (next == null) {
                    editor.stopEditing();
                } else {
                    editor.startEditing(next);
                }
            }
        });
    }
}
