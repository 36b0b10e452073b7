// Stands in for the Torn library: an ordered list of object ids that tells its listeners when it changes.
package torn.omea.gui.models.lists;

import javax.swing.event.ChangeListener;

import torn.omea.gui.models.ObjectTransferModel;

public interface ObjectListModel extends ObjectTransferModel {

    int getSize();

    Object getElementAt(int index);

    int indexOf(Object object);

    void addChangeListener(ChangeListener listener);
}
