// A stand-in for the Palio server (the host program the designer connects to), kept in memory: its data, history and services.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import palio.services.designer.PalioMetaData;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.LocalContext;
import torn.omea.framework.core.std.MemoryContext;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.net.CallParts;
import torn.omea.net.Connection;
import torn.omea.utils.JavaUtils;

public class PalioServer extends MemoryContext implements Connection {

    private static PalioServer server;

    private final Map<OmeaObjectId, List<Object[]>> history = new HashMap<OmeaObjectId, List<Object[]>>();
    private final Scheduler scheduler = new Scheduler(this);

    public static synchronized Connection connect(String host, int port, String instance) {
        if (server == null) {
            server = new PalioServer();
        }
        return server;
    }

    private PalioServer() {
        super(PalioMetaData.getInstance());
        try {
            load();
        }
        catch (Exception e) {
            throw new IllegalStateException("Cannot load the seed data: " + e.getMessage(), e);
        }
        scheduler.start();
    }

    private void load() throws Exception {
        LocalContext local = new LocalContext(this);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PalioServer.class.getResourceAsStream("/standin/seed.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null;) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(" \\| ");
                OmeaPool pool = getMetaData().getPool(fields[0].trim());
                OmeaObjectId id;
                int first = 2;
                if (pool instanceof PairPool) {
                    PairPool pairs = (PairPool) pool;
                    id = pairs.getObjectId((OmeaObjectId) parse(pool, pairs.getLeftSlot(), fields[1].trim()),
                            (OmeaObjectId) parse(pool, pairs.getRightSlot(), fields[2].trim()));
                    first = 3;
                }
                else {
                    id = ((SimplePool) pool).getObjectId(Long.valueOf(fields[1].trim()));
                }
                OmeaObject object = local.create(id);
                for (int i = first; i < fields.length; i++) {
                    int equals = fields[i].indexOf('=');
                    String slot = fields[i].substring(0, equals).trim();
                    object.setAttribute(slot, parse(pool, slot, fields[i].substring(equals + 1).trim()));
                }
            }
        }
        local.commitChanges();
    }

    private static Object parse(OmeaPool pool, String slot, String text) throws ParseException {
        if (!pool.isAttribute(slot)) {
            return ((SimplePool) pool.getReferencedPool(slot)).getObjectId(Long.valueOf(text));
        }
        Class<?> type = pool.getAttributeClass(slot);
        if (type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        if (type == Date.class) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
        }
        if (type == BigInteger.class) {
            return new BigInteger(text);
        }
        if (type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == byte[].class) {
            return Base64.getDecoder().decode(text);
        }
        return text.replace("\\n", "\n");
    }

    protected void beforeCommit(Map<OmeaObjectId, Map<String, Object>> written) {
        for (OmeaObjectId id : new ArrayList<OmeaObjectId>(written.keySet())) {
            String pool = id.getPool().getId();
            if (pool.equals("objects") && !contains(id)) {
                addPart(written, id, "tag", "object tags", "");
            }
            else if (pool.equals("media") && !contains(id)) {
                addPart(written, id, "content", "media contents", new byte[0]);
            }
            else if (pool.equals("tasks")) {
                scheduler.committed((Long) ((SimplePool.Id) id).getKey());
            }
        }
        Date now = new Date();
        for (Map.Entry<OmeaObjectId, Map<String, Object>> entry : written.entrySet()) {
            history.computeIfAbsent(entry.getKey(), id -> new ArrayList<Object[]>())
                    .add(new Object[] { now, new HashMap<String, Object>(entry.getValue()) });
        }
    }

    private void addPart(Map<OmeaObjectId, Map<String, Object>> written, OmeaObjectId id, String slot, String pool,
            Object content) {
        OmeaObjectId part = ((SimplePool) getMetaData().getPool(pool)).getObjectId(((SimplePool.Id) id).getKey());
        if (!written.containsKey(part)) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("content", content);
            written.put(part, values);
        }
        written.get(id).put(slot, part);
    }

    public Object call(String service, Object[] arguments) throws OmeaException {
        switch (service) {
        case "logon":
            return this;
        case "palio.scheduler":
            return scheduler.call((String) arguments[0], (Long) arguments[1]);
        case "palio.lang":
            return lang(arguments);
        case "palio.defaultPage":
            return defaultPage((Long) arguments[0]);
        case "palio.history":
            return history((OmeaObjectId) arguments[0]);
        default:
            throw new OmeaException("Unknown service: " + service);
        }
    }

    public void close() {
    }

    private List<OmeaObject> all(String pool) {
        List<OmeaObject> objects = new ArrayList<OmeaObject>();
        for (QueryResult result = select(Queries.all(getMetaData().getPool(pool))); result.hasNext();) {
            objects.add(result.next());
        }
        return objects;
    }

    @SuppressWarnings("unchecked")
    private Object lang(Object[] arguments) throws OmeaException {
        Map<String, String> languages = new TreeMap<String, String>();
        for (OmeaObject language : all("languages")) {
            languages.put((String) language.getAttribute("code"), (String) language.getAttribute("name"));
        }
        String call = (String) arguments[0];
        switch (call) {
        case "SEARCH_BY_VALUE":
        case "ALL_FROM_CATEGORY": {
            String language = (String) arguments[2];
            String text = (String) arguments[3];
            Set<String> categories = new TreeSet<String>();
            List<Object[]> rows = new ArrayList<Object[]>();
            for (OmeaObject translation : all("translations")) {
                String category = (String) translation.getAttribute("category");
                String value = (String) translation.getAttribute("value");
                if (category != null) {
                    categories.add(category);
                }
                boolean matches = call.equals("ALL_FROM_CATEGORY") ? text.equals(category)
                        : Boolean.TRUE.equals(arguments[4])
                                ? value != null && value.toLowerCase().contains(text.toLowerCase())
                                : text.equals(value);
                if (matches && (language == null || language.equals(translation.getAttribute("language")))) {
                    rows.add(new Object[] { category, translation.getAttribute("key"), value });
                }
            }
            boolean withMeta = Boolean.TRUE.equals(arguments[1]);
            return new Object[] { withMeta ? languages : null, withMeta ? categories : null, rows };
        }
        case "READ": {
            Map<String, String> values = new TreeMap<String, String>();
            for (OmeaObject translation : translations(arguments[1], arguments[2])) {
                values.put((String) translation.getAttribute("language"), (String) translation.getAttribute("value"));
            }
            return values;
        }
        case "WRITE": {
            LocalContext local = new LocalContext(this);
            Map<Object, OmeaObject> existingByLanguage = new HashMap<Object, OmeaObject>();
            for (OmeaObject translation : translations(arguments[1], arguments[2])) {
                existingByLanguage.put(translation.getAttribute("language"), translation);
            }
            for (Map.Entry<String, String> entry : ((Map<String, String>) arguments[3]).entrySet()) {
                OmeaObject existing = existingByLanguage.get(entry.getKey());
                if (JavaUtils.isEmpty(entry.getValue())) {
                    if (existing != null) {
                        local.delete(existing.getId());
                    }
                    continue;
                }
                OmeaObject translation = existing != null ? local.getEditable(existing.getId())
                        : local.newTransitoryObject(Queries.all(getMetaData().getPool("translations")));
                translation.setAttribute("category", arguments[1]);
                translation.setAttribute("key", arguments[2]);
                translation.setAttribute("language", entry.getKey());
                translation.setAttribute("value", entry.getValue());
                translation.makePermanent();
            }
            local.commitChanges();
            return CallParts.CONFIRMATION;
        }
        default:
            throw new OmeaException("Unknown call of palio.lang: " + call);
        }
    }

    private List<OmeaObject> translations(Object category, Object key) {
        List<OmeaObject> translations = new ArrayList<OmeaObject>();
        for (OmeaObject translation : all("translations")) {
            if (Objects.equals(category, translation.getAttribute("category")) && key.equals(translation.getAttribute("key"))) {
                translations.add(translation);
            }
        }
        return translations;
    }

    private Object defaultPage(Long pageKey) throws OmeaException {
        LocalContext local = new LocalContext(this);
        OmeaObject global = null;
        for (OmeaObject object : all("globals")) {
            if ("defaultPage".equals(object.getAttribute("code"))) {
                global = local.getEditable(object.getId());
            }
        }
        if (global == null) {
            global = local.newTransitoryObject(Queries.all(getMetaData().getPool("globals")));
            global.setAttribute("code", "defaultPage");
        }
        global.setAttribute("value", String.valueOf(pageKey));
        global.makePermanent();
        local.commitChanges();
        return CallParts.CONFIRMATION;
    }

    private synchronized List<Object[]> history(OmeaObjectId id) {
        return new ArrayList<Object[]>(history.getOrDefault(id, new ArrayList<Object[]>()));
    }
}
