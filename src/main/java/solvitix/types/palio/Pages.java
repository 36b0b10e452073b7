/*
 * Describes the page type. It covers list and tree display, and navigation from a page to its
 * header or body object. It also covers create and edit actions, a combined action that creates an
 * object plus a page using it as body, and an action that stores a page as the session's default.
 * Every page form is built by the private createForm. The combined action appends the objects
 * type's form and commits the two new records in order, deleting the object again if a later step
 * fails.
 */
package solvitix.types.palio;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.gui.actions.CreateOmeaByFormAction;
import solvitix.gui.actions.EditOmeaByFormAction;
import solvitix.gui.actions.FormBasedAction;
import solvitix.project.Session;
import solvitix.types.palio.extra.CodePriorityManager;
import solvitix.util.Language;
import solvitix.util.Shared;

import palio.application.util.BOLikeContext;
import palio.application.util.DataTransfer;
import palio.application.util.Messages;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.DefaultContentModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.functions.StaticFunction;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.presentation.DefaultPresentation;
import torn.omea.gui.selectors.Selector;
import torn.omea.utils.JavaUtils;
import torn.util.Property;
import torn.util.ResourceManager;
import torn.util.VetoException;

public class Pages extends PalioType
{
    public Pages(PalioEnvironment env)
    {
        super(env, "pages");
    }

    @Override
    public ObjectContentModel<OmeaObjectId> createContent(boolean tree)
    {
        DefaultContentModel<OmeaObjectId> content = new DefaultContentModel<>(space());

        content.add("icon", PalioEnvironment.icon_page);
        content.add("title", attribute("code"));
        content.add("info", attribute("name"));

        final ObjectFunctionModel<OmeaObjectId, ?> description = attribute("description");
        // The hint is ID: plus the pool key, followed by a dot and the description when one is
        // present. Key 7 with description Login gives ID: 7. Login.
        content.add("hint", new StaticFunction(space(), Spaces.string())
        {
            public Object getResult(Object object) throws ResultUnavailableException
            {
                String _description = (String) description.getResult((OmeaObjectId) object);
                Object key = ((SimplePool.Id) object).getKey();
                return JavaUtils.isEmpty(_description) ? "ID: " + key : "ID: " + key + ". " + _description;
            }
        });

        return content;
    }

    public DefaultPresentation<OmeaObjectId> createPresentation(boolean tree)
    {
        DefaultPresentation<OmeaObjectId> content = new DefaultPresentation<>(space());
        content.setIcon(PalioEnvironment.icon_page);

        CodePriorityManager.install(content, attribute("name", String.class), attribute("code", String.class));

        final ObjectFunctionModel<OmeaObjectId, ?> description = attribute("description");
        content.setHint(new StaticFunction(space(), Spaces.string())
        {
            public Object getResult(Object object) throws ResultUnavailableException
            {
                String _description = (String) description.getResult((OmeaObjectId) object);
                Object key = ((SimplePool.Id) object).getKey();
                return JavaUtils.isEmpty(_description) ? "ID: " + key : "ID: " + key + ". " + _description;
            }
        });

        return content;
    }

    /**
     * Moves a Selector from a page to the object in its header or body reference; the header flag
     * picks which one and is fixed at construction.
     */
    public class GoToBodyOrHeaderAction extends AbstractAction
    {
        private OmeaObjectId item;
        private final Selector selector;
        private final boolean header;

        /**
         * Resolves the target here only to decide whether the action is enabled. A lookup error is
         * shown to the user and leaves the action disabled.
         */
        public void setItem(OmeaObjectId item)
        {
            this.item = item;

            OmeaObjectId target;
            try
            {
                target = context().get(item).getReference(header ? "header" : "body");
            }
            catch (OmeaException e)
            {
                Messages.showErrorMessage(e);
                target = null;
            }
            setEnabled(target != null);
        }

        public GoToBodyOrHeaderAction(Selector selector, boolean header)
        {
            this.selector = selector;
            this.header = header;
            putValue(SMALL_ICON, ResourceManager.getIcon("cool/objects.gif"));
        }

