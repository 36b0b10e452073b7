// Stands in for the Torn library: a content model set up by the parts of an object's presentation.
package torn.omea.gui.models.presentation;

import torn.omea.framework.models.DefaultContentModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.Spaces;

public class DefaultPresentation<T> extends DefaultContentModel<T> {

    public DefaultPresentation(Spaces.Space<T> space) {
        super(space);
    }

    public void setIcon(ObjectFunctionModel<T, ?> icon) {
        add("icon", icon);
    }

    public void setFlag(ObjectFunctionModel<T, ?> flag) {
        add("flag", flag);
    }

    public void setTitle(ObjectFunctionModel<T, ?> title) {
        add("title", title);
    }

    public void setInfo(ObjectFunctionModel<T, ?> info) {
        add("info", info);
    }

    public void setHint(ObjectFunctionModel<T, ?> hint) {
        add("hint", hint);
    }
}
