/*
 * Session backed by a server connection. startLogon connects through the source, logs on with its
 * user and password to obtain a memory context, and wraps that context in a PalioEnvironment
 * before firing the session start. The other methods issue named server queries over that
 * connection. Every language call goes through one query whose first argument selects the
 * operation. palio stays null until logon succeeds.
 */
package solvitix.project;

import java.util.List;
import java.util.Map;

import solvitix.types.palio.PalioEnvironment;

import palio.application.session.CommonsSession;
import palio.application.session.SessionSource;
import palio.application.util.Messages;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.MemoryContext;
import torn.omea.framework.errors.OmeaException;
import torn.omea.net.CallCases;
import torn.omea.net.Connection;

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

    public void setDefaultPageId(Long pageId) throws OmeaException {
        CallCases.query(connection, "palio.defaultPage", new Object[] {pageId}).call();
    }

    public Object[] langSearchByValue(boolean withMeta, String language, String text, boolean similar) throws OmeaException {
        return (Object[]) lang("SEARCH_BY_VALUE", withMeta, language, text, similar);
    }

    public Object[] langGetAllFromCategory(boolean withMeta, String language, String category) throws OmeaException {
        return (Object[]) lang("ALL_FROM_CATEGORY", withMeta, language, category);
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> langReadTranslations(String category, String key) throws OmeaException {
        return (Map<String, String>) lang("READ", category, key);
    }

    public void langWriteTranslations(String category, String key, Map<String, String> translations) throws OmeaException {
        lang("WRITE", category, key, translations);
    }

    /**
     * Sends palio.lang with the operation name first and the remaining arguments in order, for
     * example ("READ", category, key).
     */
    private Object lang(Object... arguments) throws OmeaException {
        return CallCases.query(connection, "palio.lang", arguments).call();
    }

    @SuppressWarnings("unchecked")
    public List<Object[]> getHistory(OmeaObjectId id) throws OmeaException {
        return (List<Object[]>) CallCases.query(connection, "palio.history", new Object[] {id}).call();
    }

    public void startLogon() {
        try {
            connection = source.connect();
            MemoryContext context = (MemoryContext) CallCases.query(connection, "logon",
                    new Object[] {source.getUser(), source.getPassword()}).call();
            palio = new PalioEnvironment(this, context);
        } catch (OmeaException ex) {
            // Only a connection that was actually opened is closed. The error is shown, palio is
            // not set and no start event fires.
            if (connection != null) {
                connection.close();
            }
            Messages.showErrorMessage(ex);
            return;
        }
        fireSessionStarted();
    }

    /**
     * The finish event fires even when no connection was ever made.
     */
    public void closeSession() {
        if (connection != null) {
            connection.close();
        }
        fireSessionFinished();
    }
}
