/*
 * Sets application-wide Swing defaults: tooltips stay visible for 30 seconds and popup menus are
 * heavyweight components.
 */
package palio.application.gui;

import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

public class CommonUIManager {

    public static void initGUI() {
        ToolTipManager.sharedInstance().setDismissDelay(30000);
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    }
}
