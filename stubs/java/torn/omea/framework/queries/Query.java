// Stands in for the Torn library: which objects of a pool a selection takes.
package torn.omea.framework.queries;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaPool;

public interface Query {

    OmeaPool getPool();

    boolean accepts(OmeaObject object);
}
