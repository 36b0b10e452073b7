/*
 * Offers a selection window for one item type, with a toolbar for creating and editing items.
 * Subclasses supply the create and edit steps, and each successful step commits the shared local
 * context and selects the resulting id. The constructor builds the type's selector and passes it
 * to build, together with a pane that puts the toolbar above the selector's own pane.
 */
package solvitix.select;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import solvitix.types.palio.PalioEnvironment;

import palio.application.gui.SelectionFrame;
import palio.application.session.OmeaEnvironment;
import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.selectors.Selector;

public abstract class EditableListSelectionFrame extends SelectionFrame {

    /**
     * The environment whose shared local context both toolbar actions commit or roll back.
     */
    protected final OmeaEnvironment context;

    public EditableListSelectionFrame(OmeaEnvironment context, String itemType, String title) {
        super(title);
        this.context = context;
        // The cast requires a PalioEnvironment, and itemType must match one of its pool ids,
        // because getType returns null for any other name.
        Selector selector = ((PalioEnvironment) context).getType(itemType).createSelector();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new AbstractAction(CommonsLanguage.getText("generics.new")) {
            public void actionPerformed(ActionEvent e) {
                try {
                    store(createNewItem());
                } catch (OmeaException ex) {
                    cancel(ex);
                }
            }
        });
        toolBar.add(new AbstractAction(CommonsLanguage.getText("generics.edit")) {
            public void actionPerformed(ActionEvent e) {
                // Edit does nothing while no object is selected.
                if (getSelectedObject() != null) {
                    try {
                        store(editItem((OmeaObjectId) getSelectedObject()));
                    } catch (OmeaException ex) {
                        cancel(ex);
                    }
                }
            }
        });
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(toolBar, BorderLayout.NORTH);
        pane.add(selector.getPane(), BorderLayout.CENTER);
        build(selector, pane);
    }

    private void store(OmeaObjectId id) throws OmeaException {
        // A null id leaves pending changes in the shared local context neither committed nor
        // cancelled, and keeps the current selection.
        if (id != null) {
            context.sharedLocalContext().commitChanges();
            setSelectedObject(id);
        }
    }

    private void cancel(OmeaException ex) {
        // Changes are rolled back before the error is shown, so a failed create or edit leaves
        // nothing pending.
        context.sharedLocalContext().cancelChanges();
        Messages.showErrorMessage(ex);
    }

    protected abstract OmeaObjectId createNewItem() throws OmeaException;

    protected abstract OmeaObjectId editItem(OmeaObjectId id) throws OmeaException;
}
