// A stand-in for the Palio server's (the host program the designer connects to) task scheduler, kept in memory.
package standin;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.net.CallParts;

class Scheduler {

    private final OmeaContext context;
    private final Map<Long, Thread> running = new HashMap<Long, Thread>();
    private final Set<Long> stopped = ConcurrentHashMap.newKeySet();

    Scheduler(OmeaContext context) {
        this.context = context;
    }

    void start() {
        daemon("palio scheduler", () -> {
            while (true) {
                check();
                Thread.sleep(1000);
            }
        });
    }

    void committed(Long key) {
        stopped.remove(key);
    }

    synchronized Object call(String call, Long key) throws OmeaException {
        if (call.equals("GET_STATE")) {
            check();
            Thread thread = running.get(key);
            return thread == null ? null : new Object[] { thread.getState(), thread.getStackTrace() };
        }
        if (call.equals("STOP")) {
            stopped.add(key);
            Thread thread = running.remove(key);
            if (thread != null) {
                thread.interrupt();
            }
            return CallParts.CONFIRMATION;
        }
        throw new OmeaException("Unknown call of palio.scheduler: " + call);
    }

    private synchronized void check() {
        Set<Long> due = new HashSet<Long>();
        Date now = new Date();
        for (QueryResult result = context.select(Queries.all(context.getMetaData().getPool("tasks"))); result.hasNext();) {
            OmeaObject task = result.next();
            Long key = (Long) ((SimplePool.Id) task.getId()).getKey();
            Date start = (Date) task.getAttribute("startDate");
            if (Boolean.TRUE.equals(task.getAttribute("active")) && (start == null || !start.after(now))
                    && !stopped.contains(key)) {
                due.add(key);
                if (!running.containsKey(key)) {
                    BigInteger period = (BigInteger) task.getAttribute("period");
                    long millis = period == null ? 60000 : period.longValue();
                    running.put(key, daemon("palio task " + key, () -> {
                        while (true) {
                            Thread.sleep(millis);
                        }
                    }));
                }
            }
        }
        for (Iterator<Map.Entry<Long, Thread>> it = running.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Long, Thread> entry = it.next();
            if (!due.contains(entry.getKey())) {
                entry.getValue().interrupt();
                it.remove();
            }
        }
    }

    private interface Loop {
        void run() throws InterruptedException;
    }

    private static Thread daemon(String name, Loop loop) {
        Thread thread = new Thread(() -> {
            try {
                loop.run();
            }
            catch (InterruptedException e) {
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
