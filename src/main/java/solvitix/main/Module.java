/*
 * Base class for one screen of the application. Each subclass receives the session, an id and a
 * title, and builds its own content pane and focus handling. Helpers it adds to disposables are
 * released by dispose in the order they were added.
 */
package solvitix.main;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import solvitix.project.Session;

import torn.util.Disposable;

public abstract class Module {

    protected final Session session;
    /**
     * Subclasses add helpers here, such as editors and cascade handlers, so that dispose can
     * release them.
     */
    protected final List<Disposable> disposables = new ArrayList<Disposable>();
    private final String id;
    private final String title;

    protected Module(Session session, String id, String title) {
        this.session = session;
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public abstract Container createContentPane();

    public abstract void requestFocus();

    public void dispose() {
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
    }
}
