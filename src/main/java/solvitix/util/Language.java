/*
 * Looks up texts loaded once from a bundled properties file.
 */
package solvitix.util;

import java.text.MessageFormat;
import java.util.Properties;

import palio.application.util.CommonsLanguage;

public class Language {

    private static final Properties texts = CommonsLanguage.load("/solvitix/language.properties");

    public static String getText(String key, Object... arguments) {
        // A missing key is returned as is, and MessageFormat runs only when arguments are given.
        String text = texts.getProperty(key, key);
        return arguments.length == 0 ? text : MessageFormat.format(text, arguments);
    }
}
