/*
 * Sets a presentation's title and info from the global gui.code-priority preference: when it is
 * true the code is the title and the name is the info, and otherwise the reverse.
 */
package solvitix.types.palio.extra;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.presentation.DefaultPresentation;
import torn.prefs.Preferences;

public class CodePriorityManager {

    public static void install(DefaultPresentation<OmeaObjectId> presentation,
            ObjectFunctionModel<OmeaObjectId, String> name, ObjectFunctionModel<OmeaObjectId, String> code) {
        boolean codeFirst = Preferences.getGlobalInstance().getBoolean("gui.code-priority");
        presentation.setTitle(codeFirst ? code : name);
        presentation.setInfo(codeFirst ? name : code);
    }
}
