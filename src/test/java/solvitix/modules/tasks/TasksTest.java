/*
 * Drives the tasks module through creating, validating, editing, viewing state, stopping and
 * deleting tasks, and checks how groups are assigned. task finds a stored task by name, select
 * picks a table row by its text, and refused presses OK and dismisses the expected error message
 * while the form stays open. The session and frame fields are set at the start of the test and
 * shared by these helpers. The steps run in order on one session, so each one depends on the data
 * left by the one before.
 */
package solvitix.modules.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solvitix.TestSessions.clickLater;
import static solvitix.TestSessions.field;
import static solvitix.TestSessions.find;
import static solvitix.TestSessions.findAll;
import static solvitix.TestSessions.flush;
import static solvitix.TestSessions.onEdt;
import static solvitix.TestSessions.waitForWindow;

import java.awt.Container;
import java.math.BigInteger;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import solvitix.TestSessions;
import solvitix.main.MainFrame;
import solvitix.project.Session;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.queries.Queries;

public class TasksTest {

    private Session session;
    private Container frame;

    /**
     * Full scan of the "tasks" pool for the first task with this name, or null once it is deleted.
     */
    private OmeaObject task(String name) {
        for (QueryResult all = session.palio().context().select(Queries.all(session.palio().pool("tasks"))); all.hasNext();) {
            OmeaObject task = all.next();
            if (name.equals(task.getAttribute("name"))) {
                return task;
            }
        }
        return null;
    }

    /**
     * The table index also serves as the column searched: table 0, the groups, is matched in
     * column 0 and table 1, the tasks, in column 1. Each matching row replaces the selection, so
     * the last match wins.
     */
    private void select(final int table, final String text) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                JTable rows = findAll(frame, JTable.class, new ArrayList<JTable>()).get(table);
                for (int row = 0; row < rows.getRowCount(); row++) {
                    if (text.equals(rows.getValueAt(row, table))) {
                        rows.setRowSelectionInterval(row, row);
                    }
                }
            }
        });
    }

    /**
     * Checks one rejected submission: the message dialog is found by its text, and the form dialog
     * must still be showing afterwards.
     */
    private void refused(JDialog dialog, String message) throws Exception {
        clickLater(find(dialog, JButton.class, "OK"));
        clickLater(find(waitForWindow(JDialog.class, message), JButton.class, "OK"));
        flush();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void createsEditsViewsStopsAndDeletesTasks() throws Exception {
        session = TestSessions.connect();
        onEdt(new Runnable() {
            public void run() {
                MainFrame.openModule(session, "TASKS");
            }
        });
        frame = MainFrame.getFrame(session);
        // Selecting the Maintenance group makes it the group for tasks created next.
        select(0, "Maintenance");

        // created in the group: 2 seconds, the default priority stored as nothing
        clickLater(find(frame, JButton.class, "New task"));
        JDialog dialog = waitForWindow(JDialog.class, "Start date");
        field(dialog, JTextField.class, "Name").setText("Backup");
        // Index 1 of the combo inside the Object panel picks an object, which the task needs
        // before it can be stored.
        find(field(dialog, JPanel.class, "Object"), JComboBox.class, null).setSelectedIndex(1);
        field(dialog, JTextField.class, "Start date").setText("next tuesday");
        refused(dialog, "Start date: not a date");
        // An empty start date passes validation, while "next tuesday" does not.
        field(dialog, JTextField.class, "Start date").setText("");
        field(dialog, JTextField.class, "Period").setText("0");
        refused(dialog, "Period: not a number in the allowed range");
        field(dialog, JTextField.class, "Period").setText("2");
        // With period 2 and unit index 1, the stored period is 2000, so this unit is seconds: 2 ×
        // 1000 ms.
        field(dialog, JComboBox.class, "").setSelectedIndex(1);
        clickLater(find(dialog, JButton.class, "OK"));
        flush();
        OmeaObject created = task("Backup");
        // The new task takes the same group as the Cleanup task.
        assertEquals(task("Cleanup").getReference("group"), created.getReference("group"));
        assertEquals(new BigInteger("2000"), created.getAttribute("period"));
        assertNull(created.getAttribute("priority"));

        // edited to 2 hours and priority 5: stored in milliseconds, shown again as 2 hours
        select(1, "Backup");
        onEdt(new Runnable() {
            public void run() {
                // Unit index 3 is hours: 2 × 3,600,000 ms gives the 7200000 checked below.
                field(frame, JComboBox.class, "").setSelectedIndex(3);
                field(frame, JComboBox.class, "Priority").setSelectedIndex(5);
                find(frame, JButton.class, "Save").doClick();
            }
        });
        assertEquals(new BigInteger("7200000"), session.palio().context().get(created.getId()).getAttribute("period"));
        assertEquals(5L, session.palio().context().get(created.getId()).getAttribute("priority"));
        // Moving to another task and back reloads the form from the stored values, so 7200000 ms
        // is shown again as 2 hours.
        select(1, "Report");
        select(1, "Backup");
        assertEquals("2", field(frame, JTextField.class, "Period").getText());
        assertEquals("hours", field(frame, JComboBox.class, "").getSelectedItem().toString());

        // an idle task's state; a running one's state, then stopped
        select(1, "Report");
        clickLater(find(frame, JButton.class, "View state"));
        // The idle Report task only gets a message dialog, while the running Cleanup task opens a
        // ViewTaskStateDialog.
        clickLater(find(waitForWindow(JDialog.class, "The task is idle."), JButton.class, "OK"));
        select(1, "Cleanup");
        clickLater(find(frame, JButton.class, "View state"));
        waitForWindow(ViewTaskStateDialog.class, null).dispose();
        onEdt(new Runnable() {
            public void run() {
                find(frame, JButton.class, "Stop").doClick();
            }
        });
        // After Stop, the scheduler's GET_STATE for task 1 returns null.
        assertNull(session.getConnection().call("palio.scheduler", new Object[] {"GET_STATE", 1L}));

        // deleted after confirming
        select(1, "Backup");
        clickLater(find(frame, JButton.class, "Delete task"));
        clickLater(find(waitForWindow(JDialog.class, "Yes"), JButton.class, "Yes"));
        flush();
        assertNull(task("Backup"));

        // made with no group selected, it stays among the tasks with no group
        onEdt(new Runnable() {
            public void run() {
                // With no group selected, the next task is created without a group.
                findAll(frame, JTable.class, new ArrayList<JTable>()).get(0).clearSelection();
            }
        });
        clickLater(find(frame, JButton.class, "New task"));
        dialog = waitForWindow(JDialog.class, "Start date");
        field(dialog, JTextField.class, "Name").setText("Orphan");
        find(field(dialog, JPanel.class, "Object"), JComboBox.class, null).setSelectedIndex(1);
        clickLater(find(dialog, JButton.class, "OK"));
        flush();
        assertNull(task("Orphan").getReference("group"));
        assertEquals(-1, findAll(frame, JTable.class, new ArrayList<JTable>()).get(0).getSelectedRow());
        // The group table stays unselected, and Orphan appears in the first row of the task table.
        assertEquals("Orphan", findAll(frame, JTable.class, new ArrayList<JTable>()).get(1).getValueAt(0, 1));
    }
}
