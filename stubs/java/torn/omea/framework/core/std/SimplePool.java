// Stands in for the Torn library: a pool whose objects are identified by a key.
package torn.omea.framework.core.std;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;

public class SimplePool extends OmeaPool {

    public static final class Id implements OmeaObjectId, Comparable<Id> {
        private final SimplePool pool;
        private final Object key;

        Id(SimplePool pool, Object key) {
            this.pool = pool;
            this.key = key;
        }

        public OmeaPool getPool() {
            return pool;
        }

        public Object getKey() {
            return key;
        }

        public boolean equals(Object other) {
            return other instanceof Id && ((Id) other).pool == pool && ((Id) other).key.equals(key);
        }

        public int hashCode() {
            return pool.hashCode() * 31 + key.hashCode();
        }

        @SuppressWarnings("unchecked")
        public int compareTo(Id other) {
            return ((Comparable<Object>) key).compareTo(other.key);
        }

        public String toString() {
            return pool.getId() + "#" + key;
        }
    }

    private final Class<?> keyClass;

    public SimplePool(String id, Class<?> keyClass) {
        super(id);
        this.keyClass = keyClass;
    }

    public Class<?> getKeyClass() {
        return keyClass;
    }

    public Id getObjectId(Object key) {
        return new Id(this, key);
    }
}
