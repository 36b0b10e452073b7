/*
 * Wraps a component in a panel that gets a red line border as soon as the transfer model reports a
 * transfer error.
 */
package palio.application.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import torn.omea.gui.models.ObjectTransferModel;

public class ObjectTransferBorder extends JPanel {

    public ObjectTransferBorder(Component inner, ObjectTransferModel transfers) {
        super(new BorderLayout());
        add(inner, BorderLayout.CENTER);
        transfers.addTransferErrorListener(new Consumer<Exception>() {
            public void accept(Exception ex) {
                // Nothing in this class removes the red border once it is set.
                setBorder(BorderFactory.createLineBorder(Color.RED));
            }
        });
    }
}
