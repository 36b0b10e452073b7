// Stands in for the Torn library: a set of object ids that tells its listeners when it changes.
package torn.omea.gui.models.sets;

import javax.swing.event.ChangeListener;

import torn.omea.framework.models.OmeaObjectSetModel;

public interface ObjectSetModel extends OmeaObjectSetModel {

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    void refresh();
}
