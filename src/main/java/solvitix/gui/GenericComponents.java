package solvitix.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import solvitix.types.palio.PalioEnvironment;
import solvitix.util.DefaultActionLocale;

import palio.application.util.ActionBuilder;
import palio.application.util.ActionLocale;
import palio.application.util.FormSetup;

import torn.dynamic.Factory;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.sets.SimpleSetModel;
import torn.omea.gui.selectors.CascadeSelector;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.TableSelector;
import torn.util.Disposable;

/**
 * The selectors that the modules share.
 */
public class GenericComponents {

    public static CascadeSelector createVerticallySplitCascadeSelector(Selector master, Selector detail,
            CascadeSelector.Handler handler) {
        JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, master.getPane(), detail.getPane());
        pane.setResizeWeight(0.4);
        return new CascadeSelector(master, detail, handler, pane);
    }

    /**
     * A titled table of the set's objects with actions to create (a form from the factory, set up by the form setup;
     * enabled while the parent selector has a selection) and to delete them, and the extra actions.
     */
    public static Selector createPalioTableSelectionPane(PalioEnvironment environment, String title, SimpleSetModel set,
            Factory formFactory, FormSetup formSetup, final Selector parentSelector, Action[] extraActions) {
        final TableSelector selector = environment.getType(set.getPool()).createSelector(set);
        ActionLocale locale = new DefaultActionLocale(set.getPool());
        Action create = ActionBuilder.action_create_form(selector, set.getPool(), environment, formFactory, formSetup,
                null, locale);
        ActionBuilder.enableWhenItemSelected(parentSelector, create);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(create);
        toolBar.add(ActionBuilder.action_delete_selected(selector, environment, locale));
        for (int i = 0; extraActions != null && i < extraActions.length; i++) {
            toolBar.add(extraActions[i]);
        }
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(title, JLabel.CENTER), BorderLayout.NORTH);
        top.add(toolBar, BorderLayout.SOUTH);
        final JPanel pane = new JPanel(new BorderLayout());
        pane.add(top, BorderLayout.NORTH);
        pane.add(selector.getPane(), BorderLayout.CENTER);
        return new Selector() {
            public Object getSelectedItem() {
                return selector.getSelectedItem();
            }

            public void setSelectedItem(Object item) {
                selector.setSelectedItem(item);
            }

            public void addObjectSelectionListener(SelectedObjectListener listener) {
                selector.addObjectSelectionListener(listener);
            }

            public Component getPane() {
                return pane;
            }

            public JComponent getControl() {
                return selector.getControl();
            }
        };
    }

    /** The set shows the objects of the master's selected type. */
    public static CascadeSelector.Handler genericCascadeHandler(final PalioEnvironment environment,
            final SimpleSetModel set, List<Disposable> disposables) {
        disposables.add(set);
        return new CascadeSelector.Handler() {
            public void masterChanged(Object master) {
                set.setFilter(master == null ? Queries.none(set.getPool())
                        : Queries.refAccess(set.getPool(), "type", (OmeaObjectId) master));
            }

            public Object getMaster(Object detail) {
                try {
                    return environment.context().get((OmeaObjectId) detail).getReference("type");
                } catch (OmeaException ex) {
                    return null;
                }
            }
        };
    }
}
