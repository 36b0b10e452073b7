/*
 * Loads the shared UI texts from a UTF-8 properties resource once, when the class loads. getText
 * falls back to the key itself when no text exists, so a missing entry shows its key instead of
 * failing.
 */
package palio.application.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class CommonsLanguage {

    private static final Properties texts = load("/palio/application/commons.properties");

    public static Properties load(String resource) {
        Properties texts = new Properties();
        try (Reader in = new InputStreamReader(CommonsLanguage.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            texts.load(in);
        } catch (IOException ex) {
            // A read failure becomes an InternalError, which stops this class from loading.
            throw new InternalError("Loading " + resource + " failed: " + ex);
        }
        return texts;
    }

    public static String getText(String key) {
        return texts.getProperty(key, key);
    }
}
