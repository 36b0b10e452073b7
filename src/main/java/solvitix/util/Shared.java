/*
 * Static helpers that bind Omea pools to forms: buttons that pop up pooled selection windows,
 * choice fields whose lists are sorted by title, code or name, the standard name and code fields,
 * and a popup table cell editor. Window pools are named per environment. getPoolName gives each
 * new environment a "context#N:" prefix and registers its four pools under it. A workspace
 * listener added when the class loads unregisters those pools and drops the prefix once the
 * environment's session is removed. MIMETypeSelectionFrame creates and edits mime type objects
 * through a two-field dialog.
 */
package solvitix.util;

import java.awt.Component;
import java.awt.Window;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.ListModel;
import javax.swing.table.TableCellEditor;

import solvitix.main.Navigation;
import solvitix.project.Session;
import solvitix.select.CategorizedSelectionFrame;
import solvitix.select.EditableListSelectionFrame;
import solvitix.select.PalioTypeSelectionFrame;
import solvitix.types.palio.PalioEnvironment;

import palio.application.gui.FormUtils;
import palio.application.gui.SelectionFrame;
import palio.application.session.CommonsSession;
import palio.application.session.OmeaEnvironment;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;

import torn.delegate.Getter;
import torn.delegate.SelectionDelegate;
import torn.dynamic.Dynamic;
import torn.gui.GUIUtils;
import torn.gui.form.FieldValidators;
import torn.gui.form.Form;
import torn.gui.form.StandardForm;
import torn.gui.frame.WindowPopupHandler;
import torn.gui.frame.WindowPopupManager;
import torn.gui.frame.WindowPopupProxy;
import torn.gui.input.InputDialog;
import torn.gui.input.InputElement;
import torn.gui.input.InputElements;
import torn.gui.input.InputValidator;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.OmeaContentModel;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.Comparators;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.swing.SwingModels;
import torn.util.GenericActionListener;

public class Shared {

    /**
     * Handler adapts one form field to both roles: a chosen object is written with setFieldAsUser,
     * and the field's current value preselects the frame.
     */
    public static Component createChoiceButton(
            final OmeaEnvironment context, final Object poolId, final Form form, final Object fieldId) {
        final class Handler implements SelectionDelegate, Getter {

            public void objectSelected(Object object) {
                form.setFieldAsUser(fieldId, object);
            }

            public Object get() {
                return form.getField(fieldId);
            }
        };
        final Handler handler = new Handler();
        return createChoiceButton(context, poolId, handler, handler);
    }

    public static Component createChoiceButton(
            final OmeaEnvironment context, final Object poolId,
            final SelectionDelegate selectionDelegate, final Getter selectedElementGetter) {
        // Focus requests are disabled so that clicking the "..." button does not pull focus from
        // the form.
        final JButton choiceButton = new JButton("...");
        choiceButton.setRequestFocusEnabled(false);
        // poolId is appended to the environment's prefix; only "types", "pages", "objects" and
        // "mime types" get pools registered in this class.
        final WindowPopupProxy proxy = WindowPopupManager.poolWindows( getPoolName(context, poolId),
                new WindowPopupHandler() {

            // Each window handed out is wired to the delegate, preselected with the getter's
            // current value and centered on the button.
            public void prepareWindow(Window window) {
                final SelectionFrame frame = (SelectionFrame) window;
                frame.setSelectionDelegate(selectionDelegate);
                frame.setSelectedObject(selectedElementGetter.get());
                frame.setParentFrameFromComponent(choiceButton);
                GUIUtils.centerOn(frame, choiceButton);
            }
        });
        // Clicking calls the proxy's popupWindow method, named here as a string.
        choiceButton.addActionListener(new GenericActionListener(proxy, "popupWindow"));
        return choiceButton;
    }

