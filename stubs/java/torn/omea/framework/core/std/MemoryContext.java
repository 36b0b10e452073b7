// Stands in for the Torn library: the committed objects of all pools, held in memory.
package torn.omea.framework.core.std;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaMetaData;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Query;
import torn.omea.framework.transaction.TransactionNotice;

public class MemoryContext implements OmeaContext {

    private final OmeaMetaData metaData;
    private final Map<OmeaPool, Map<OmeaObjectId, Map<String, Object>>> pools =
            new HashMap<OmeaPool, Map<OmeaObjectId, Map<String, Object>>>();
    private final Map<OmeaPool, Long> lastKeys = new HashMap<OmeaPool, Long>();
    private final List<ContextListener> listeners = new CopyOnWriteArrayList<ContextListener>();

    public MemoryContext(OmeaMetaData metaData) {
        this.metaData = metaData;
        for (OmeaPool pool : metaData.getPools()) {
            pools.put(pool, new LinkedHashMap<OmeaObjectId, Map<String, Object>>());
        }
    }

    public OmeaMetaData getMetaData() {
        return metaData;
    }

    public OmeaObject get(OmeaObjectId id) throws OmeaException {
        return get(id, true);
    }

    public synchronized OmeaObject get(OmeaObjectId id, boolean mustExist) throws OmeaException {
        Map<String, Object> values = pools.get(id.getPool()).get(id);
        if (values == null) {
            if (mustExist) {
                throw new OmeaException("Object " + id + " does not exist");
            }
            return null;
        }
        return new StdObject(id, values, null);
    }

    public QueryResult select(Query query) {
        return new ListQueryResult(selectList(query));
    }

    synchronized List<OmeaObject> selectList(Query query) {
        List<OmeaObject> result = new ArrayList<OmeaObject>();
        for (Map.Entry<OmeaObjectId, Map<String, Object>> entry : pools.get(query.getPool()).entrySet()) {
            OmeaObject object = new StdObject(entry.getKey(), entry.getValue(), null);
            if (query.accepts(object)) {
                result.add(object);
            }
        }
        return result;
    }

    synchronized Long newKey(SimplePool pool) {
        long key = lastKeys.containsKey(pool) ? lastKeys.get(pool) : 0L;
        for (OmeaObjectId id : pools.get(pool).keySet()) {
            key = Math.max(key, (Long) ((SimplePool.Id) id).getKey());
        }
        lastKeys.put(pool, ++key);
        return key;
    }

    public void commit(Map<OmeaObjectId, Map<String, Object>> written, Collection<OmeaObjectId> deleted) {
        TransactionNotice notice = new TransactionNotice();
        synchronized (this) {
            beforeCommit(written);
            for (Map.Entry<OmeaObjectId, Map<String, Object>> entry : written.entrySet()) {
                pools.get(entry.getKey().getPool()).put(entry.getKey(), new HashMap<String, Object>(entry.getValue()));
                notice.getChangedObjects().add(entry.getKey());
            }
            for (OmeaObjectId id : deleted) {
                if (pools.get(id.getPool()).remove(id) != null) {
                    notice.getDeletedObjects().add(id);
                }
            }
        }
        for (ContextListener listener : listeners) {
            listener.transactionCommited(notice);
        }
    }

    protected void beforeCommit(Map<OmeaObjectId, Map<String, Object>> written) {
    }

    protected synchronized boolean contains(OmeaObjectId id) {
        return pools.get(id.getPool()).containsKey(id);
    }

    public void addContextListener(ContextListener listener) {
        listeners.add(listener);
    }

    public void removeContextListener(ContextListener listener) {
        listeners.remove(listener);
    }
}
