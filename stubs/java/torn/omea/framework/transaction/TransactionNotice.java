// Stands in for the Torn library: the ids a commit wrote and deleted.
package torn.omea.framework.transaction;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class TransactionNotice {

    private final Set<Object> changed = new LinkedHashSet<Object>();
    private final Set<Object> deleted = new LinkedHashSet<Object>();

    public Collection<Object> getChangedObjects() {
        return changed;
    }

    public Collection<Object> getDeletedObjects() {
        return deleted;
    }
}
