/*
 * Provides the pages module: a split view with a cascade selector on the left, where a page type
 * selector drives a page list, and on the right an entity editor with a properties form above a
 * pair editor linking pages to privileges. The type selector is shared: it is the master of the
 * cascade and also supplies the type that pre-fills a new page's form. New pages use a form whose
 * type field is hidden and set by the form setup, while the edit form lets the user pick the type.
 */
package solvitix.modules;

import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import solvitix.gui.GenericComponents;
import solvitix.gui.editor.DefaultPairEditor;
import solvitix.main.Module;
import solvitix.project.Session;
import solvitix.util.Language;
import solvitix.util.Shared;

import palio.application.editors.Editors;
import palio.application.util.CommonsLanguage;
import palio.application.util.FormSetup;
import palio.application.util.Navigable;

import torn.dynamic.Dynamic;
import torn.dynamic.MethodInvocation;
import torn.gui.GUIUtils;
import torn.gui.form.FieldValidators;
import torn.gui.form.FlowFormLayout;
import torn.gui.form.Form;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.models.sets.SimpleSetModel;
import torn.omea.gui.selectors.CascadeSelector;
import torn.omea.gui.selectors.Selector;
import torn.util.VetoException;

/**
 * Pages manager
 */
public class PageManager extends Module implements Navigable {
	/**
	 * Type selector built from the session's page types; the same instance feeds the cascade and
	 * the form setup for new pages.
	 */
	private final Selector pageTypeSelector;
	private final CascadeSelector pageSelector;

	public PageManager(Session context) {
		super(context, "PAGE_MANAGER", Language.getText("pages.module-title"));
		this.pageTypeSelector = context.palio().types.createSelector();
		// Must follow the assignment of pageTypeSelector, because createPageSelector passes that
		// field straight to the cascade selector and would otherwise pass null.
		this.pageSelector = createPageSelector();
	}

	public Container createContentPane() {
		JPanel pane = GUIUtils.createVerticalPanel();

		// pages editor
		Editor pageEditor = Editors.createDefaultEntityEditor(session.palio().sharedLocalContext(), pageSelector,
				Editors.createFormEditorModule(CommonsLanguage.getText("generics.properties"), session.palio()
						.sharedLocalContext(), createPageForm(false)));
		// The editor and the selector are wired together here so that the editor works on the page
		// chosen in pageSelector.
		Editors.connectSelectorToEditor(pageEditor, pageSelector);
		pane.add(pageEditor.getPane());

		// Pair editor over the "pages privs" relation, pairing "priv" with "page" for the page
		// chosen in pageSelector.
		pane.add(new DefaultPairEditor(Language.getText("pages.accessible-with-privs"), session.palio(), "pages privs",
				"priv", "page", pageSelector).getPane());

		return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pageSelector.getPane(), pane);
	}

	/**
	 * Sets focus to the default component
	 */
	public void requestFocus() {
		// Focus goes to the detail half of the cascade, the page list, not to the type selector.
		pageSelector.getDetailtSelector().getControl().requestFocus();
	}

	private CascadeSelector createPageSelector() {
		// The page set starts from an empty query over the "pages" pool; the same model is handed
		// to both the table pane and the cascade handler below.
		SimpleSetModel visiblePages = new SimpleSetModel(session.palio().context(), Queries.none(session.palio()
				.pool("pages")));

		// Runs on the form for a new page: it stores the selected type and builds a code prefix
		// from the type's ancestry.
		FormSetup formSetup = new FormSetup() {
			public void setupForm(Form form) throws OmeaException {
				OmeaObjectId type = (OmeaObjectId) pageTypeSelector.getSelectedItem();
				form.setField("type", type);
				// prefill the code with the dotted codes of the type and its parents
				StringBuffer buffer = new StringBuffer(256);
				// Each pass prepends the current type's code and a dot, then moves to its parent.
				// For a type "news" whose parent "site" has no parent, the buffer goes "news."
				// then "site.news.", and that becomes the code. With no selected type the loop is
				// skipped and the code starts empty.
				while (type != null) {
					OmeaObject object = session.palio().context().get(type);
					buffer.insert(0, '.').insert(0, object.getAttribute("code"));
					type = object.getReference("parent");
				}
				form.setField("code", buffer.toString());
			}
		};
		// The form factory calls createPageForm reflectively through MethodInvocation with TRUE,
		// so that method must stay public and keep its single boolean parameter.
		return GenericComponents.createVerticallySplitCascadeSelector(pageTypeSelector,
				GenericComponents.createPalioTableSelectionPane(session.palio(), Language.getText("pages.module-title"),
						visiblePages, Dynamic.factory(new MethodInvocation(this, "createPageForm"),
								new Object[] { Boolean.TRUE }), formSetup, pageTypeSelector, null), GenericComponents
						.genericCascadeHandler(session.palio(), visiblePages, disposables));
	}

	/**
	 * When createUsage is true the type is an invisible field filled by the form setup; otherwise
	 * it is a visible, required choice of page type.
	 */
	public Form createPageForm(boolean createUsage) {
		StandardForm form = new StandardForm(new FlowFormLayout());

		if (createUsage) {
			form.addInvisibleField("type");
		} else {
			session.palio().types.addChoiceField(form, "type", Language.getText("types.single"), true);
			form.nextLine();
		}
		form.addStringField("name", CommonsLanguage.getText("generics.name"), 2);
		form.nextLine();
		form.addStringField("code", CommonsLanguage.getText("generics.code"), 2);
		form.nextLine();
		Shared.addChoiceField(session.palio(), form, "mimeType", Language.getText("mime-type.title"), "mime types",
				false);
		form.nextLine();
		Shared.addChoiceField(session.palio(), form, "header", Language.getText("pages.header"), "objects", false);
		form.nextLine();
		Shared.addChoiceField(session.palio(), form, "body", Language.getText("pages.body"), "objects", false);
		form.nextLine();

		form.addYesNoField("protected", Language.getText("pages.protected"));
		form.nextLine();
		form.addYesNoField("noChecksum", Language.getText("pages.noChecksum"));
		form.nextLine();
		form.addYesNoField("binary", Language.getText("pages.binary"));
		form.nextLine();
		form.addYesNoField("noRefresh", Language.getText("pages.noRefresh"));
		form.nextLine();
		form.addYesNoField("langCategoryCode", Language.getText("pages.langCategoryCode"));

		form.addBevelSeparator();

		// fieldValidators
		form.addFieldValidator("name", FieldValidators.notNull());
		form.addFieldValidator("code", FieldValidators.notNull());
		form.addFieldValidator("name", FieldValidators.maxChars(100));
		form.addFieldValidator("code", FieldValidators.maxChars(256));

		form.addFieldValidator("type", FieldValidators.notNull());

		return form;
	}

	/**
	 * Only OmeaObjectId items are handled and other items are silently ignored. A veto from the
	 * selector is swallowed, so the current selection simply stays as it is.
	 */
	public void showItem(Object item) {
		if (item instanceof OmeaObjectId) {
			try {
				pageSelector.setSelectedItem(item);
			} catch (VetoException ex) {/* ignore */
			}
		}
	}
}