    public static void addChoiceField(PalioEnvironment context, StandardForm form, String fieldId,
            String description, String containerName, boolean mandatory) {
        // Object and page fields also get a hyperlink to the object manager of the session.
        if ("objects".equals(containerName) || "pages".equals(containerName)) {
            Navigation.hyperlink(form, (Session) context.getSession(), "OBJECT_MANAGER", fieldId);
        }
        final OmeaObjectSetModel model = context.getType(containerName).all();
        final OmeaPool pool = context.pool(containerName);
        final OmeaContentModel content = context.createDefaultContent((ObjectSetModel) model);
        final SetBasedListModel list;
        // The types pool is sorted by its "title" slot; other pools use "code" when the pool has
        // that attribute and "name" otherwise, always ascending.
        if (pool.getId().equals("types")) {
            list = new SetBasedListModel((ObjectSetModel) model, content.extractSlot("title"), Comparators.default_ascending);
        } else {
            list = new SetBasedListModel((ObjectSetModel) model, context.getType(pool).attribute(pool.isAttribute("code")
                    ? "code" : "name"), Comparators.default_ascending);

        }
        ListModel listModel = SwingModels.createList(list, content);
        FormUtils.addChoiceField(form, fieldId, description, mandatory, listModel,
                createChoiceButton(context, containerName, form, fieldId));
        form.setRendererForField(fieldId, context.cachedGlobalListRenderer());
    }

    /**
     * Each field sits on its own line; both are required, with name limited to 100 characters and
     * code to 256.
     */
    public static void addNameAndCodeFields( final StandardForm form ) {
        form.addStringField("name", CommonsLanguage.getText("generics.name"), 2);
        form.nextLine();
        form.addStringField("code", CommonsLanguage.getText("generics.code"), 2);
        form.nextLine();
        form.addFieldValidator("name", FieldValidators.notNull());
        form.addFieldValidator("code", FieldValidators.notNull());
        form.addFieldValidator("name", FieldValidators.maxChars(100));
        form.addFieldValidator("code", FieldValidators.maxChars(256));

    }
    
    public static TableCellEditor createPopupCellEditor(OmeaEnvironment context, Object poolId) {
        // The pool is opened without a handler, so nothing here wires a delegate or preselects a
        // value.
        return new SelectionFramePopupCellEditor(WindowPopupManager.poolWindows(getPoolName(context, poolId), null));
    }

    /**
     * Like the button variant but with no preselection; the frame is centered on and parented by
     * the given component.
     */
    public static WindowPopupProxy getSelectionFramePopupProxy(
            OmeaEnvironment context, Object poolId, final Component parent, final SelectionDelegate selectionDelegate) {
        return WindowPopupManager.poolWindows( getPoolName(context, poolId),
                new WindowPopupHandler() {

            public void prepareWindow(Window window) {
                final SelectionFrame frame = (SelectionFrame) window;
                frame.setSelectionDelegate(selectionDelegate);
                frame.setParentFrameFromComponent(parent);
                GUIUtils.centerOn(frame, parent);
            }
        });
    }

    /**
     * Frames of this class serve the "mime types" pool registered below.
     */
    public static class MIMETypeSelectionFrame extends EditableListSelectionFrame {

        public MIMETypeSelectionFrame(OmeaEnvironment context, String itemType) {
            super(context, itemType, Language.getText("mime-type.select"));
        }

        private Form createMIMETypeEditForm() {
            StandardForm form = new StandardForm();
            form.addStringField("name", CommonsLanguage.getText("generics.name"), 8);
            form.addStringField("value", Language.getText("mime-type.value"), 8);
            form.setDefaultField("name");
            return form;
        }

        private InputValidator createValidator(final Form form) {
            return new InputValidator() {

                // Rejects input while either field is null and shows an error naming both fields.
                public boolean validate(InputElement element) {
                    if (form.getField("name") == null || form.getField("value") == null) {
                        Messages.showErrorMessage(Language.getText("mime-type.fill-both-fields"));
                        return false;
                    }
                    return true;
                }
            };
        }

