/*
 * Keeps the application-wide list of open sessions and tracks which one is active. A session joins
 * when registerOnFirstLogin, added as its session listener, sees it start, and leaves when it
 * finishes. Removing the active session makes the first remaining session active, or none. All
 * state is static, and workspace listeners hear about each addition, removal and active-session
 * change.
 */
package palio.application.session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorkspaceManager {

    private static final List<CommonsSession> sessions = new CopyOnWriteArrayList<CommonsSession>();
    private static final List<WorkspaceListener> listeners = new CopyOnWriteArrayList<WorkspaceListener>();
    private static CommonsSession activeContext;

    public static final SessionListener registerOnFirstLogin = new SessionListener() {
        public void sessionStarted(CommonsSession session) {
            // A session that starts again is not added twice, so sessionAdded fires once per
            // membership.
            if (!sessions.contains(session)) {
                sessions.add(session);
                for (WorkspaceListener listener : listeners) {
                    listener.sessionAdded(session);
                }
            }
        }

        public void sessionFinished(CommonsSession session) {
            if (sessions.remove(session)) {
                // The active session is switched before sessionRemoved is sent, so listeners
                // already see the new active session.
                if (session == activeContext) {
                    setActiveContext(sessions.isEmpty() ? null : sessions.get(0));
                }
                for (WorkspaceListener listener : listeners) {
                    listener.sessionRemoved(session);
                }
            }
        }

        public void connectionEstablished(CommonsSession session) {
        }

        public void connectionLost(CommonsSession session, Exception cause) {
        }
    };

    public static void addWorkspaceListener(WorkspaceListener listener) {
        listeners.add(listener);
    }

    public static List<CommonsSession> getSessions() {
        // Returns a copy, so changes to it do not affect the workspace.
        return new ArrayList<CommonsSession>(sessions);
    }

    public static CommonsSession getActiveContext() {
        return activeContext;
    }

    /**
     * Listeners are notified even when the new session equals the old one.
     */
    public static void setActiveContext(CommonsSession session) {
        CommonsSession old = activeContext;
        activeContext = session;
        for (WorkspaceListener listener : listeners) {
            listener.activeSessionChanged(old, session);
        }
    }

    /**
     * Returns true only if every session left the list while closing, which happens when a close
     * fires sessionFinished to registerOnFirstLogin. The copy-on-write list keeps this loop
     * working while sessions are removed.
     */
    public static boolean closeAllSessions() {
        for (CommonsSession session : sessions) {
            session.closeSession();
        }
        return sessions.isEmpty();
    }
}
