// Stands in for the Torn library: a modal dialog that asks for an input element's value.
package torn.gui.input;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import palio.application.util.CommonsLanguage;

public class InputDialog {

    public static Object getUserInput(Component parent, String title, InputElement element,
            InputValidator validator) {
        Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        JDialog dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        Object[] result = new Object[1];

        JButton ok = new JButton(CommonsLanguage.getText("generics.ok"));
        ok.addActionListener(e -> {
            String message = element instanceof InputElements.FormInput
                    ? ((InputElements.FormInput) element).form.validateFields() : null;
            if (message != null) {
                JOptionPane.showMessageDialog(dialog, message, title, JOptionPane.WARNING_MESSAGE);
            } else if (validator == null || validator.validate(element)) {
                result[0] = element.getValue();
                dialog.dispose();
            }
        });
        JButton cancel = new JButton(CommonsLanguage.getText("generics.cancel"));
        cancel.addActionListener(e -> dialog.dispose());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(element.getComponent(), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);

        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return result[0];
    }
}
