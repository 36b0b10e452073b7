/*
 * Tasks screen with a task group table above a task table and the task editor on the right. The
 * task table is created from the group selector so that it follows the chosen group. Automatic
 * selection in the group table is switched off.
 */
package solvitix.modules.tasks;

import java.awt.Container;

import javax.swing.JSplitPane;

import solvitix.main.Module;
import solvitix.project.Session;
import solvitix.util.Language;

import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.TableSelector;

public class TasksModule extends Module {

    private final Selector groupSelector;
    private final Selector taskSelector;
    private final Tasks tasks;

    public TasksModule(Session context) {
        super(context, "TASKS", Language.getText("tasks.title"));
        tasks = new Tasks(context.palio());
        groupSelector = context.palio().taskGroups.createSelector();
        taskSelector = tasks.createSelectionPane(groupSelector);
        ((TableSelector) groupSelector).setAutoSelectionEnabled(false);
    }

    public Container createContentPane() {
        JSplitPane selectors = new JSplitPane(JSplitPane.VERTICAL_SPLIT, groupSelector.getPane(), taskSelector.getPane());
        // Initial dividers: the group table gets 150 pixels of height and the selector column 560
        // pixels of width.
        selectors.setDividerLocation(150);
        // Each call builds a new editor bound to the task selector.
        JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, selectors, tasks.createEditor(taskSelector).getPane());
        pane.setDividerLocation(560);
        return pane;
    }

    public void requestFocus() {
        groupSelector.getControl().requestFocus();
    }
}
