// Stands in for the Torn library: shows a window of a pool, prepared by its handler.
package torn.gui.frame;

import java.awt.Window;

public class WindowPopupProxy {

    private final String poolName;
    private final WindowPopupHandler handler;

    WindowPopupProxy(String poolName, WindowPopupHandler handler) {
        this.poolName = poolName;
        this.handler = handler;
    }

    public Window popupWindow() {
        Window window = WindowPopupManager.takeWindow(poolName);
        if (handler != null) {
            handler.prepareWindow(window);
        }
        window.setVisible(true);
        window.toFront();
        return window;
    }
}
