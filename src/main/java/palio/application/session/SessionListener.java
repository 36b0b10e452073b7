/*
 * Callbacks for session lifecycle and connection changes; CommonsSession sends
 * connectionEstablished right before sessionStarted.
 */
package palio.application.session;

public interface SessionListener {

    void sessionStarted(CommonsSession session);

    void sessionFinished(CommonsSession session);

    void connectionEstablished(CommonsSession session);

    void connectionLost(CommonsSession session, Exception cause);
}
