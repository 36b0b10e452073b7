package solvitix.types.palio.extra;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.presentation.DefaultPresentation;
import torn.prefs.Preferences;

/**
 * Shows an item's code or its name as its title, the other as its info, as the preference "gui.code-priority" says.
 */
public class CodePriorityManager {

    public static void install(DefaultPresentation<OmeaObjectId> presentation,
            ObjectFunctionModel<OmeaObjectId, String> name, ObjectFunctionModel<OmeaObjectId, String> code) {
        boolean codeFirst = Preferences.getGlobalInstance().getBoolean("gui.code-priority");
        presentation.setTitle(codeFirst ? code : name);
        presentation.setInfo(codeFirst ? name : code);
    }
}
