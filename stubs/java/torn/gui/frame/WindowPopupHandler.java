// Stands in for the Torn library: prepares a pooled window before it is shown.
package torn.gui.frame;

import java.awt.Window;

public interface WindowPopupHandler {

    void prepareWindow(Window window);
}
