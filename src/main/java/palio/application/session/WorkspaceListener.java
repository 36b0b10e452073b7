/*
 * Notified when sessions join or leave the workspace and when the active session changes.
 */
package palio.application.session;

public interface WorkspaceListener {

    void sessionAdded(CommonsSession session);

    void sessionRemoved(CommonsSession session);

    void activeSessionChanged(CommonsSession oldSession, CommonsSession newSession);
}
