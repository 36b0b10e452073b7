package palio.application.util;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Messages {

    public static boolean confirm(Component parent, String message) {
        return JOptionPane.showConfirmDialog(parent, message, CommonsLanguage.getText("generics.confirm"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public static void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(null, message, CommonsLanguage.getText("generics.error"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorMessage(Throwable error) {
        error.printStackTrace();
        showErrorMessage(error.getMessage() != null ? error.getMessage() : error.toString());
    }

    public static void showInfoMessage(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, CommonsLanguage.getText("generics.information"),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
