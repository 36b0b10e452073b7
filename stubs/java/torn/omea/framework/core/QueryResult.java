// Stands in for the Torn library: the objects a query selected.
package torn.omea.framework.core;

public interface QueryResult {

    boolean hasNext();

    OmeaObject next();
}
