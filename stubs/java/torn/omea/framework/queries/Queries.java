// Stands in for the Torn library: the queries the designer builds.
package torn.omea.framework.queries;

import java.util.Collection;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;

public class Queries {

    private abstract static class PoolQuery implements Query {
        private final OmeaPool pool;

        PoolQuery(OmeaPool pool) {
            this.pool = pool;
        }

        public OmeaPool getPool() {
            return pool;
        }
    }

    public static Query all(OmeaPool pool) {
        return new PoolQuery(pool) {
            public boolean accepts(OmeaObject object) {
                return true;
            }
        };
    }

    public static Query none(OmeaPool pool) {
        return new PoolQuery(pool) {
            public boolean accepts(OmeaObject object) {
                return false;
            }
        };
    }

    public static Query oneOf(final Collection<?> ids) {
        return new PoolQuery(((OmeaObjectId) ids.iterator().next()).getPool()) {
            public boolean accepts(OmeaObject object) {
                return ids.contains(object.getId());
            }
        };
    }

    public static Query accessNull(OmeaPool pool, final String slot) {
        return new PoolQuery(pool) {
            public boolean accepts(OmeaObject object) {
                return object.getReference(slot) == null;
            }
        };
    }

    public static Query refAccess(OmeaPool pool, final String slot, final OmeaObjectId target) {
        return new PoolQuery(pool) {
            public boolean accepts(OmeaObject object) {
                return target.equals(object.getReference(slot));
            }
        };
    }
}
