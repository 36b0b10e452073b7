/*
 * Extends the base environment with one PalioType per known pool, which supplies selectors,
 * content models and form fields, and with a shared renderer that shows any object id through its
 * pool's cached list content. getType maps a pool name or pool to its PalioType by comparing pool
 * ids, and createDefaultContent uses it to choose content for a set model. pageBodies and
 * taskObjects are sets of the ids that one pool's objects reference through one slot. The lazy
 * fields are filled on first call, with no synchronization.
 */
package solvitix.types.palio;

import java.awt.Component;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import solvitix.project.Session;

import palio.application.session.OmeaEnvironment;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.std.MemoryContext;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.OmeaContentModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.Comparators;
import torn.omea.gui.functions.Functions;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.sets.DerivedSetModel;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.SimpleSetModel;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.TreeSelector;
import torn.util.ResourceManager;

public class PalioEnvironment extends OmeaEnvironment {

    /**
     * Each function wraps one icon loaded through ResourceManager; icon_empty wraps null.
     */
    public static final ObjectFunctionModel<OmeaObjectId, Object> icon_objects = Functions.fixed(ResourceManager.getIcon("cool/objects.gif"));
    public static final ObjectFunctionModel<OmeaObjectId, Object> icon_page = Functions.fixed(ResourceManager.getIcon("cool/page.gif"));
    public static final ObjectFunctionModel<OmeaObjectId, Object> icon_task = Functions.fixed(ResourceManager.getIcon("cool/task.gif"));
    public static final ObjectFunctionModel<OmeaObjectId, Object> icon_key = Functions.fixed(ResourceManager.getIcon("cool/key.gif"));
    public static final ObjectFunctionModel<OmeaObjectId, Object> icon_empty = Functions.fixed(null);

    public final PalioType types;
    public final Objects objects;
    public final Pages pages;
    public final Privs privs;
    public final PalioType objectTypes;
    public final PalioType mimeTypes;
    public final PalioType media;
    public final PalioType taskGroups;

    /**
     * Each stays null until the first call of pageBodies, taskObjects or cachedGlobalListRenderer,
     * and is then reused.
     */
    private ObjectSetModel pageBodies;
    private ObjectSetModel taskObjects;
    private ListCellRenderer listRenderer;

    public PalioEnvironment(Session session, MemoryContext context) {
        super(session, context);
        // The types pool overrides createSelector to show types as a tree sorted by code and
        // nested by each type's parent reference, with every node drawn through present.
        types = new PalioType(this, "types") {
            public Selector createSelector() {
                return new TreeSelector(context(), new SetBasedListModel((ObjectSetModel) all(),
                        attribute("code"), Comparators.default_ascending), "parent", new DefaultTreeCellRenderer() {
                    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                            boolean expanded, boolean leaf, int row, boolean focus) {
                        // The default rendering sets colors and the selection look first; present
                        // then replaces the icon, text and tooltip from the node's user object.
                        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
                        present(this, ((DefaultMutableTreeNode) value).getUserObject());
                        return this;
                    }
                });
            }
        };
        objects = new Objects(this);
        pages = new Pages(this);
        privs = new Privs(this);
        objectTypes = new PalioType(this, "object types");
        mimeTypes = new PalioType(this, "mime types");
        media = new PalioType(this, "media");
        taskGroups = new PalioType(this, "tasks-groups");
    }

    public PalioType getType(String poolName) {
        // Searches the eight types in this fixed order and returns the first whose pool id equals
        // poolName; a name that matches none of them returns null.
        for (PalioType type : new PalioType[] {types, objects, pages, privs, objectTypes, mimeTypes, media, taskGroups}) {
            if (type.pool().getId().equals(poolName)) {
                return type;
            }
        }
        return null;
    }

    public PalioType getType(OmeaPool pool) {
        return getType(pool.getId());
    }

    public OmeaContentModel createDefaultContent(ObjectSetModel model) {
        // Expects a SimpleSetModel over a pool that has a PalioType. The pool's cached list
        // content is returned, so every list over the same pool shares one content model.
        return (OmeaContentModel) getType(((SimpleSetModel) model).getPool()).cachedContentForList();
    }

    /**
     * Labels an object id with its pool's list content. The text is the title, followed by " - "
     * and the info when info is present: title web.shop with info Shop gives "web.shop - Shop",
     * and a missing title prints as null. Values that are not object ids keep what the default
     * renderer set.
     */
    private void present(JLabel label, Object value) {
        if (value instanceof OmeaObjectId) {
            ObjectContentModel<OmeaObjectId> content = getType(((OmeaObjectId) value).getPool()).cachedContentForList();
            Object title = content.getValue("title", (OmeaObjectId) value);
            Object info = content.getValue("info", (OmeaObjectId) value);
            label.setIcon((Icon) content.getValue("icon", (OmeaObjectId) value));
            label.setText(title + (info != null ? " - " + info : ""));
            label.setToolTipText((String) content.getValue("hint", (OmeaObjectId) value));
        }
    }

    public ListCellRenderer cachedGlobalListRenderer() {
        // One renderer is created and then reused by every caller.
        if (listRenderer == null) {
            listRenderer = new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                        boolean focus) {
                    super.getListCellRendererComponent(list, value, index, selected, focus);
                    present(this, value);
                    return this;
                }
            };
        }
        return listRenderer;
    }

    /**
     * The ids referenced by the body slot of objects in the pages pool.
     */
    public ObjectSetModel pageBodies() {
        if (pageBodies == null) {
            pageBodies = referencedBy("pages", "body");
        }
        return pageBodies;
    }

    /**
     * Same as pageBodies, for the object slot of the tasks pool.
     */
    public ObjectSetModel taskObjects() {
        if (taskObjects == null) {
            taskObjects = referencedBy("tasks", "object");
        }
        return taskObjects;
    }

    /**
     * Derives a set from all objects of poolName. getObjects reads each object's slot reference
     * into a LinkedHashSet, so duplicates collapse and first-seen order is kept: two pages that
     * both have body 10 yield one id. An object that fails to load is skipped rather than failing
     * the whole set.
     */
    private ObjectSetModel referencedBy(String poolName, final String slot) {
        final SimpleSetModel referring = new SimpleSetModel(context(), Queries.all(pool(poolName)));
        return new DerivedSetModel(referring) {
            public Set<OmeaObjectId> getObjects() {
                Set<OmeaObjectId> referenced = new LinkedHashSet<OmeaObjectId>();
                for (OmeaObjectId id : referring.getObjects()) {
                    try {
                        referenced.add(context().get(id).getReference(slot));
                    } catch (OmeaException ex) {
                        // deleted meanwhile
                    }
                }
                return referenced;
            }
        };
    }
}