        /**
         * Resolves the reference again instead of reusing the one from setItem, so it follows the
         * page's current header or body. A vetoed selection change is ignored.
         */
        public void actionPerformed(ActionEvent e)
        {
            OmeaObjectId target;
            try
            {
                target = context().get(item).getReference(header ? "header" : "body");
            }
            catch (OmeaException ex)
            {
                Messages.showErrorMessage(ex);
                target = null;
            }
            if (target != null)
            {
                try
                {
                    selector.setSelectedItem(target);
                }
                catch (VetoException ve)
                {
                    // selection vetoed, nothing to do
                }
            }
        }
    }

    public class CreatePageAction extends CreateOmeaByFormAction
    {
        /**
         * Null unless setParent is called. It supplies both the code prefix and the new page's
         * type reference.
         */
        private OmeaObjectId parent;

        public CreatePageAction(Component parent)
        {
            super(Pages.this, parent, true, new Property("SmallIcon", ResourceManager.getIcon("cool/page.gif")));
        }

        public void setParent(OmeaObjectId parent)
        {
            this.parent = parent;
        }

        @Override
        protected boolean setupFrame(StandardForm form) throws OmeaException
        {
            OmeaObjectId type = parent;
            StringBuffer buffer = new StringBuffer(256);
            // build the dotted code prefix from the parent chain
            while (type != null)
            {
                // Same ancestor walk as for objects: a parent coded y under one coded x pre-fills
                // the code field with x.y.
                OmeaObject object = Pages.this.context().get(type);
                buffer.insert(0, '.').insert(0, object.getAttribute("code"));
                type = object.getReference("parent");
            }
            form.setField("code", buffer.toString());
            return true;
        }

        @Override
        protected void createForm(StandardForm form)
        {
            Pages.this.createForm(form, false);
        }

        @Override
        protected void performExtraAction(BOLikeContext context, OmeaObject object, StandardForm form) throws OmeaException
        {
            object.setReference("type", parent);
        }
    }

    /**
     * Creates an object and a page whose body references it, both from one form submission.
     */
    public class CreatePageWithObjectAction extends FormBasedAction
    {
        private OmeaObjectId parent;

        public CreatePageWithObjectAction(Component parent)
        {
            super(Pages.this.lang("creation-with-object"), Pages.this.lang("creation-with-object"),
                    parent, true, new Property("SmallIcon", ResourceManager.getIcon("cool/page.gif")));
        }

        public void setParent(OmeaObjectId parent)
        {
            this.parent = parent;
        }

        @Override
        protected boolean setupFrame(StandardForm form) throws OmeaException
        {
            OmeaObjectId type = parent;
            StringBuffer buffer = new StringBuffer(256);
            // build the dotted code prefix from the parent chain
            while (type != null)
            {
                OmeaObject object = Pages.this.context().get(type);
                buffer.insert(0, '.').insert(0, object.getAttribute("code"));
                type = object.getReference("parent");
            }
            form.setField("code", buffer.toString());
            // This form carries the general object fields, so compression and object type are
            // preset as in the object create action.
            form.setField("compression", Boolean.TRUE);
            if (Pages.this.environment().objectTypes.all().contains(ObjectTypes.jPalioClassicId))
            {
                form.setField("object-type", ObjectTypes.jPalioClassicId);
            }
            return true;
        }

        @Override
        protected void createForm(StandardForm form)
        {
            // Name and code are added once, at the top. Both createForm calls below pass true so
            // neither adds them again, and the page part also leaves out its body field, which
            // performAction fills with the new object.
            Shared.addNameAndCodeFields(form);

            form.addBevelHeader(Pages.this.lang("creation-with-object.page-details"));
            Pages.this.createForm(form, true);

            form.addBevelHeader(Pages.this.lang("creation-with-object.object-details"));
            Pages.this.environment().objects.createForm(form, Objects.GENERAL_OBJECT, true);
        }

