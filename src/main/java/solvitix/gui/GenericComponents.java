/*
 * Builds reusable Swing pieces around Omea selectors. These are a vertically split master/detail
 * cascade, a titled table selector with create, delete and extra toolbar actions, a right-click
 * popup that lists an object's saved history, and a cascade handler that filters a detail set by
 * its "type" reference. The pieces connect through Selector objects. The table pane enables
 * creation from a parent selector's selection, and the popup and handler read the current
 * selection or master to decide what to show.
 */
package solvitix.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import solvitix.project.Session;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.DefaultActionLocale;
import solvitix.util.Language;

import palio.application.util.ActionBuilder;
import palio.application.util.ActionLocale;
import palio.application.util.DataFormats;
import palio.application.util.FormSetup;
import palio.application.util.Messages;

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

public class GenericComponents {

    public static CascadeSelector createVerticallySplitCascadeSelector(Selector master, Selector detail,
            CascadeSelector.Handler handler) {
        JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, master.getPane(), detail.getPane());
        // Gives the master pane 40 percent of any extra height.
        pane.setResizeWeight(0.4);
        return new CascadeSelector(master, detail, handler, pane);
    }

    public static Selector createPalioTableSelectionPane(PalioEnvironment environment, String title, SimpleSetModel set,
            Factory formFactory, FormSetup formSetup, final Selector parentSelector, Action[] extraActions) {
        // The kind of selector built depends on the environment's type for the set's pool.
        final TableSelector selector = environment.getType(set.getPool()).createSelector(set);
        ActionLocale locale = new DefaultActionLocale(set.getPool());
        Action create = ActionBuilder.action_create_form(selector, set.getPool(), environment, formFactory, formSetup,
                null, locale);
        // Ties the create action's enabled state to whether parentSelector has a selected item.
        ActionBuilder.enableWhenItemSelected(parentSelector, create);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(create);
        toolBar.add(ActionBuilder.action_delete_selected(selector, environment, locale));
        // extraActions may be null, in which case the toolbar holds only create and delete.
        for (int i = 0; extraActions != null && i < extraActions.length; i++) {
            toolBar.add(extraActions[i]);
        }
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(title, JLabel.CENTER), BorderLayout.NORTH);
        top.add(toolBar, BorderLayout.SOUTH);
        final JPanel pane = new JPanel(new BorderLayout());
        pane.add(top, BorderLayout.NORTH);
        pane.add(selector.getPane(), BorderLayout.CENTER);
        // Wraps the table selector so that getPane returns the whole panel with its title and
        // toolbar, while selection calls go straight to the table selector.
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

    public static MouseListener createShowElementHistoryPopupHandler(final Session session, final Selector selector) {
        final JPopupMenu popup = new JPopupMenu();
        popup.add(new AbstractAction(Language.getText("history.show")) {
            public void actionPerformed(ActionEvent e) {
                try {
                    DefaultListModel versions = new DefaultListModel();
                    // Each history entry is an array: its first element is formatted as a short
                    // date, and its second is appended after two spaces.
                    for (Object[] version : session.getHistory((OmeaObjectId) selector.getSelectedItem())) {
                        versions.addElement(DataFormats.shortDateFormat.format(version[0]) + "  " + version[1]);
                    }
                    JScrollPane list = new JScrollPane(new JList(versions));
                    list.setPreferredSize(new Dimension(600, 200));
                    JOptionPane.showMessageDialog(selector.getPane(), list,
                            Language.getText("history.title"), JOptionPane.PLAIN_MESSAGE);
                } catch (OmeaException ex) {
                    Messages.showErrorMessage(ex);
                }
            }
        });
        return new MouseAdapter() {
            // Popup triggers fire on mouse press on some platforms and on release on others, so
            // both events run the same check.
            public void mousePressed(MouseEvent e) {
                mouseReleased(e);
            }

            public void mouseReleased(MouseEvent e) {
                // No popup appears without a selection, because the history action casts the
                // selected item to an id.
                if (e.isPopupTrigger() && selector.getSelectedItem() != null) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };
    }

    public static CascadeSelector.Handler genericCascadeHandler(final PalioEnvironment environment,
            final SimpleSetModel set, List<Disposable> disposables) {
        // The set is added to the caller's disposables, so the caller must dispose it along with
        // the view.
        disposables.add(set);
        return new CascadeSelector.Handler() {
            public void masterChanged(Object master) {
                // A null master empties the detail set. Otherwise the set keeps only objects whose
                // "type" reference equals the master id.
                set.setFilter(master == null ? Queries.none(set.getPool())
                        : Queries.refAccess(set.getPool(), "type", (OmeaObjectId) master));
            }

            public Object getMaster(Object detail) {
                try {
                    // A detail object's master is its "type" reference. Lookup errors give null
                    // instead of propagating.
                    return environment.context().get((OmeaObjectId) detail).getReference("type");
                } catch (OmeaException ex) {
                    return null;
                }
            }
        };
    }
}
