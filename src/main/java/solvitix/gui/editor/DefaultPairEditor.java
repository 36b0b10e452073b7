/*
 * Titled list editor for a pair pool that links the item chosen in a selector with items of
 * another pool. Selecting an item filters the pair set to pairs whose thisSlot is that item. Each
 * change of the set refills the list with the other side of every pair. Add opens a selection
 * window on the other slot's pool and creates a pair for the object picked there, while Remove
 * deletes the pair for the selected list entry. Both commit at once through the shared local
 * context.
 */
package solvitix.gui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvitix.select.CategorizedSelectionFrame;
import solvitix.types.palio.PalioEnvironment;

import palio.application.util.BOLikeContext;
import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;

import torn.delegate.SelectionDelegate;
import torn.gui.GUIUtils;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.sets.SimpleSetModel;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;

public class DefaultPairEditor {

    private final PalioEnvironment environment;
    private final PairPool pool;
    /**
     * Slot names in the pair pool: otherSlot holds the items shown in the list, and thisSlot holds
     * the item from the selector.
     */
    private final String otherSlot;
    private final String thisSlot;
    private final Selector selector;
    private final SimpleSetModel pairs;
    private final DefaultListModel others = new DefaultListModel();
    private final JList list = new JList(others);
    private final JPanel pane = new JPanel(new BorderLayout());
    /**
     * Created on the first Add and reused afterwards.
     */
    private CategorizedSelectionFrame chooser;

    public DefaultPairEditor(String title, PalioEnvironment environment, String pairPool, String otherSlot,
            String thisSlot, Selector selector) {
        this.environment = environment;
        this.pool = (PairPool) environment.pool(pairPool);
        this.otherSlot = otherSlot;
        this.thisSlot = thisSlot;
        this.selector = selector;
        // Starts empty until the selector reports a selection.
        pairs = new SimpleSetModel(environment.context(), Queries.none(pool));
        pairs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showPairs();
            }
        });
        selector.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                // Clearing the selection swaps in an empty query, which empties the list through
                // the change listener.
                pairs.setFilter(next == null ? Queries.none(pool) : Queries.refAccess(pool, DefaultPairEditor.this.thisSlot, (OmeaObjectId) next));
            }
        });
        list.setCellRenderer(environment.cachedGlobalListRenderer());
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new AbstractAction(CommonsLanguage.getText("generics.add")) {
            public void actionPerformed(ActionEvent e) {
                choose();
            }
        });
        toolBar.add(new AbstractAction(CommonsLanguage.getText("generics.remove")) {
            public void actionPerformed(ActionEvent e) {
                if (list.getSelectedValue() != null) {
                    // Only a selected list entry is unpaired; with nothing selected the button
                    // does nothing.
                    pair((OmeaObjectId) list.getSelectedValue(), false);
                }
            }
        });
        pane.setBorder(BorderFactory.createTitledBorder(title));
        pane.add(toolBar, BorderLayout.NORTH);
        pane.add(new JScrollPane(list), BorderLayout.CENTER);
    }

    private void showPairs() {
        others.clear();
        for (OmeaObjectId id : pairs.getObjects()) {
            PairPool.Id pair = (PairPool.Id) id;
            // Takes whichever side of the pair sits in otherSlot, so the list works no matter
            // which slot the pool puts on the left.
            others.addElement(pool.getLeftSlot().equals(otherSlot) ? pair.getLeft() : pair.getRight());
        }
    }

    private void choose() {
        // Without a selected item there is nothing to pair with.
        if (selector.getSelectedItem() == null) {
            return;
        }
        if (chooser == null) {
            chooser = new CategorizedSelectionFrame(environment,
                    pool.getReferencedPool(otherSlot).getId());
            // The window closes after OK, and its selection callback adds the pair.
            chooser.setCloseOnOk(true);
            chooser.setSelectionDelegate(new SelectionDelegate() {
                public void objectSelected(Object object) {
                    pair((OmeaObjectId) object, true);
                }
            });
        }
        chooser.setParentFrameFromComponent(pane);
        GUIUtils.centerOn(chooser, pane);
        chooser.setVisible(true);
    }

    public void pair(OmeaObjectId other, boolean add) {
        OmeaObjectId item = (OmeaObjectId) selector.getSelectedItem();
        // Orders the two ids to match the pool's left and right slots. When the left slot is
        // thisSlot, item goes on the left and other on the right.
        PairPool.Id id = pool.getLeftSlot().equals(thisSlot) ? pool.getObjectId(item, other) : pool.getObjectId(other, item);
        BOLikeContext context = environment.sharedLocalContext();
        try {
            if (add) {
                context.create(id);
            } else {
                context.delete(id);
            }
            context.commitChanges();
        } catch (OmeaException ex) {
            // A failed create, delete or commit discards pending changes in the shared context and
            // shows the error.
            context.cancelChanges();
            Messages.showErrorMessage(ex);
        }
    }

    public Component getPane() {
        return pane;
    }
}
