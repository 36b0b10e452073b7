// Stands in for the Torn library: the ids a query selects from a context, selected anew at each commit.
package torn.omea.gui.models.sets;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.queries.Query;
import torn.omea.framework.transaction.TransactionNotice;
import torn.util.Disposable;

public class SimpleSetModel implements ObjectSetModel, Disposable {

    private final OmeaContext context;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    private Query filter;
    private Set<OmeaObjectId> objects;

    private final ContextListener contextListener = new ContextListener() {
        public void contextOpened() {
        }

        public void contextClosed() {
        }

        public void transactionCommited(TransactionNotice notice) {
            refresh();
        }
    };

    public SimpleSetModel(OmeaContext context, Query filter) {
        this.context = context;
        this.filter = filter;
        context.addContextListener(contextListener);
        select();
    }

    public OmeaPool getPool() {
        return filter.getPool();
    }

    public void setFilter(Query filter) {
        this.filter = filter;
        refresh();
    }

    private synchronized void select() {
        Set<OmeaObjectId> selected = new LinkedHashSet<OmeaObjectId>();
        for (QueryResult result = context.select(filter); result.hasNext();) {
            selected.add(result.next().getId());
        }
        objects = selected;
    }

    public void refresh() {
        select();
        for (ChangeListener listener : listeners) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    public synchronized boolean contains(Object id) {
        return objects.contains(id);
    }

    public synchronized Set<OmeaObjectId> getObjects() {
        return new LinkedHashSet<OmeaObjectId>(objects);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void dispose() {
        context.removeContextListener(contextListener);
    }
}
