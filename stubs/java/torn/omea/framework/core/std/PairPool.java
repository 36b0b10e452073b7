// Stands in for the Torn library: a pool of pairs, each identified by its left and right objects.
package torn.omea.framework.core.std;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;

public class PairPool extends OmeaPool {

    public static final class Id implements OmeaObjectId {
        private final PairPool pool;
        private final OmeaObjectId left;
        private final OmeaObjectId right;

        Id(PairPool pool, OmeaObjectId left, OmeaObjectId right) {
            this.pool = pool;
            this.left = left;
            this.right = right;
        }

        public OmeaPool getPool() {
            return pool;
        }

        public OmeaObjectId getLeft() {
            return left;
        }

        public OmeaObjectId getRight() {
            return right;
        }

        public boolean equals(Object other) {
            return other instanceof Id && ((Id) other).pool == pool && ((Id) other).left.equals(left)
                    && ((Id) other).right.equals(right);
        }

        public int hashCode() {
            return (pool.hashCode() * 31 + left.hashCode()) * 31 + right.hashCode();
        }

        public String toString() {
            return pool.getId() + "#" + left + "," + right;
        }
    }

    private final String leftSlot;
    private final String rightSlot;

    public PairPool(String id, String leftSlot, OmeaPool left, String rightSlot, OmeaPool right) {
        super(id);
        this.leftSlot = leftSlot;
        this.rightSlot = rightSlot;
        addReference(leftSlot, left, true);
        addReference(rightSlot, right, true);
    }

    public String getLeftSlot() {
        return leftSlot;
    }

    public String getRightSlot() {
        return rightSlot;
    }

    public Id getObjectId(OmeaObjectId left, OmeaObjectId right) {
        return new Id(this, left, right);
    }
}
