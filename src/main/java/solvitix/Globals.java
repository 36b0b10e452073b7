/*
 * Holds application parameters in one static Properties table, which initParameters fills from
 * defaults and two named system properties.
 */
package solvitix;

import java.util.Properties;

public class Globals {

    private static final Properties parameters = new Properties();

    public static void initParameters() {
        // The default mode is "normal", and a system property of the same name overrides it below.
        parameters.setProperty("application.mode", "normal");
        for (String name : new String[] {"application.mode", "debug.test_base_class"}) {
            if (System.getProperty(name) != null) {
                parameters.setProperty(name, System.getProperty(name));
            }
        }
    }

    public static String getStringParameter(String name) {
        // Returns null for unknown names, or for any name before initParameters has run.
        return parameters.getProperty(name);
    }
}
