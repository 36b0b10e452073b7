/*
 * Checks one session's lifecycle end to end. Connecting makes the session active and counts one
 * test run, its frame title and its first type's code are checked, and closing the session removes
 * it from the workspace and from the active context.
 */
package solvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import solvitix.main.MainFrame;
import solvitix.project.Session;

import palio.application.session.WorkspaceManager;

import org.junit.Test;

import torn.omea.framework.core.QueryResult;
import torn.omea.framework.queries.Queries;

public class ApplicationTest {

    @Test
    public void connectsASessionThatBecomesActiveAndCloses() throws Exception {
        int runs = TestSessions.testRuns;
        Session session = TestSessions.connect();
        assertTrue(session.isConnected());
        assertSame(session, WorkspaceManager.getActiveContext());
        // Each connect is expected to add exactly one run of TestSessions.CountingTest.
        assertEquals(runs + 1, TestSessions.testRuns);
        assertEquals("Solvitix designer - palio@localhost:8080", MainFrame.getFrame(session).getTitle());

        QueryResult types = session.palio().context().select(Queries.all(session.palio().pool("types")));
        assertEquals("portal", types.next().getAttribute("code"));

        session.closeSession();
        // flush lets events queued by closing run before the workspace is checked.
        TestSessions.flush();
        assertFalse(WorkspaceManager.getSessions().contains(session));
        assertNotSame(session, WorkspaceManager.getActiveContext());
    }
}
