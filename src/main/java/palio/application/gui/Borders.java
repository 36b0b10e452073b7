/*
 * Holds a shared empty border that adds four pixels of padding on every side.
 */
package palio.application.gui;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class Borders {

    public static final Border empty = new EmptyBorder(4, 4, 4, 4);
}
