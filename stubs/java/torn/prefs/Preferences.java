// Stands in for the Torn library: the preferences a definition names, with their defaults and the user's values.
package torn.prefs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Values start as a copy of the definition's defaults, and setString changes only names the
 * definition declares, ignoring others.
 */
public class Preferences {

    public static class MetaData {
        final Map<String, String> defaults = new LinkedHashMap<String, String>();

        public Preferences createPreferences() {
            return new Preferences(defaults);
        }
    }

    private static Preferences globalInstance;

    private final Map<String, String> values;

    Preferences(Map<String, String> defaults) {
        this.values = new LinkedHashMap<String, String>(defaults);
    }

    public static Preferences getGlobalInstance() {
        return globalInstance;
    }

    public static void setGlobalInstance(Preferences preferences) {
        globalInstance = preferences;
    }

    public Set<String> getNames() {
        return values.keySet();
    }

    public String getString(String name) {
        return values.get(name);
    }

    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(values.get(name));
    }

    public void setString(String name, String value) {
        if (values.containsKey(name)) {
            values.put(name, value);
        }
    }
}
