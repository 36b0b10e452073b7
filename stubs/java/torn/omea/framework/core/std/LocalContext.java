// Stands in for the Torn library: editable copies, transitory and new objects and deletions over a memory context, until commit or cancel.
package torn.omea.framework.core.std;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaMetaData;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Query;

public class LocalContext implements OmeaContext {

    private final MemoryContext base;
    private final Map<OmeaObjectId, StdObject> edited = new LinkedHashMap<OmeaObjectId, StdObject>();
    private final Set<OmeaObjectId> deleted = new LinkedHashSet<OmeaObjectId>();

    public LocalContext(MemoryContext base) {
        this.base = base;
    }

    public OmeaMetaData getMetaData() {
        return base.getMetaData();
    }

    public OmeaObject get(OmeaObjectId id) throws OmeaException {
        return get(id, true);
    }

    public synchronized OmeaObject get(OmeaObjectId id, boolean mustExist) throws OmeaException {
        if (edited.containsKey(id)) {
            return edited.get(id);
        }
        if (deleted.contains(id)) {
            if (mustExist) {
                throw new OmeaException("Object " + id + " is deleted");
            }
            return null;
        }
        return base.get(id, mustExist);
    }

    public synchronized OmeaObject getEditable(OmeaObjectId id) throws OmeaException {
        if (!edited.containsKey(id)) {
            edited.put(id, new StdObject(id, ((StdObject) get(id)).values, this));
        }
        return edited.get(id);
    }

    public OmeaObject newTransitoryObject(Query query) {
        SimplePool pool = (SimplePool) query.getPool();
        return new StdObject(pool.getObjectId(base.newKey(pool)), new HashMap<String, Object>(), this);
    }

    public synchronized OmeaObject create(OmeaObjectId id) {
        StdObject object = new StdObject(id, new HashMap<String, Object>(), this);
        if (id instanceof PairPool.Id) {
            PairPool pool = (PairPool) id.getPool();
            object.values.put(pool.getLeftSlot(), ((PairPool.Id) id).getLeft());
            object.values.put(pool.getRightSlot(), ((PairPool.Id) id).getRight());
        }
        deleted.remove(id);
        edited.put(id, object);
        return object;
    }

    public synchronized void delete(OmeaObjectId id) {
        edited.remove(id);
        deleted.add(id);
    }

    synchronized void attach(StdObject object) {
        edited.put(object.getId(), object);
    }

    public synchronized QueryResult select(Query query) {
        List<OmeaObject> result = base.selectList(query);
        Set<OmeaObjectId> seen = new LinkedHashSet<OmeaObjectId>();
        for (ListIterator<OmeaObject> it = result.listIterator(); it.hasNext();) {
            OmeaObjectId id = it.next().getId();
            seen.add(id);
            if (deleted.contains(id) || edited.containsKey(id) && !query.accepts(edited.get(id))) {
                it.remove();
            }
            else if (edited.containsKey(id)) {
                it.set(edited.get(id));
            }
        }
        for (StdObject object : edited.values()) {
            if (!seen.contains(object.getId()) && object.getId().getPool() == query.getPool() && query.accepts(object)) {
                result.add(object);
            }
        }
        return new ListQueryResult(result);
    }

    public void commitChanges() throws OmeaException {
        Map<OmeaObjectId, Map<String, Object>> written = new LinkedHashMap<OmeaObjectId, Map<String, Object>>();
        Set<OmeaObjectId> removed;
        synchronized (this) {
            for (StdObject object : edited.values()) {
                written.put(object.getId(), object.values);
            }
            removed = new LinkedHashSet<OmeaObjectId>(deleted);
            edited.clear();
            deleted.clear();
        }
        base.commit(written, removed);
    }

    public synchronized void cancelChanges() {
        edited.clear();
        deleted.clear();
    }

    public void addContextListener(ContextListener listener) {
        base.addContextListener(listener);
    }

    public void removeContextListener(ContextListener listener) {
        base.removeContextListener(listener);
    }
}
