// Stands in for the Torn library: icons from the class path folder /icons.
package torn.util;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceManager {

    private static final Map<String, Icon> icons = new HashMap<String, Icon>();

    public static synchronized Icon getIcon(String path) {
        if (!icons.containsKey(path)) {
            URL url = ResourceManager.class.getResource("/icons/" + path);
            icons.put(path, url == null ? null : new ImageIcon(url));
        }
        return icons.get(path);
    }
}
