package solvitix.util;

import java.text.MessageFormat;
import java.util.Properties;

import palio.application.util.CommonsLanguage;

/**
 * The designer's texts; {0}, {1}... in a text take the arguments.
 */
public class Language {

    private static final Properties texts = CommonsLanguage.load("/solvitix/language.properties");

    public static String getText(String key, Object... arguments) {
        String text = texts.getProperty(key, key);
        return arguments.length == 0 ? text : MessageFormat.format(text, arguments);
    }
}
