/*
 * Adds a button that fills a key field with a camel-case key built from a translation. It takes
 * the language picked in its combo box, finds that language's row in the two-column translation
 * table inside the given container, and converts the text in that row. toCamelKey drops every
 * character that is not a letter or digit, and capitalizes the character that follows each dropped
 * run.
 */
package solvitix.editor.features.i18n;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import solvitix.util.Language;

public class CamelKeyTransformation {

    private final JComboBox keyLanguageField;
    private final JButton copyButton = new JButton(Language.getText("editor.lang-i18n.camel-key"));

    public CamelKeyTransformation(final Container frame, final JTextField keyField, Map<String, String> languages) {
        keyLanguageField = InternationalizationFrame.createLanguageField(languages, null);
        copyButton.setToolTipText(Language.getText("editor.lang-i18n.camel-key-tooltip"));
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LanguageEntry language = (LanguageEntry) keyLanguageField.getSelectedItem();
                JTable translations = translationTable(frame);
                // A null language skips the loop. Every matching row writes the field, so the last
                // match wins.
                for (int row = 0; language != null && row < translations.getRowCount(); row++) {
                    if (language.getCode().equals(translations.getValueAt(row, 0))) {
                        keyField.setText(toCamelKey((String) translations.getValueAt(row, 1)));
                    }
                }
            }
        });
    }

    /**
     * Searches depth-first and returns the first JTable with exactly two columns, or null if there
     * is none.
     */
    private static JTable translationTable(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTable && ((JTable) component).getColumnCount() == 2) {
                return (JTable) component;
            }
            if (component instanceof Container && translationTable((Container) component) != null) {
                return translationTable((Container) component);
            }
        }
        return null;
    }

    public static String toCamelKey(String text) {
        StringBuilder key = new StringBuilder();
        boolean upper = false;
        // Trace of "hello world-2": 'h' is lowered, the space makes 'w' upper, and after the dash
        // '2' stays unchanged, giving "helloWorld2". Leading separators are skipped without
        // raising the next character, and letters after the first keep their own case.
        for (char c : (text == null ? "" : text.trim()).toCharArray()) {
            if (!Character.isLetterOrDigit(c)) {
                upper = key.length() > 0;
            } else {
                key.append(upper ? Character.toUpperCase(c) : key.length() == 0 ? Character.toLowerCase(c) : c);
                upper = false;
            }
        }
        return key.toString();
    }

    public JComboBox getKeyLanguageField() {
        return keyLanguageField;
    }

    public JButton getCopyButton() {
        return copyButton;
    }
}
