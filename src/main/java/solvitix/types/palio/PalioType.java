/*
 * Wraps one named pool of a PalioEnvironment and builds UI pieces for it: attribute functions, a
 * content model with title, info and hint, a sorted table selector, and form choice fields. The
 * content model and the set of all objects are created lazily and cached per instance, and the
 * selector and the choice fields both read titles from that cached content. A subclass can
 * override createPresentation to supply its own content, because cachedContentForList falls back
 * to createContent only when that returns null.
 */
package solvitix.types.palio;

import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;

import solvitix.util.Language;
import solvitix.util.Shared;

import palio.application.gui.CommonTable;
import palio.application.gui.FormUtils;
import palio.application.util.CommonsLanguage;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.DefaultContentModel;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.Comparators;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.DefaultPresentation;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.SimpleSetModel;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.TableSelector;
import torn.omea.gui.swing.ColumnsConfiguration;
import torn.omea.gui.swing.SwingModels;

public class PalioType {

    /**
     * One space instance is shared by every PalioType's content model.
     */
    private static final Spaces.Space<OmeaObjectId> space = new Spaces.Space<OmeaObjectId>(OmeaObjectId.class);

    /**
     * Pools whose choice fields are delegated to Shared.addChoiceField instead of the plain
     * drop-down list.
     */
    private static final List<String> windowPools = Arrays.asList("types", "pages", "objects", "mime types");

    private final PalioEnvironment environment;
    private final String poolName;
    /**
     * Both caches are filled on first use and kept for the life of this object.
     */
    private ObjectContentModel<OmeaObjectId> cachedContent;
    private SimpleSetModel all;

    public PalioType(PalioEnvironment environment, String poolName) {
        this.environment = environment;
        this.poolName = poolName;
    }

    public PalioEnvironment environment() {
        return environment;
    }

    public OmeaContext context() {
        return environment.context();
    }

    public OmeaPool pool() {
        return environment.pool(poolName);
    }

    public OmeaPool type() {
        return pool();
    }

    public Spaces.Space<OmeaObjectId> space() {
        return space;
    }

    public String lang(String key) {
        // Keys are prefixed with the pool name: lang("select") on the types pool reads
        // "types.select", and a missing key comes back as that full key.
        return Language.getText(poolName + "." + key);
    }

    public ObjectFunctionModel<OmeaObjectId, ?> attribute(String slot) {
        return attribute(slot, Object.class);
    }

    /**
     * Reads slot from the object loaded through the context on each call. A load failure becomes
     * ResultUnavailableException, and a value of another class makes the cast throw
     * ClassCastException.
     */
    public <R> ObjectFunctionModel<OmeaObjectId, R> attribute(final String slot, final Class<R> resultClass) {
        return new ObjectFunctionModel<OmeaObjectId, R>() {
            public R getResult(OmeaObjectId id) throws ResultUnavailableException {
                try {
                    return resultClass.cast(context().get(id).getAttribute(slot));
                } catch (OmeaException ex) {
                    throw new ResultUnavailableException(ex);
                }
            }
        };
    }

    public ObjectFunctionModel<OmeaObjectId, Object> key() {
        return new ObjectFunctionModel<OmeaObjectId, Object>() {
            public Object getResult(OmeaObjectId id) {
                // Works only for SimplePool ids; any other kind of id fails the cast.
                return ((SimplePool.Id) id).getKey();
            }
        };
    }

    /**
     * The title is code when the pool has a code attribute, and name otherwise. Info is name only
     * when both exist, and hint is description when present. For example, a pool with code and
     * name gets title code and info name, while a pool with only name gets title name and no info.
     */
    public ObjectContentModel<OmeaObjectId> createContent(boolean tree) {
        DefaultContentModel<OmeaObjectId> content = new DefaultContentModel<OmeaObjectId>(space());
        boolean hasCode = pool().isAttribute("code");
        content.add("title", attribute(hasCode ? "code" : "name"));
        if (hasCode && pool().isAttribute("name")) {
            content.add("info", attribute("name"));
        }
        if (pool().isAttribute("description")) {
            content.add("hint", attribute("description"));
        }
        return content;
    }

    public DefaultPresentation<OmeaObjectId> createPresentation(boolean tree) {
        // Returning null makes cachedContentForList use createContent.
        return null;
    }

    public ObjectContentModel<OmeaObjectId> cachedContentForList() {
        // The presentation is tried first, so an override replaces the default content in every
        // list, selector and renderer of this pool.
        if (cachedContent == null) {
            cachedContent = createPresentation(false);
            if (cachedContent == null) {
                cachedContent = createContent(false);
            }
        }
        return cachedContent;
    }

    public OmeaObjectSetModel all() {
        if (all == null) {
            all = new SimpleSetModel(context(), Queries.all(pool()));
        }
        return all;
    }

    public Selector createSelector() {
        return createSelector((ObjectSetModel) all());
    }

    public TableSelector createSelector(ObjectSetModel set) {
        // Rows are sorted ascending by title; the table shows title under the generic name heading
        // and info with an empty heading.
        SetBasedListModel list = new SetBasedListModel(set, cachedContentForList().getFunction("title"),
                Comparators.default_ascending);
        CommonTable table = new CommonTable(list, cachedContentForList(), new ColumnsConfiguration(
                new ColumnsConfiguration.Column[] {new ColumnsConfiguration.Column("title", CommonsLanguage.getText("generics.name")),
                        new ColumnsConfiguration.Column("info", "")}));
        return new TableSelector(table, new JScrollPane(table), list, set);
    }

    public void addChoiceField(StandardForm form, String fieldId, String title) {
        addChoiceField(form, fieldId, title, false);
    }

    public void addChoiceField(StandardForm form, String fieldId, String title, boolean mandatory) {
        // These pools get the shared field instead; the return keeps the plain list below from
        // being added as well.
        if (windowPools.contains(poolName)) {
            Shared.addChoiceField(environment, form, fieldId, title, poolName, mandatory);
            return;
        }
        // Other pools get a drop-down of all objects sorted by title, drawn with the environment's
        // shared renderer.
        SetBasedListModel list = new SetBasedListModel((ObjectSetModel) all(),
                cachedContentForList().getFunction("title"), Comparators.default_ascending);
        FormUtils.addChoiceField(form, fieldId, title, mandatory, SwingModels.createList(list, null), null);
        form.setRendererForField(fieldId, environment.cachedGlobalListRenderer());
    }
}
