package palio.application.util;

import torn.gui.form.Form;
import torn.omea.framework.errors.OmeaException;

/**
 * Fills a new object's form before the user sees it.
 */
public interface FormSetup {

    void setupForm(Form form) throws OmeaException;
}
