/*
 * Shows a task thread's state and stack trace. The trace becomes one "at" line per frame in a
 * read-only text area below a label with the state. The constructor itself packs the dialog,
 * centers it on the owner and makes it visible.
 */
package solvitix.modules.tasks;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import solvitix.util.Language;

public class ViewTaskStateDialog extends JDialog {

    public ViewTaskStateDialog(Frame owner, Long taskId, Thread.State state, StackTraceElement[] stackTrace) {
        super(owner, Language.getText("tasks.state-title", taskId));
        StringBuilder trace = new StringBuilder();
        // An empty stack trace leaves the text area empty.
        for (StackTraceElement element : stackTrace) {
            trace.append("at ").append(element).append('\n');
        }
        JTextArea text = new JTextArea(trace.toString(), 15, 60);
        text.setEditable(false);
        getContentPane().add(new JLabel(Language.getText("tasks.state", state)), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }
}
