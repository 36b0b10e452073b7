// Stands in for the Torn library: window placement and panels.
package torn.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class GUIUtils {

    public static void centerOn(Window window, Component component) {
        window.setLocationRelativeTo(component);
    }

    public static void toScreenCorner(Window window, int corner) {
        Rectangle screen = window.getGraphicsConfiguration().getBounds();
        Dimension size = window.getSize();
        window.setLocation(corner == 1 || corner == 2 ? screen.x + screen.width - size.width : screen.x,
                corner >= 2 ? screen.y + screen.height - size.height : screen.y);
    }

    public static JPanel createVerticalPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }
}
