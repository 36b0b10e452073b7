/*
 * Describes the privilege type: its list and tree display and its create and edit form actions.
 * Both actions build the same form through the private createForm. The create action pre-fills the
 * code from the parent chain and sets the new privilege's type reference to that parent.
 */
package solvitix.types.palio;

import java.awt.Component;

import solvitix.gui.actions.CreateOmeaByFormAction;
import solvitix.gui.actions.EditOmeaByFormAction;
import solvitix.types.palio.extra.CodePriorityManager;
import solvitix.util.Shared;

import palio.application.util.BOLikeContext;
import palio.application.util.CommonsLanguage;

import torn.gui.form.FieldValidators;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.DefaultContentModel;
import torn.omea.gui.functions.Functions;
import torn.omea.gui.functions.StaticFunction;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.presentation.DefaultPresentation;
import torn.omea.utils.JavaUtils;
import torn.util.Property;
import torn.util.ResourceManager;

public class Privs extends PalioType
{
	public Privs(PalioEnvironment environment)
	{
		super(environment, "privs");
	}

	@Override
	public ObjectContentModel<OmeaObjectId> createContent(boolean tree)
	{
		DefaultContentModel<OmeaObjectId> content = new DefaultContentModel<>(space());

		content.add("icon", Functions.fixed(ResourceManager.getIcon("cool/key.gif")));
		// Unlike objects and pages, the title here is the name, code gets its own column, and the
		// hint is the bare description with no ID prefix.
		content.add("title", attribute("name"));
		content.add("code", attribute("code"));
		content.add("hint", attribute("description"));

		return content;
	}

	public DefaultPresentation<OmeaObjectId> createPresentation(boolean tree)
	{
		DefaultPresentation<OmeaObjectId> content = new DefaultPresentation<>(space());

		content.setIcon(PalioEnvironment.icon_key);

		CodePriorityManager.install(content, attribute("name", String.class), attribute("code", String.class));

		final ObjectFunctionModel<OmeaObjectId, ?> description = attribute("description");
		// The presentation's hint does add the ID prefix. Key 5 gives ID: 5 alone, or ID: 5.
		// followed by the description when there is one.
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

	public class CreatePrivAction extends CreateOmeaByFormAction
	{
		/**
		 * Null unless setParent is called. It feeds the code prefix in setupFrame and the type
		 * reference set in performExtraAction.
		 */
		private OmeaObjectId parent;

		public CreatePrivAction(Component parent)
		{
			super(Privs.this, parent, false, new Property("SmallIcon", ResourceManager.getIcon("cool/key.gif")));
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
				OmeaObject object = Privs.this.context().get(type);
				// A parent coded admin that has no parent of its own pre-fills the code field with
				// admin.
				buffer.insert(0, '.').insert(0, object.getAttribute("code"));
				type = object.getReference("parent");
			}
			form.setField("code", buffer.toString());
			return true;
		}

		@Override
		protected void createForm(StandardForm form)
		{
			Privs.this.createForm(form);
		}

		@Override
		protected void performExtraAction(BOLikeContext context, OmeaObject object, StandardForm form) throws OmeaException
		{
			object.setReference("type", parent);
		}
	}

	public class EditPrivAction extends EditOmeaByFormAction
	{
		public EditPrivAction(Component parent)
		{
			super(Privs.this, parent, false);
		}

		@Override
		protected void createForm(StandardForm form)
		{
			Privs.this.createForm(form);
		}
	}

	/**
	 * Shared by create and edit, so both show name, code, a description area and a separator.
	 * Descriptions over 1000 characters are rejected.
	 */
	private void createForm(StandardForm form)
	{
		Shared.addNameAndCodeFields(form);

		form.addTextAreaField("description", CommonsLanguage.getText("generics.description"), 6,
				1168);
		form.addBevelSeparator();

		form.addFieldValidator("description", FieldValidators.maxChars(1000));
	}
}
