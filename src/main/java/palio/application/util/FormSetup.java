/*
 * Hook that prepares a form before it is shown, and may fail with an OmeaException.
 */
package palio.application.util;

import torn.gui.form.Form;
import torn.omea.framework.errors.OmeaException;

public interface FormSetup {

    void setupForm(Form form) throws OmeaException;
}
