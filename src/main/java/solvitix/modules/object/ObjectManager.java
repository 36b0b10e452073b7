/*
 * A single screen for browsing objects, pages and privileges, and for editing objects. A type
 * selector drives three item sets, one for each pool, and their union feeds one mixed item list.
 * Selecting an item routes it to the edit actions for its pool; for objects it also goes to the
 * properties editor and the text editor, which share one edit context. The constructor builds the
 * models and editors, while createContentPane creates the actions, attaches the selection
 * listeners and lays out the panes. Save validates every modified item's properties before storing
 * them all.
 */
package solvitix.modules.object;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import solvitix.editor.features.i18n.InternationalizationFrame;
import solvitix.gui.GenericComponents;
import solvitix.main.MainFrame;
import solvitix.main.Module;
import solvitix.parts.MediaParts;
import solvitix.parts.ObjectParts;
import solvitix.parts.PageParts;
import solvitix.parts.PrivParts;
import solvitix.project.Session;
import solvitix.types.palio.Objects;
import solvitix.types.palio.Pages;
import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;
import solvitix.types.palio.Privs;
import solvitix.util.Data;
import solvitix.util.Language;

import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;
import palio.application.util.Navigable;

import torn.editor.context.StorageErrorHandler;
import torn.editor.context.StorageException;
import torn.gui.form.Form;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.DefaultContentModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.sets.DerivedSetModel;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.SimpleSetModel;
import torn.omea.gui.selectors.CascadeSelector;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.util.VetoException;

public class ObjectManager extends Module implements Navigable {

    private final PalioEnvironment palio;
    private final Selector typeSelector;
    /**
     * One set per pool, in the order objects, pages, privs. Each starts from an empty query and
     * gets its own cascade handler in the constructor.
     */
    private final SimpleSetModel[] items;
    private final CascadeSelector selector;
    final ObjectEditContext editContext;
    final ObjectPropertiesEditor propertiesEditor;
    final ObjectTextEditor textEditor;

    public ObjectManager(Session context) {
        super(context, "OBJECT_MANAGER", Language.getText("objects.module-title"));
        palio = context.palio();
        typeSelector = palio.types.createSelector();
        items = new SimpleSetModel[] {
                new SimpleSetModel(palio.context(), Queries.none(palio.objects.pool())),
                new SimpleSetModel(palio.context(), Queries.none(palio.pages.pool())),
                new SimpleSetModel(palio.context(), Queries.none(palio.privs.pool()))};
        // One handler per item set. The combined handler below forwards every master change to all
        // of them, so the three pools follow the same type selection.
        final CascadeSelector.Handler[] handlers = new CascadeSelector.Handler[items.length];
        for (int i = 0; i < items.length; i++) {
            handlers[i] = GenericComponents.genericCascadeHandler(palio, items[i], disposables);
        }
        selector = GenericComponents.createVerticallySplitCascadeSelector(typeSelector, itemsType().createSelector(union()),
                new CascadeSelector.Handler() {
                    public void masterChanged(Object master) {
                        for (CascadeSelector.Handler handler : handlers) {
                            handler.masterChanged(master);
                        }
                    }

                    // The reverse lookup from an item to its master asks only the first handler,
                    // the one bound to the objects set.
                    public Object getMaster(Object detail) {
                        return handlers[0].getMaster(detail);
                    }
                });
        // Storage errors reported through the edit context are shown to the user instead of being
        // thrown.
        editContext = new ObjectEditContext(context, new StorageErrorHandler() {
            public void handleError(StorageException ex) {
                Messages.showErrorMessage(ex);
            }
        });
        // Registered so that Module.dispose releases it together with the properties editor.
        disposables.add(editContext);
        propertiesEditor = new ObjectPropertiesEditor(palio, editContext);
        disposables.add(propertiesEditor);
        textEditor = new ObjectTextEditor(editContext);
    }

    /**
     * Builds the list type for the mixed list. Each of the columns icon, flag, title, info and
     * hint is looked up per row from the cached list content of that row's own pool type. That
     * lookup lets object, page and privilege rows appear in one list.
     */
    private PalioType itemsType() {
        return new PalioType(palio, "objects") {
            public DefaultContentModel<OmeaObjectId> createContent(boolean tree) {
                DefaultContentModel<OmeaObjectId> content = new DefaultContentModel<OmeaObjectId>(space());
                for (final String name : new String[] {"icon", "flag", "title", "info", "hint"}) {
                    content.add(name, new ObjectFunctionModel<OmeaObjectId, Object>() {
                        public Object getResult(OmeaObjectId id) {
                            return palio.getType(id.getPool()).cachedContentForList().getValue(name, id);
                        }
                    });
                }
                return content;
            }
        };
    }

