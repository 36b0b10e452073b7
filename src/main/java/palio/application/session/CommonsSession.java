/*
 * Base for a session that tracks its connected state and notifies listeners when it starts and
 * finishes. Subclasses call fireSessionStarted and fireSessionFinished. On start, each listener in
 * turn receives connectionEstablished and then sessionStarted. The copy-on-write list lets
 * listeners be added or removed during notification.
 */
package palio.application.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CommonsSession {

    private final List<SessionListener> listeners = new CopyOnWriteArrayList<SessionListener>();
    private boolean connected;

    public abstract String getName();

    public abstract void closeSession();

    public boolean isConnected() {
        return connected;
    }

    public void addSessionListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeSessionListener(SessionListener listener) {
        listeners.remove(listener);
    }

    protected void fireSessionStarted() {
        // The flag is set before notifying, so listeners already see isConnected as true.
        connected = true;
        for (SessionListener listener : listeners) {
            listener.connectionEstablished(this);
            listener.sessionStarted(this);
        }
    }

    protected void fireSessionFinished() {
        connected = false;
        for (SessionListener listener : listeners) {
            listener.sessionFinished(this);
        }
    }
}
