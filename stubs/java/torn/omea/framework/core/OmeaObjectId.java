// Stands in for the Torn library: the identity of an object in a pool.
package torn.omea.framework.core;

public interface OmeaObjectId {

    OmeaPool getPool();
}
