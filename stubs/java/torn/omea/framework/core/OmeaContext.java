// Stands in for the Torn library: a view of the objects of a metadata's pools.
package torn.omea.framework.core;

import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Query;

public interface OmeaContext {

    OmeaMetaData getMetaData();

    QueryResult select(Query query);

    OmeaObject get(OmeaObjectId id) throws OmeaException;

    OmeaObject get(OmeaObjectId id, boolean mustExist) throws OmeaException;

    void addContextListener(ContextListener listener);

    void removeContextListener(ContextListener listener);
}
