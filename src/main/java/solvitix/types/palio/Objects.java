/*
 * Describes the object type of the environment: how its entries are displayed and which forms and
 * actions create and edit them. createContent and createPresentation build matching display
 * models, each with an icon, a page/task flag, code and name, and a hint that starts with the ID.
 * Every create and edit action builds its form through the shared createForm, whose int kind
 * decides which fields and validators appear. The create actions pre-fill the code from the parent
 * chain in setupFrame and link the new object to that parent in performExtraAction.
 * CreateGroovyClassAction then also writes a class skeleton.
 */
package solvitix.types.palio;

import java.awt.Component;

import solvitix.gui.actions.CreateOmeaByFormAction;
import solvitix.gui.actions.EditOmeaByFormAction;
import solvitix.types.palio.extra.CodePriorityManager;
import solvitix.util.Language;
import solvitix.util.PalioUtils;
import solvitix.util.Shared;

import palio.application.util.BOLikeContext;
import palio.application.util.CommonsLanguage;
import palio.services.designer.PalioMetaData;

import torn.gui.form.FieldValidators;
import torn.gui.form.FormAdapter;
import torn.gui.form.FormEvent;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.DefaultContentModel;
import torn.omea.gui.functions.AffinityFeature;
import torn.omea.gui.functions.ChoiceFunction;
import torn.omea.gui.functions.StaticFunction;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.presentation.DefaultPresentation;
import torn.omea.utils.JavaUtils;
import torn.util.Property;
import torn.util.ResourceManager;

public class Objects extends PalioType {
	/**
	 * Form kinds passed to createForm. GENERAL_OBJECT adds the object-type choice, its listener,
	 * the compression flag and a not-null check on object-type. JPALIO_CLASSIC adds only the
	 * compression flag. Any other value, GROOVY_SCRIPT and GROOVY_CLASS included, gets just name,
	 * code and description.
	 */
	public static final int GENERAL_OBJECT = 0;
	public static final int JPALIO_CLASSIC = 1;
	public static final int GROOVY_SCRIPT = 2;
	public static final int GROOVY_CLASS = 3;

	public Objects(PalioEnvironment env) {
		super(env, "objects");
	}

	@Override
	public ObjectContentModel<OmeaObjectId> createContent(boolean tree) {
		DefaultContentModel<OmeaObjectId> content = new DefaultContentModel<>(
				space());

		content.add("icon", PalioEnvironment.icon_objects);
		// The flag nests two choices. The outer one tests affinity with page bodies and gives the
		// page icon. Otherwise the inner one tests affinity with task objects and gives the task
		// icon or the empty icon, so an entry that matches both shows the page icon.
		content.add(
				"flag",
				new ChoiceFunction(
						new AffinityFeature(
								environment().pageBodies()),
						PalioEnvironment.icon_page,
						new ChoiceFunction(
								new AffinityFeature(
										environment().taskObjects()),
								PalioEnvironment.icon_task,
								PalioEnvironment.icon_empty)));
		content.add("title", attribute("code"));
		content.add("info", attribute("name"));

		final ObjectFunctionModel<OmeaObjectId, ?> description = attribute("description");

		// The hint is the pool key alone when the description is empty, and key plus description
		// otherwise. Key 42 with description Main menu gives ID: 42. Main menu, and with no
		// description just ID: 42. The cast requires ids from a SimplePool, and any other id type
		// throws ClassCastException.
		content.add("hint", new StaticFunction(space(), Spaces.string()) {
			public Object getResult(Object object)
					throws ResultUnavailableException {
				String _description = (String) description
						.getResult((OmeaObjectId) object);
				Object key = ((SimplePool.Id) object)
						.getKey();
				return JavaUtils.isEmpty(_description) ? "ID: " + key : "ID: "
						+ key + ". " + _description;
			}
		});

		return content;
	}

	public DefaultPresentation<OmeaObjectId> createPresentation(boolean tree) {
		DefaultPresentation<OmeaObjectId> content = new DefaultPresentation<>(
				space());

		content.setIcon(PalioEnvironment.icon_objects);
		content.setFlag(
				new ChoiceFunction(
						new AffinityFeature(
								environment().pageBodies()),
						PalioEnvironment.icon_page,
						new ChoiceFunction(
								new AffinityFeature(
										environment().taskObjects()),
								PalioEnvironment.icon_task,
								PalioEnvironment.icon_empty)));

		CodePriorityManager.install(content, attribute("name", String.class),
				attribute("code", String.class));
		final ObjectFunctionModel<OmeaObjectId, ?> description = attribute("description");

		content.setHint(new StaticFunction<OmeaObjectId, String>(space(),
				Spaces.string()) {
			public String getResult(OmeaObjectId object)
					throws ResultUnavailableException {
				String _description = (String) description.getResult(object);
				Object key = ((SimplePool.Id) object)
						.getKey();
				return JavaUtils.isEmpty(_description) ? "ID: " + key : "ID: "
						+ key + ". " + _description;
			}
		});

		return content;
	}

	public class CreateObjectAction extends CreateOmeaByFormAction {
		/**
		 * Set by setParent before the form opens. If it stays null, the code prefix is empty and
		 * the new object's type reference is set to null.
		 */
		private OmeaObjectId parent;

		public CreateObjectAction(Component parent) {
			super(Objects.this, parent, false, new Property("SmallIcon",
					ResourceManager.getIcon("cool/objects.gif")));
		}

		public void setParent(OmeaObjectId parent) {
			this.parent = parent;
		}

