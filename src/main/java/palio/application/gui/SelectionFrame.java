/*
 * Base for non-modal selection windows. Subclasses call build with a selector and its pane, which
 * adds OK and Close buttons and makes a double-click on the selector's control act as OK. OK hands
 * the selected object to the selection delegate if one is set. When closeOnOk is on, OK also hides
 * the frame and brings the remembered parent window to the front. Closing only hides the frame, so
 * it can be shown again in the same state.
 */
package palio.application.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import palio.application.util.CommonsLanguage;

import torn.delegate.SelectionDelegate;
import torn.omea.gui.selectors.Selector;
import torn.util.VetoException;

public abstract class SelectionFrame extends JFrame {

    /**
     * Null until build runs, so build must come before any selection method or OK.
     */
    private Selector selector;
    private SelectionDelegate selectionDelegate;
    private boolean closeOnOk;
    private Window parentFrame;

    protected SelectionFrame(String title) {
        super(title);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // Keeps this frame usable while an application-modal dialog is open.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    }

    protected void build(Selector selector, Component pane) {
        this.selector = selector;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(new AbstractAction(CommonsLanguage.getText("generics.ok")) {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        }));
        buttons.add(new JButton(new AbstractAction(CommonsLanguage.getText("generics.close")) {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }));
        selector.getControl().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only an exact double-click counts as OK.
                if (e.getClickCount() == 2) {
                    ok();
                }
            }
        });
        getContentPane().add(pane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(600, 450);
    }

    public Object getSelectedObject() {
        return selector.getSelectedItem();
    }

    public void setSelectedObject(Object object) {
        try {
            // A vetoed selection leaves the previous selection in place.
            selector.setSelectedItem(object);
        } catch (VetoException ex) {
            // the selection stays
        }
    }

    public void setSelectionDelegate(SelectionDelegate selectionDelegate) {
        this.selectionDelegate = selectionDelegate;
    }

    public void setCloseOnOk(boolean closeOnOk) {
        this.closeOnOk = closeOnOk;
    }

    public void setParentFrameFromComponent(Component component) {
        // Stays null when the component is not inside a window, and then OK raises no window.
        parentFrame = SwingUtilities.getWindowAncestor(component);
    }

    protected void ok() {
        Object selected = getSelectedObject();
        // A null selection is not passed on, but the close behaviour below still applies.
        if (selected != null && selectionDelegate != null) {
            selectionDelegate.objectSelected(selected);
        }
        if (closeOnOk) {
            setVisible(false);
            if (parentFrame != null) {
                parentFrame.toFront();
            }
        }
    }
}
