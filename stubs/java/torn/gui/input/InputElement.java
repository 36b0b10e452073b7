// Stands in for the Torn library: what an input dialog shows and returns.
package torn.gui.input;

import java.awt.Component;

public interface InputElement {

    Component getComponent();

    Object getValue();
}
