/*
 * Installs the Swing look and feel named in the global preferences, falling back to the platform's
 * system look and feel when none is set.
 */
package solvitix;

import javax.swing.UIManager;

import torn.prefs.Preferences;

public class LookAndFeelHandler {

    public static void installLookAndFeel() {
        String name = Preferences.getGlobalInstance().getString("gui.look-and-feel");
        try {
            UIManager.setLookAndFeel(name == null || name.length() == 0 ? UIManager.getSystemLookAndFeelClassName() : name);
        } catch (Exception ex) {
            System.err.println("Look and feel " + name + " not installed: " + ex);
        }
    }
}
