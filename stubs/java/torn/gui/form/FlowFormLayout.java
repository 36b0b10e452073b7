// Stands in for the Torn library: a form's rows, each a label then its editor, nextLine() starting a new row.
package torn.gui.form;

import java.awt.GridBagLayout;

public class FlowFormLayout extends GridBagLayout {
}
