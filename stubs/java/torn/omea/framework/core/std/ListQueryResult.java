// Stands in for the Torn library: a selection held as a list.
package torn.omea.framework.core.std;

import java.util.Iterator;
import java.util.List;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.QueryResult;

class ListQueryResult implements QueryResult {

    private final Iterator<OmeaObject> iterator;

    ListQueryResult(List<OmeaObject> objects) {
        this.iterator = objects.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public OmeaObject next() {
        return iterator.next();
    }
}
