package solvitix.project;

import solvitix.types.palio.PalioEnvironment;

import palio.application.session.CommonsSession;
import palio.application.session.SessionSource;
import palio.application.util.Messages;

import torn.omea.framework.core.std.MemoryContext;
import torn.omea.framework.errors.OmeaException;
import torn.omea.net.CallCases;
import torn.omea.net.Connection;

/**
 * A designer's session with a Palio server.
 */
public class Session extends CommonsSession {

    private final SessionSource source;
    private Connection connection;
    private PalioEnvironment palio;

    public Session(SessionSource source) {
        this.source = source;
    }

    public String getName() {
        return source.getName();
    }

    public Connection getConnection() {
        return connection;
    }

    public PalioEnvironment palio() {
        return palio;
    }

    /** Makes the page the portal's default page. */
    public void setDefaultPageId(Long pageId) throws OmeaException {
        CallCases.query(connection, "palio.defaultPage", new Object[] {pageId}).call();
    }

    /** Logs on to the server and starts the session; an error is shown. */
    public void startLogon() {
        try {
            connection = source.connect();
            MemoryContext context = (MemoryContext) CallCases.query(connection, "logon",
                    new Object[] {source.getUser(), source.getPassword()}).call();
            palio = new PalioEnvironment(this, context);
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
            return;
        }
        fireSessionStarted();
    }

    public void closeSession() {
        if (connection != null) {
            connection.close();
        }
        fireSessionFinished();
    }
}
