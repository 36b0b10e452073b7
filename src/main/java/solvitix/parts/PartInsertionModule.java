/*
 * Action that opens a picker window and inserts text for the picked item into a target. The window
 * is created only once and reused, and it is prepared again before each showing. Each item
 * reported through objectSelected is turned into text by the subclass's toString and inserted,
 * unless that yields null.
 */
package solvitix.parts;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.project.Session;

import torn.delegate.SelectionDelegate;

public abstract class PartInsertionModule extends AbstractAction implements SelectionDelegate {

    protected final Session context;
    private final TextInsertable textInsertable;
    protected Window window;

    protected PartInsertionModule(Session context, TextInsertable textInsertable) {
        this.context = context;
        this.textInsertable = textInsertable;
    }

    public void actionPerformed(ActionEvent e) {
        showWindow();
    }

    protected void showWindow() {
        // Created on first use only; later calls re-prepare and raise the same window.
        if (window == null) {
            window = createWindow();
        }
        prepareWindow(window);
        window.setVisible(true);
        window.toFront();
    }

    public void objectSelected(Object item) {
        String text = toString(item);
        if (text != null) {
            textInsertable.insertText(text);
        }
    }

    protected abstract String toString(Object item);

    protected abstract void prepareWindow(Window window);

    protected abstract Window createWindow();
}
