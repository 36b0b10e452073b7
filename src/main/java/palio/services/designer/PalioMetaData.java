/*
 * Declares the Palio data model as one singleton metadata set. Each pool holds records keyed by
 * Long, with typed attributes and with references to other pools. Two pair pools link pages to
 * privileges and privileges to roles. The instance is built eagerly when the class loads, and the
 * static accessors find pools by the same names the constructor registers.
 */
package palio.services.designer;

import java.math.BigInteger;
import java.util.Date;

import torn.omea.framework.core.OmeaMetaData;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.core.std.SimplePool;

public class PalioMetaData extends OmeaMetaData {

    /**
     * Created during class initialization, so every caller of getInstance shares one fully built
     * model.
     */
    private static final PalioMetaData instance = new PalioMetaData();

    public static PalioMetaData getInstance() {
        return instance;
    }

    public static SimplePool objectTypes() {
        // The name must match the string given to this pool in the constructor exactly. The cast
        // holds because that pool is created as a SimplePool.
        return (SimplePool) instance.getPool("object types");
    }

    public static SimplePool media() {
        return (SimplePool) instance.getPool("media");
    }

    /**
     * Private, so no second model can be built. Each pool is added before any pool that references
     * it, because addReference takes the target pool object itself. So types and mime types come
     * first, objects come before pages and tasks, and privs and roles come before their pair
     * pools.
     */
    private PalioMetaData() {
        SimplePool types = addPool(new SimplePool("types", Long.class));
        types.addAttribute("name", String.class, false);
        types.addAttribute("code", String.class, false);
        types.addAttribute("description", String.class, false);
        // The types pool references itself, which lets type records form a parent tree.
        types.addReference("parent", types, false);

        SimplePool mimeTypes = addPool(new SimplePool("mime types", Long.class));
        mimeTypes.addAttribute("name", String.class, false);
        mimeTypes.addAttribute("value", String.class, false);

        SimplePool objectTypes = addPool(new SimplePool("object types", Long.class));
        objectTypes.addAttribute("name", String.class, false);

        SimplePool tags = addPool(new SimplePool("object tags", Long.class));
        tags.addAttribute("content", String.class, false);

        // Objects point at object types, types and tags, and pages and tasks later reference this
        // pool.
        SimplePool objects = addPool(new SimplePool("objects", Long.class));
        objects.addAttribute("name", String.class, false);
        objects.addAttribute("code", String.class, false);
        objects.addAttribute("description", String.class, false);
        objects.addAttribute("compression", Boolean.class, false);
        objects.addReference("object-type", objectTypes, false);
        objects.addReference("type", types, false);
        objects.addReference("tag", tags, true);
        objects.addAttribute("created", Date.class, false);
        objects.addAttribute("lastUpdated", Date.class, false);

        // Media bytes live in a pool of their own and are reached from media through the content
        // reference.
        SimplePool contents = addPool(new SimplePool("media contents", Long.class));
        contents.addAttribute("content", byte[].class, false);

        SimplePool media = addPool(new SimplePool("media", Long.class));
        media.addAttribute("name", String.class, false);
        media.addAttribute("code", String.class, false);
        media.addAttribute("description", String.class, false);
        media.addAttribute("fileName", String.class, false);
        media.addReference("mimeType", mimeTypes, false);
        media.addReference("type", types, false);
        media.addReference("content", contents, true);

        SimplePool pages = addPool(new SimplePool("pages", Long.class));
        pages.addAttribute("name", String.class, false);
        pages.addAttribute("code", String.class, false);
        pages.addAttribute("description", String.class, false);
        pages.addReference("type", types, false);
        pages.addReference("mimeType", mimeTypes, false);
        pages.addReference("header", objects, false);
        pages.addReference("body", objects, false);
        pages.addAttribute("protected", Boolean.class, false);
        pages.addAttribute("noChecksum", Boolean.class, false);
        pages.addAttribute("binary", Boolean.class, false);
        pages.addAttribute("noRefresh", Boolean.class, false);
        pages.addAttribute("langCategoryCode", Boolean.class, false);

        SimplePool privs = addPool(new SimplePool("privs", Long.class));
        privs.addAttribute("name", String.class, false);
        privs.addAttribute("code", String.class, false);
        privs.addAttribute("description", String.class, false);
        privs.addReference("type", types, false);

        // Each record of this pool pairs one page with one privilege, using the slots "page" and
        // "priv".
        addPool(new PairPool("pages privs", "page", pages, "priv", privs));

        SimplePool roles = addPool(new SimplePool("roles", Long.class));
        roles.addAttribute("name", String.class, false);
        roles.addAttribute("code", String.class, false);
        roles.addAttribute("description", String.class, false);

        // Uses the same pairing scheme for privileges and roles, with the slots "priv" and "role".
        addPool(new PairPool("privs roles", "priv", privs, "role", roles));

        // Registered under the name "tasks-groups"; tasks reach it through their group reference.
        SimplePool groups = addPool(new SimplePool("tasks-groups", Long.class));
        groups.addAttribute("name", String.class, false);
        groups.addAttribute("description", String.class, false);

        SimplePool tasks = addPool(new SimplePool("tasks", Long.class));
        tasks.addAttribute("name", String.class, false);
        tasks.addAttribute("description", String.class, false);
        tasks.addReference("group", groups, false);
        tasks.addReference("object", objects, false);
        tasks.addAttribute("active", Boolean.class, false);
        tasks.addAttribute("startDate", Date.class, false);
        tasks.addAttribute("period", BigInteger.class, false);
        tasks.addAttribute("priority", Long.class, false);

        SimplePool globals = addPool(new SimplePool("globals", Long.class));
        globals.addAttribute("code", String.class, false);
        globals.addAttribute("value", String.class, false);

        SimplePool languages = addPool(new SimplePool("languages", Long.class));
        languages.addAttribute("code", String.class, false);
        languages.addAttribute("name", String.class, false);

        // Translations store the language as a plain string code, not as a reference to the
        // languages pool.
        SimplePool translations = addPool(new SimplePool("translations", Long.class));
        translations.addAttribute("category", String.class, false);
        translations.addAttribute("key", String.class, false);
        translations.addAttribute("language", String.class, false);
        translations.addAttribute("value", String.class, false);
    }
}
