/*
 * Selection window over the types pool, titled with that pool's "select" text; it shows the
 * selector's own pane with no toolbar, and the context must be a PalioEnvironment.
 */
package solvitix.select;

import solvitix.types.palio.PalioEnvironment;

import palio.application.gui.SelectionFrame;
import palio.application.session.OmeaEnvironment;

import torn.omea.gui.selectors.Selector;

public class PalioTypeSelectionFrame extends SelectionFrame {

    public PalioTypeSelectionFrame(OmeaEnvironment context) {
        super(((PalioEnvironment) context).types.lang("select"));
        Selector selector = ((PalioEnvironment) context).types.createSelector();
        build(selector, selector.getPane());
    }
}
