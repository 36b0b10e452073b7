/*
 * Frame for choosing an item of one type in two steps. A type table on the left drives an item
 * set, initially empty, through a generic cascade handler, and the item table on the right shows
 * that set. Helpers registered by the handler are released when the frame is disposed.
 */
package solvitix.select;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

import solvitix.gui.GenericComponents;
import solvitix.types.palio.PalioEnvironment;

import palio.application.gui.SelectionFrame;
import palio.application.session.OmeaEnvironment;

import torn.omea.framework.queries.Queries;
import torn.omea.gui.selectors.CascadeSelector;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.TableSelector;
import torn.omea.gui.models.sets.SimpleSetModel;
import torn.util.Disposable;

public class CategorizedSelectionFrame extends SelectionFrame {

    private final List<Disposable> disposables = new ArrayList<Disposable>();

    public CategorizedSelectionFrame(OmeaEnvironment context, String itemType) {
        // The title is the item type's own "select" text. The context must be a PalioEnvironment
        // because it is cast here.
        super(((PalioEnvironment) context).getType(itemType).lang("select"));
        PalioEnvironment palio = (PalioEnvironment) context;
        Selector types = palio.types.createSelector();
        SimpleSetModel items = new SimpleSetModel(palio.context(), Queries.none(palio.pool(itemType)));
        TableSelector itemSelector = palio.getType(itemType).createSelector(items);
        CascadeSelector selector = new CascadeSelector(types, itemSelector, GenericComponents.genericCascadeHandler(palio,
                items, disposables), new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, types.getPane(), itemSelector.getPane()));
        build(selector, selector.getPane());
    }

    /**
     * Releases the handler's helpers before the window itself is disposed.
     */
    public void dispose() {
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        super.dispose();
    }
}
