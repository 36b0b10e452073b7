// Stands in for the Torn library: a master selector whose selection chooses what a detail selector shows.
package torn.omea.gui.selectors;

import java.awt.Component;

import javax.swing.JComponent;

import torn.util.VetoException;

public class CascadeSelector implements Selector {

    public interface Handler {
        void masterChanged(Object master);

        Object getMaster(Object detail);
    }

    private final Selector master;
    private final Selector detail;
    private final Handler handler;
    private final Component pane;

    public CascadeSelector(Selector master, Selector detail, final Handler handler, Component pane) {
        this.master = master;
        this.detail = detail;
        this.handler = handler;
        this.pane = pane;
        master.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                handler.masterChanged(next);
            }
        });
        handler.masterChanged(master.getSelectedItem());
    }

    public Selector getDetailtSelector() {
        return detail;
    }

    public Object getSelectedItem() {
        return detail.getSelectedItem();
    }

    public void setSelectedItem(Object item) throws VetoException {
        if (item != null) {
            master.setSelectedItem(handler.getMaster(item));
        }
        detail.setSelectedItem(item);
    }

    public void addObjectSelectionListener(SelectedObjectListener listener) {
        detail.addObjectSelectionListener(listener);
    }

    public Component getPane() {
        return pane;
    }

    public JComponent getControl() {
        return detail.getControl();
    }
}