        @Override
        protected OmeaObjectId createNewItem() throws OmeaException {
            final Form form = createMIMETypeEditForm();
            if (InputDialog.getUserInput(
                    this, Language.getText("mime-type.new"), InputElements.createFormInput(form),
                    createValidator(form)) == null) {
                return null;
            }
            final OmeaObject mime = context.sharedLocalContext().newTransitoryObject(Queries.all(context.pool("mime types")));
            mime.makePermanent();
            mime.setAttribute("name", form.getField("name"));
            mime.setAttribute("value", form.getField("value"));
            return mime.getId();
        }

        @Override
        protected OmeaObjectId editItem(OmeaObjectId id) throws OmeaException {
            final Form form = createMIMETypeEditForm();
            OmeaObject item = context.context().get(id);
            form.setField("name", item.getAttribute("name"));
            form.setField("value", item.getAttribute("value"));
            if (InputDialog.getUserInput(
                    this, Language.getText("mime-type.edit"), InputElements.createFormInput(form),
                    createValidator(form)) == null) {
                return null;
            }
            item = context.sharedLocalContext().getEditable(id);
            item.setAttribute("name", form.getField("name"));
            item.setAttribute("value", form.getField("value"));
            return item.getId();
        }
    }
    
    /**
     * Maps each environment to its pool name prefix; an entry is added on first use and removed
     * with its session.
     */
    private static final HashMap poolCache = new HashMap();
    /**
     * Only ever incremented, so a prefix is never handed out twice, even after its environment is
     * removed.
     */
    private static int contextCounter = 0;

    /**
     * The first environment seen gets "context#0:", so poolId "types" yields "context#0:types";
     * the next environment gets "context#1:".
     */
    private static String getPoolName(OmeaEnvironment context, Object poolId) {
        String name = (String) poolCache.get(context);
        if (name == null) {
            name = "context#" + (contextCounter++) + ':';
            poolCache.put(context, name);
            registerWindowPools(context, name);
        }
        return name + poolId;
    }

    static {
        // Registered once per class load; sessionRemoved looks up the prefix by the session's
        // palio() environment, which must be the object passed as context to getPoolName, and the
        // other events are ignored.
        WorkspaceManager.addWorkspaceListener(new WorkspaceListener() {

            public void sessionAdded(CommonsSession context) {
            }

            public void sessionRemoved(CommonsSession context) {
                String name = (String) poolCache.get(((Session) context).palio());
                if (name != null) {
                    unregisterWindowPools(name);
                    poolCache.remove(((Session) context).palio());
                }
            }

            public void activeSessionChanged(CommonsSession oldContext, CommonsSession newContext) {
            }
        });
    }

    /**
     * Each pool creates frames through Dynamic.factory with these constructor arguments; the type
     * frame takes only the environment, the others also take the container name.
     */
    private static void registerWindowPools(OmeaEnvironment context, String name) {
        WindowPopupManager.registerWindowPool(name + "types",
                Dynamic.factory(PalioTypeSelectionFrame.class, new Object[]{context}));
        WindowPopupManager.registerWindowPool(name + "pages",
                Dynamic.factory(CategorizedSelectionFrame.class, new Object[]{context, "pages"}));
        WindowPopupManager.registerWindowPool(name + "objects",
                Dynamic.factory(CategorizedSelectionFrame.class, new Object[]{context, "objects"}));
        WindowPopupManager.registerWindowPool(name + "mime types",
                Dynamic.factory(MIMETypeSelectionFrame.class, new Object[]{context, "mime types"}));
    }

    /**
     * These suffixes must match those in registerWindowPools, or pools stay registered after the
     * session ends.
     */
    private static void unregisterWindowPools(String name) {
        WindowPopupManager.unregisterWindowPool(name + "types");
        WindowPopupManager.unregisterWindowPool(name + "pages");
        WindowPopupManager.unregisterWindowPool(name + "objects");
        WindowPopupManager.unregisterWindowPool(name + "mime types");
    }
}