		@Override
		protected boolean setupFrame(StandardForm form) throws OmeaException {
			OmeaObjectId type = parent;
			StringBuffer buffer = new StringBuffer(256);
			// build the dotted code prefix from the parent chain
			while (type != null) {
				OmeaObject object = Objects.this.context().get(type);
				// Each pass prepends the ancestor's code and a dot. A parent coded b whose own
				// parent is coded a gives a.b. after two passes, and the walk ends at the first
				// object whose parent reference is null.
				buffer.insert(0, '.').insert(0, object.getAttribute("code"));
				type = object.getReference("parent");
			}
			form.setField("code", buffer.toString());
			form.setField("compression", Boolean.TRUE);
			// The object-type preset is applied only when the jPalio classic type exists in this
			// environment. Otherwise the field stays empty, and the not-null validator blocks
			// submission until a type is chosen.
			if (Objects.this.environment().objectTypes.all().contains(
					ObjectTypes.jPalioClassicId)) {
				form.setField("object-type", ObjectTypes.jPalioClassicId);
			}
			return true;
		}

		@Override
		protected void createForm(StandardForm form) {
			Objects.this.createForm(form, Objects.GENERAL_OBJECT, false);
		}

		@Override
		protected void performExtraAction(BOLikeContext context,
				OmeaObject object, StandardForm form) throws OmeaException {
			object.setReference("type", parent);
		}
	}

	public class CreateGroovyClassAction extends CreateOmeaByFormAction {
		private OmeaObjectId parent;

		public CreateGroovyClassAction(Component parent) {
			super(Objects.this, parent, false, new Property("SmallIcon",
					ResourceManager.getIcon("cool/objects.gif")));
		}

		public void setParent(OmeaObjectId parent) {
			this.parent = parent;
		}

		@Override
		protected boolean setupFrame(StandardForm form) throws OmeaException {
			OmeaObjectId type = parent;
			StringBuffer buffer = new StringBuffer(256);
			// build the dotted code prefix from the parent chain
			while (type != null) {
				OmeaObject object = Objects.this.context().get(type);
				buffer.insert(0, '.').insert(0, object.getAttribute("code"));
				type = object.getReference("parent");
			}
			form.setField("code", buffer.toString());
			return true;
		}

		@Override
		protected void createForm(StandardForm form) {
			Objects.this.createForm(form, Objects.GROOVY_CLASS, false);
		}

		@Override
		protected void performExtraAction(BOLikeContext context,
				OmeaObject object, StandardForm form) throws OmeaException {
			// Builds a source skeleton from the entered code: a package line only when
			// PalioUtils.getPackage yields a non-empty package, then two fixed imports, then an
			// empty public class named by PalioUtils.getName.
			StringBuilder builder = new StringBuilder(256);
			String code = (String) form.getField("code");

			String _package = PalioUtils.getPackage(code);
			if (!JavaUtils.isEmpty(_package)) {
				builder.append("package ").append(_package).append(";\n\n");
			}
			builder.append("import palio.*;\n");
			builder.append("import palio.modules.*;\n");
			builder.append('\n');

			builder.append("public class ").append(PalioUtils.getName(code))
					.append(" {\n");
			builder.append("\n");
			builder.append("}");

			// TODO: make nicer
			object.setReference("type", parent);
			// The GROOVY_CLASS form has no object-type field, so the type is set here from the
			// metadata id.
			object.setReference("object-type", PalioMetaData.objectTypes()
					.getObjectId(101L));
			// The object is committed, then fetched again by id, and its tag reference is resolved
			// from that copy. The generated skeleton is then written to the tag's content
			// attribute through an editable copy.
			context.commitChanges();
			context.getEditable(context.get(object.getId()).getReference("tag"))
					.setAttribute("content", builder.toString());
		}
	}

	public void createForm(final StandardForm form, int type,
			boolean skipNameAndCode) {
		// Only the general kind gets the object-type choice.
		if (type == Objects.GENERAL_OBJECT) {
			environment().objectTypes.addChoiceField(form, "object-type",
					Language.getText("objects.object-type"));
			form.nextLine();

			// Runs on every data change, so compression is enabled only while the chosen object
			// type equals the jPalio classic id; a null choice disables it. The compression field
			// it toggles is added later in this method.
			form.addFormListener(new FormAdapter() {
				public void dataChanged(FormEvent e) {
					OmeaObjectId objectType = (OmeaObjectId) form
							.getField("object-type");
					form.setFieldEnabled("compression", objectType != null
							&& objectType
									.equals(ObjectTypes.jPalioClassicId));
				}
			});
		}
		// Pass true when the same form already has name and code fields, as the combined
		// page-and-object form in Pages does; otherwise they would be added twice.
		if (!skipNameAndCode) {
			Shared.addNameAndCodeFields(form);
		}

		form.addTextAreaField("description", CommonsLanguage
				.getText("generics.description"), 6, 1152);
		form.nextLine();

		if (type == Objects.JPALIO_CLASSIC || type == Objects.GENERAL_OBJECT) {
			form.addYesNoField("compression",
					Language.getText("objects.compression"));
			form.nextLine();
		}

		// Descriptions longer than 1000 characters fail validation.
		form.addFieldValidator("description",
				FieldValidators.maxChars(1000));

		if (type == Objects.GENERAL_OBJECT) {
			form.addFieldValidator("object-type", FieldValidators.notNull());
		}
	}

	/**
	 * Edits through the general form, so existing objects also show the object-type choice and the
	 * compression flag.
	 */
	public class EditObjectAction extends EditOmeaByFormAction {
		public EditObjectAction(Component parent) {
			super(Objects.this, parent, false);
		}

		@Override
		protected void createForm(StandardForm form) {
			Objects.this.createForm(form, Objects.GENERAL_OBJECT, false);
		}
	}
}
