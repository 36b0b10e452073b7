/*
 * Small builders for toolbars and border-layout panels. toolBar wraps each Action in a JButton and
 * adds other items as they are. The border helpers place up to three components along one axis
 * with the given gap, skipping nulls.
 */
package palio.application.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class Swing {

    public static JToolBar toolBar(boolean floatable, Object[] items) {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(floatable);
        for (Object item : items) {
            // Any item that is neither an Action nor a Component makes this cast fail.
            toolBar.add(item instanceof Action ? new JButton((Action) item) : (Component) item);
        }
        return toolBar;
    }

    public static JPanel borderHorizontal(int gap, Component west, Component center, Component east) {
        return border(new JPanel(new BorderLayout(gap, 0)), BorderLayout.WEST, west, center, BorderLayout.EAST, east);
    }

    public static JPanel borderVertical(int gap, Component north, Component center, Component south) {
        return border(new JPanel(new BorderLayout(0, gap)), BorderLayout.NORTH, north, center, BorderLayout.SOUTH, south);
    }

    private static JPanel border(JPanel panel, String first, Component before, Component center, String last, Component after) {
        // Each pair is a layout constraint and its component, and a null component leaves that
        // region empty.
        for (Object[] part : new Object[][] {{first, before}, {BorderLayout.CENTER, center}, {last, after}}) {
            if (part[1] != null) {
                panel.add((Component) part[1], part[0]);
            }
        }
        return panel;
    }
}