    /**
     * A live union of the three sets, rebuilt on every getObjects call. The LinkedHashSet lists
     * objects first, then pages, then privs, keeps each set's iteration order and drops
     * duplicates.
     */
    private ObjectSetModel union() {
        return new DerivedSetModel(items) {
            public Set<OmeaObjectId> getObjects() {
                Set<OmeaObjectId> all = new LinkedHashSet<OmeaObjectId>();
                for (SimpleSetModel set : items) {
                    all.addAll(set.getObjects());
                }
                return all;
            }
        };
    }

    /**
     * Every call creates fresh actions and adds new listeners to both selectors, then returns a
     * new pane with two toolbar rows above a split of the selector and the editors.
     */
    public Container createContentPane() {
        final Objects.CreateObjectAction createObject = palio.objects.new CreateObjectAction(selector.getPane());
        final Objects.CreateGroovyClassAction createGroovyClass = palio.objects.new CreateGroovyClassAction(selector.getPane());
        final Objects.EditObjectAction editObject = palio.objects.new EditObjectAction(selector.getPane());
        final Pages.CreatePageAction createPage = palio.pages.new CreatePageAction(selector.getPane());
        final Pages.CreatePageWithObjectAction createPageWithObject = palio.pages.new CreatePageWithObjectAction(selector.getPane());
        final Pages.EditPageAction editPage = palio.pages.new EditPageAction(selector.getPane());
        final Pages.GoToBodyOrHeaderAction goToHeader = palio.pages.new GoToBodyOrHeaderAction(selector, true);
        final Pages.GoToBodyOrHeaderAction goToBody = palio.pages.new GoToBodyOrHeaderAction(selector, false);
        final Pages.SetAsDefaultPage setAsDefaultPage = palio.pages.new SetAsDefaultPage();
        final Privs.CreatePrivAction createPriv = palio.privs.new CreatePrivAction(selector.getPane());
        final Privs.EditPrivAction editPriv = palio.privs.new EditPrivAction(selector.getPane());
        goToHeader.putValue(Action.NAME, Language.getText("pages.go-to-header"));
        goToBody.putValue(Action.NAME, Language.getText("pages.go-to-body"));
        setAsDefaultPage.putValue(Action.NAME, Language.getText("pages.set-as-default-page"));
        // Only these actions depend on the chosen type, and they are enabled or disabled together
        // below.
        final Action[] createActions = {createObject, createGroovyClass, createPage, createPageWithObject, createPriv};
        createObject.putValue(Action.NAME, Language.getText("objects.new"));
        createGroovyClass.putValue(Action.NAME, Language.getText("objects.new-groovy-class"));

        // The selected type becomes the parent of newly created items. Clearing the type selection
        // (null) disables every create action.
        typeSelector.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                OmeaObjectId type = (OmeaObjectId) next;
                createObject.setParent(type);
                createGroovyClass.setParent(type);
                createPage.setParent(type);
                createPageWithObject.setParent(type);
                createPriv.setParent(type);
                for (Action action : createActions) {
                    action.setEnabled(type != null);
                }
            }
        });
        // Dispatches by pool id. Each edit action receives the item only when its pool matches,
        // and null otherwise. For example, selecting a page gives the item to editPage,
        // setAsDefaultPage and the go-to actions, passes null to editObject and editPriv, and
        // stops object editing.
        selector.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                OmeaObjectId item = (OmeaObjectId) next;
                String pool = item == null ? null : item.getPool().getId();
                editObject.setItem("objects".equals(pool) ? item : null);
                editPage.setItem("pages".equals(pool) ? item : null);
                editPriv.setItem("privs".equals(pool) ? item : null);
                setAsDefaultPage.setItem("pages".equals(pool) ? item : null);
                // For pages the go-to actions receive the item. For any other pool, or when
                // nothing is selected, they are only disabled.
                for (Pages.GoToBodyOrHeaderAction goTo : new Pages.GoToBodyOrHeaderAction[] {goToHeader, goToBody}) {
                    if ("pages".equals(pool)) {
                        goTo.setItem(item);
                    } else {
                        goTo.setEnabled(false);
                    }
                }
                // Only objects are edited here. Any other selection ends property editing and
                // clears the text editor's item in the shared context.
                if ("objects".equals(pool)) {
                    propertiesEditor.startEditing(item);
                    textEditor.startEditing(item);
                } else {
                    propertiesEditor.stopEditing();
                    editContext.clearEditedItem(textEditor);
                }
            }
        });
        // Initial state before any selection: nothing can be created and there is no page to go
        // to.
        for (Action action : createActions) {
            action.setEnabled(false);
        }
        goToHeader.setEnabled(false);
        goToBody.setEnabled(false);
        setAsDefaultPage.setItem(null);

        // Two rows: object and privilege actions on the first, page actions on the second.
        JPanel toolBars = new JPanel(new GridLayout(2, 1));
        for (Action[] actions : new Action[][] {{createObject, createGroovyClass, editObject, createPriv, editPriv},
                {createPage, createPageWithObject, editPage, goToHeader, goToBody, setAsDefaultPage}}) {
            JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            for (Action action : actions) {
                toolBar.add(new JButton(action));
            }
            toolBars.add(toolBar);
        }

        JToolBar editorBar = new JToolBar();
        editorBar.setFloatable(false);
        editorBar.add(new AbstractAction(CommonsLanguage.getText("generics.save")) {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        editorBar.addSeparator();
        // Each parts action is given the text editor as the target for the text it inserts.
        for (Action part : new Action[] {new MediaParts(session, textEditor), new ObjectParts(session, textEditor),
                new PageParts(session, textEditor), new PrivParts(session, textEditor)}) {
            editorBar.add(new JButton(part));
        }
        editorBar.add(new AbstractAction(Language.getText("editor.lang-i18n")) {
            public void actionPerformed(ActionEvent e) {
                internationalize();
            }
        });
        JPanel editors = new JPanel(new BorderLayout());
        editors.add(editorBar, BorderLayout.NORTH);
        editors.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, propertiesEditor.getPane(), textEditor.getPane()),
                BorderLayout.CENTER);

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(toolBars, BorderLayout.NORTH);
        // The selector goes on the left, starting 320 pixels wide, with the editors on the right.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, selector.getPane(), editors);
        split.setDividerLocation(320);
        pane.add(split, BorderLayout.CENTER);
        return pane;
    }

    /**
     * Checks every modified item that has PROPERTIES content by importing it into a fresh
     * attributes form and validating it. The first invalid item shows its error and ends the save,
     * so nothing is stored. Items without property edits are not validated.
     */
    void save() {
        for (Object item : editContext.getModifiedItemList()) {
            Data properties = (Data) editContext.getEditedContent(item, "PROPERTIES");
            if (properties != null) {
                Form form = ObjectPropertiesEditor.createAttributesForm(palio, false);
                form.importData(properties);
                String error = form.validateFields();
                if (error != null) {
                    Messages.showErrorMessage(error);
                    return;
                }
            }
        }
        // Storing is reached only after all validations pass. A storage failure is shown, not
        // rethrown.
        try {
            editContext.storeAll();
        } catch (StorageException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    /**
     * Acts only when an item is being edited and text is selected, since getSelectedText is null
     * without a selection. The selection and the item's code attribute go to the
     * internationalization frame, and the selection is replaced only if the frame returns a
     * replacement.
     */
    void internationalize() {
        JTextArea text = textEditor.getTextArea();
        if (textEditor.getEditedItem() == null || text.getSelectedText() == null) {
            return;
        }
        try {
            String code = (String) palio.context().get((OmeaObjectId) textEditor.getEditedItem()).getAttribute("code");
            InternationalizationFrame frame = new InternationalizationFrame(MainFrame.getFrame(session), session,
                    text.getSelectedText(), code);
            if (frame.getReplacement() != null) {
                text.replaceSelection(frame.getReplacement());
            }
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    public void requestFocus() {
        selector.getControl().requestFocus();
    }

    /**
     * Target of Navigation links: selects the item in the cascade selector. A veto keeps the
     * current selection and is not reported.
     */
    public void showItem(Object item) {
        try {
            selector.setSelectedItem(item);
        } catch (VetoException ex) {
            // the selection stays
        }
    }
}
