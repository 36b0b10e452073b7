/*
 * Shows the application's standard Swing dialogs for yes/no confirmation, errors and information,
 * with titles taken from CommonsLanguage. It also sends errors from a transfer model to the error
 * dialog.
 */
package palio.application.util;

import java.awt.Component;

import java.util.function.Consumer;

import javax.swing.JOptionPane;

import torn.omea.gui.models.ObjectTransferModel;

public class Messages {

    public static boolean confirm(Component parent, String message) {
        // Returns true only for the Yes button, so pressing No or closing the dialog gives false.
        return JOptionPane.showConfirmDialog(parent, message, CommonsLanguage.getText("generics.confirm"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public static void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(null, message, CommonsLanguage.getText("generics.error"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorMessage(Throwable error) {
        // The stack trace goes to standard error before the dialog opens. A null message falls
        // back to toString, so the dialog is never blank.
        error.printStackTrace();
        showErrorMessage(error.getMessage() != null ? error.getMessage() : error.toString());
    }

    public static void showTransferErrors(Component parent, ObjectTransferModel transfers) {
        // Every error the transfer model reports later opens its own error dialog.
        transfers.addTransferErrorListener(new Consumer<Exception>() {
            public void accept(Exception ex) {
                showErrorMessage(ex);
            }
        });
    }

    public static void showInfoMessage(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, CommonsLanguage.getText("generics.information"),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
