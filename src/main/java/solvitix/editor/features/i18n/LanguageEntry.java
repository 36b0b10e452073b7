/*
 * Pairs a language code with its name; toString gives the text that default Swing renderers show,
 * such as "en - English".
 */
package solvitix.editor.features.i18n;

public class LanguageEntry {

    private final String code;
    private final String name;

    public LanguageEntry(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String toString() {
        return code + " - " + name;
    }
}