        @Override
        protected void performAction(StandardForm form) throws OmeaException
        {
            // The object is created and committed first. Its id is recorded so that a failure in a
            // later step can remove it.
            BOLikeContext context = Pages.this.environment().sharedLocalContext();
            OmeaObjectId objectId = null;
            try
            {
                // The same form is exported into both new records, the object here and the page
                // below.
                OmeaObject newObject = context.newTransitoryObject(Queries.all(Pages.this.environment().objects.pool()));
                newObject.makePermanent();
                DataTransfer.exportDataToObject(newObject, form);
                newObject.setReference("type", parent);
                context.commitChanges();
                objectId = newObject.getId();

                OmeaObject newPage = context.newTransitoryObject(Queries.all(Pages.this.pool()));
                newPage.makePermanent();
                DataTransfer.exportDataToObject(newPage, form);
                newPage.setReference("type", parent);
                // Points the page's body at the object just committed, in place of the body field
                // the combined form leaves out.
                newPage.setReference("body", newObject.getId());

                context.commitChanges();
            }
            catch (OmeaException e)
            {
                // On an OmeaException, pending changes are dropped. If the object was already
                // committed, it is deleted and that deletion committed before the exception is
                // rethrown. A failure in the first commit leaves objectId null, so nothing is
                // deleted.
                context.cancelChanges();
                if (objectId != null)
                {
                    context.delete(objectId);
                    context.commitChanges();
                }
                throw e;
            }
        }
    }

    /**
     * Adds, each on its own line, the name and code fields, mime type, header and body object
     * choices, and five yes/no flags. Setting skipNameCodeAndBodyFiels drops the name/code fields
     * and the body choice together, for the combined form.
     */
    private void createForm(StandardForm form, boolean skipNameCodeAndBodyFiels)
    {
        if (!skipNameCodeAndBodyFiels)
        {
            Shared.addNameAndCodeFields(form);
        }

        Shared.addChoiceField(environment(), form,
                "mimeType", Language.getText("mime-type.title"), "mime types", false);
        form.nextLine();

        Shared.addChoiceField(environment(), form, "header", Language.getText("pages.header"), "objects", false);
        form.nextLine();

        if (!skipNameCodeAndBodyFiels)
        {
            Shared.addChoiceField(environment(), form, "body", Language.getText("pages.body"), "objects", false);
            form.nextLine();
        }

        form.addYesNoField("protected", Language.getText("pages.protected"));
        form.nextLine();

        form.addYesNoField("noChecksum", Language.getText("pages.noChecksum"));
        form.nextLine();

        form.addYesNoField("binary", Language.getText("pages.binary"));
        form.nextLine();

        form.addYesNoField("noRefresh", Language.getText("pages.noRefresh"));
        form.nextLine();

        form.addYesNoField("langCategoryCode", Language.getText("pages.langCategoryCode"));
        form.nextLine();
    }

    public class EditPageAction extends EditOmeaByFormAction
    {
        public EditPageAction(Component parent)
        {
            super(Pages.this, parent, true);
        }

        @Override
        protected void createForm(StandardForm form)
        {
            Pages.this.createForm(form, false);
        }
    }

    /**
     * Stores the selected page's pool key as the session's default page id.
     */
    public class SetAsDefaultPage extends AbstractAction
    {
        private OmeaObjectId item;

        /**
         * Enabled only for SimplePool ids; null and other id kinds disable the action, and the
         * casts in actionPerformed rely on this.
         */
        public void setItem(OmeaObjectId item)
        {
            this.item = item;
            setEnabled(item instanceof SimplePool.Id);
        }

        public SetAsDefaultPage()
        {
            putValue(SMALL_ICON, ResourceManager.getIcon("cool/pages.gif"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // The key is cast to Long, so the page's pool key must be a Long.
            Long defaultPageId = (Long) ((SimplePool.Id) item).getKey();
            try
            {
                ((Session) environment().getSession()).setDefaultPageId(defaultPageId);
                // The confirmation is shown over the event source when that source is a Component,
                // and with no parent component otherwise.
                Messages.showInfoMessage(e.getSource() instanceof Component ? (Component)e.getSource() : null, Language.getText("pages.set-as-default-page.completed"));
            }
            catch (OmeaException ex)
            {
                Messages.showErrorMessage(ex);
            }
        }
    }
}
