// Stands in for the Torn library: the pools of a database, by id.
package torn.omea.framework.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class OmeaMetaData {

    private final Map<Object, OmeaPool> pools = new LinkedHashMap<Object, OmeaPool>();

    protected <P extends OmeaPool> P addPool(P pool) {
        pools.put(pool.getId(), pool);
        return pool;
    }

    public OmeaPool getPool(Object id) {
        return pools.get(id);
    }

    public Collection<OmeaPool> getPools() {
        return pools.values();
    }
}
