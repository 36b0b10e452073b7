// Stands in for the Torn library: named pools of windows made by factories, a hidden one reused before a new one is made.
package torn.gui.frame;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torn.dynamic.Factory;

public class WindowPopupManager {

    private static final Map<String, Factory> factories = new HashMap<String, Factory>();
    private static final Map<String, List<Window>> windows = new HashMap<String, List<Window>>();

    public static void registerWindowPool(String name, Factory factory) {
        factories.put(name, factory);
        windows.put(name, new ArrayList<Window>());
    }

    public static void unregisterWindowPool(String name) {
        factories.remove(name);
        for (Window window : windows.remove(name)) {
            window.dispose();
        }
    }

    public static WindowPopupProxy poolWindows(String name, WindowPopupHandler handler) {
        return new WindowPopupProxy(name, handler);
    }

    static Window takeWindow(String name) {
        for (Window window : windows.get(name)) {
            if (!window.isVisible()) {
                return window;
            }
        }
        Window window = (Window) factories.get(name).create();
        windows.get(name).add(window);
        return window;
    }
}
