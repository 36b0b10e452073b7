/*
 * Keeps user settings as key-value pairs in a properties file inside a per-user directory under
 * the home folder. The file is read on the first get or put and held in one static table. put
 * changes only that table, and nothing reaches disk until saveAll writes the table back. Read and
 * write errors are printed to standard error and are not thrown.
 */
package palio.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Home {

    /**
     * Null until the first get or put loads it, and saveAll skips writing while it is still null.
     */
    private static Properties values;

    public static File getDirectory() {
        return new File(System.getProperty("user.home"), ".solvitix");
    }

    private static File valuesFile() {
        return new File(getDirectory(), "home.properties");
    }

    public static String get(String name, String defaultValue) {
        if (values == null) {
            values = load(valuesFile());
        }
        return values.getProperty(name, defaultValue);
    }

    public static void put(String name, String value) {
        get(name, null);
        // The get call above makes sure the file is loaded first, so the file's other entries are
        // kept and this value overrides only its own key.
        values.setProperty(name, value);
    }

    public static void saveAll() {
        if (values != null) {
            store(values, valuesFile());
        }
    }

    public static Properties load(File file) {
        Properties properties = new Properties();
        // A missing file yields an empty table, not an error, so a first run simply starts with no
        // settings.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException ex) {
                System.err.println("Reading " + file + " failed: " + ex);
            }
        }
        return properties;
    }

    public static void store(Properties properties, File file) {
        // Creates the settings directory on the first save so the write below has somewhere to go.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException ex) {
            System.err.println("Writing " + file + " failed: " + ex);
        }
    }
}
