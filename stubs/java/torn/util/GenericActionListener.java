// Stands in for the Torn library: an action listener that calls a target's public method of no parameters.
package torn.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GenericActionListener implements ActionListener {

    private final Object target;
    private final String methodName;

    public GenericActionListener(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            target.getClass().getMethod(methodName).invoke(target);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
