/*
 * Defines the scheduler task object type for the GUI: a content model showing icon, key, name and
 * description, a table selector of tasks filtered by a separately chosen task group, an entity
 * editor, and a task form. The selector's toolbar holds create, delete and edit actions plus two
 * actions that send "GET_STATE" or "STOP" with the task key to the "palio.scheduler" service over
 * the session connection. In the form, priority and period are stored in invisible fields bound to
 * the record, and each is paired with visible choice or amount fields. Form listeners keep the two
 * sides in sync, using guard flags so that a change written to one side is not echoed back. The
 * task list is rebuilt only when the group selector passed to createSelectionPane reports a new
 * selection.
 */
package solvitix.modules.tasks;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.math.BigInteger;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import solvitix.gui.GenericComponents;
import solvitix.main.MainFrame;
import solvitix.project.Session;
import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;
import solvitix.util.DefaultActionLocale;
import solvitix.util.Language;
import solvitix.util.Shared;

import palio.application.editors.Editors;
import palio.application.gui.CommonTable;
import palio.application.gui.FormUtils;
import palio.application.gui.ObjectTransferBorder;
import palio.application.gui.Swing;
import palio.application.util.ActionBuilder;
import palio.application.util.ActionLocale;
import palio.application.util.CommonsLanguage;
import palio.application.util.DataFormats;
import palio.application.util.Messages;
import palio.application.util.OmeaObjectSetup;

import torn.dynamic.Dynamic;
import torn.dynamic.Factory;
import torn.dynamic.MethodInvocation;
import torn.gui.DataModels;
import torn.gui.ExtendedAction;
import torn.gui.form.FlowFormLayout;
import torn.gui.form.Form;
import torn.gui.form.FormEvent;
import torn.gui.form.FormListener;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.DefaultContentModel;
import torn.omea.framework.models.OmeaModels;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.Comparators;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.DefaultPresentation;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.SimpleSetModel;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.TableSelector;
import torn.omea.gui.swing.ColumnsConfiguration;
import torn.omea.net.CallCases;
import torn.omea.net.CallParts;
import torn.util.NumberRange;
import torn.util.Property;
import torn.util.ResourceManager;

public class Tasks extends PalioType {

    public Tasks(PalioEnvironment env) {
        super(env, "tasks");
    }

    /**
     * The tree flag is ignored; list and tree views get the same content. The keys "id" and
     * "title" must match the column keys used in createFilteredSelector.
     */
    @Override
    public ObjectContentModel<OmeaObjectId> createContent(boolean tree) {
        DefaultContentModel<OmeaObjectId> content = new DefaultContentModel<OmeaObjectId>(space());

        content.add("icon",         PalioEnvironment.icon_task);
        content.add("id",           key());
        content.add("title",        attribute("name"));
        content.add("hint",         attribute("description"));

        return content;
    }

    /**
     * No presentation is supplied for either tree or list view.
     */
    public DefaultPresentation<OmeaObjectId> createPresentation(boolean tree) {
        return null;
    }


    /**
     * The set starts from Queries.none, and the listener swaps its filter each time the group
     * selection changes. A null selection lists tasks whose "group" reference is empty. Otherwise
     * it lists tasks referencing the selected group, which must be an OmeaObjectId for the cast to
     * succeed.
     */
    private OmeaObjectSetModel createFilteredModel(Selector groupSelector) {
        final SimpleSetModel model = new SimpleSetModel(context(), Queries.none(pool()));
        groupSelector.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                model.setFilter(next == null
                        ? Queries.accessNull(Tasks.this.pool(), "group")
                        : Queries.refAccess(Tasks.this.pool(), "group", (OmeaObjectId)next));
            }
        });

        return model;
    }

    /**
     * Builds the group-filtered task table with its header, toolbar and actions, and returns the
     * TableSelector that the actions and the editor act on.
     */
    private Selector createFilteredSelector(final Selector groupSelector) {
        OmeaObjectSetModel set = createFilteredModel(groupSelector);
        ObjectContentModel content = cachedContentForList();
        // Rows are the filtered set sorted by the "name" attribute in ascending order.
        ObjectListModel list = new SetBasedListModel((ObjectSetModel)set, attribute("name"), Comparators.default_ascending);

        ColumnsConfiguration columns = new ColumnsConfiguration(new ColumnsConfiguration.Column[] {
                new ColumnsConfiguration.Column("id", "ID", 20, 40, 60),
                new ColumnsConfiguration.Column("title", CommonsLanguage.getText("generics.name"))
        });
        CommonTable jTable = new CommonTable(list, content, columns);

        // The list and content transfer models are combined so that the transfer border and the
        // error display observe both through one model.
        ObjectTransferModel allTransfers = OmeaModels.compoundTransferModels(new ObjectTransferModel[] {list, content});

        JLabel header = new JLabel(lang("title"));
        header.setHorizontalAlignment(JLabel.CENTER);

        JPanel top = Swing.borderHorizontal(2, null, header, Swing.toolBar(false, new Object[] {ActionBuilder.defaultRefreshAction((ObjectSetModel)set)}));
        top.setPreferredSize(new Dimension(26, 26));

        final TableSelector selector = new TableSelector(jTable, Swing.borderVertical(2, top,
                new ObjectTransferBorder(new JScrollPane(jTable), allTransfers), null), list, (ObjectSetModel)set);

		// The popup menu offers the element history for the selected row, using the current
		// session.
		selector.setPopupHandler(GenericComponents.createShowElementHistoryPopupHandler((Session)environment().getSession(), selector));
        Messages.showTransferErrors(selector.getPane(), allTransfers);

        selector.setAutoSelectionEnabled(false);

        // Create and edit dialogs call createForm(false) reflectively, so they have no group
        // field. New tasks get their group from the setup passed to createAction instead.
        Factory formFactory = Dynamic.factory(new MethodInvocation(this, "createForm"), new Object[] {Boolean.FALSE});

        Action deleteAction = ActionBuilder.action_delete_selected(selector, environment(), actionLocale());
        Action createAction = ActionBuilder.action_create_form(selector, type(), environment(), formFactory, new OmeaObjectSetup() {
            public void performAction(OmeaObject obj) throws OmeaException {
                // Takes whatever group is selected at creation time. A null selection leaves the
                // reference empty, which puts the new task under the accessNull filter that is
                // currently shown.
                obj.setReference("group", (OmeaObjectId) groupSelector.getSelectedItem());
            }
        }, actionLocale());
        Action editAction = ActionBuilder.action_edit_form(selector, type(), environment(), formFactory, actionLocale());

        // Asks the scheduler what the selected task is doing and shows either an idle notice or a
        // dialog with its thread state and stack trace.
        class ViewStateAction extends ExtendedAction {
            public ViewStateAction() {
                super(Language.getText("tasks.view-state"),
                      new Property("ShortDescription", Language.getText("tasks.view-state-description")),
                      new Property("MenuItemIcon", ResourceManager.getIcon("cool/snapshot.gif")),
                      new Property("SmallIcon", ResourceManager.getIcon("cool/snapshot.gif")));

                // Keeps the action disabled until a row is selected. The null check below still
                // guards a click that arrives with no selection.
                ActionBuilder.enableWhenItemSelected(selector, this);
            }

            public void actionPerformed(ActionEvent e) {
                try {
                    Object item = selector.getSelectedItem();
                    if ( item == null )return;
                    // Selector items are SimplePool ids whose key is the task's Long identifier.
                    // Any other key type fails this cast.
                    Long ID = (Long)((SimplePool.Id)item).getKey();

                    // The reply is either a Throwable, null, or a two-element array holding a
                    // Thread.State and a StackTraceElement array.
                    Object result = CallCases.query(
                        ((Session)Tasks.this.environment().getSession()).getConnection(),
                        "palio.scheduler",
                        new Object[] { "GET_STATE", ID }
                    ).call();

                    // A failure on the scheduler side arrives as a returned value, not a thrown
                    // one. It is wrapped so that the same catch block reports it.
                    if ( result instanceof Throwable ) {
                        throw new OmeaException((Throwable)result);
                    }

                    // A null reply and a reply with a null state both mean the task is not
                    // running. For example, {RUNNABLE, trace} opens the dialog, and null shows
                    // "tasks.idle-state".
                    Thread.State state = result == null ? null : (Thread.State)((Object[])result)[0];
                    StackTraceElement[] stackTrace = result == null ? null : (StackTraceElement[])((Object[])result)[1];

                    if ( state == null ) {
                        Messages.showInfoMessage(selector.getPane(), Language.getText("tasks.idle-state"));
                    }
                    else {
                        new ViewTaskStateDialog(MainFrame.getFrame(Tasks.this.environment().getSession()), ID, state, stackTrace);
                    }

                } catch ( OmeaException exc ) {
                    Messages.showErrorMessage(exc);
                }

            }
        }

        // Asks the scheduler to stop the selected task and reports only failures. Success produces
        // no message.
        class StopTaskAction extends ExtendedAction {
            public StopTaskAction() {
                super(Language.getText("tasks.stop-task"),
                      new Property("ShortDescription", Language.getText("tasks.stop-task-description")),
                      new Property("MenuItemIcon", ResourceManager.getIcon("small/stop.gif")),
                      new Property("SmallIcon", ResourceManager.getIcon("small/stop.gif")));
                ActionBuilder.enableWhenItemSelected(selector, this);
            }

            public void actionPerformed(ActionEvent e) {
                try {
                    Object item = selector.getSelectedItem();
                    if ( item == null ) return;
                    Long ID = (Long)((SimplePool.Id)item).getKey();

                    Object result = CallCases.query(
                        ((Session)Tasks.this.environment().getSession()).getConnection(),
                        "palio.scheduler",
                        new Object[] { "STOP", ID }
                    ).call();

                    if ( result instanceof Throwable ) {
                        // A returned Throwable is rethrown so that the catch below shows it just
                        // like a thrown one. The catch therefore has to cover every Throwable.
                        throw (Throwable)result;
                    }

                    // The confirmation check runs only when assertions are enabled. Otherwise any
                    // non-Throwable reply is accepted silently.
                    assert CallParts.CONFIRMATION.equals(result);

                } catch ( Throwable exc ) {
                    Messages.showErrorMessage(exc);
                }
            }
        }

        // The action toolbar goes to the left edge of the header panel built above, next to the
        // title and the refresh button.
        top.add(Swing.toolBar(false, new Object[] {
            createAction,
            deleteAction,
            editAction,
            new ViewStateAction(),
            new StopTaskAction(),
        }), BorderLayout.WEST);

        return selector;
    }

    /**
     * Unlike the dialogs, the editor uses createForm(true), so it includes the group choice and a
     * task can be moved to another group. Connecting the editor makes it follow the selector's
     * current item.
     */
    public Editor createEditor(Selector selector) {
        Editor editor = Editors.createDefaultEntityEditor(
            environment().sharedLocalContext(),
            selector,
            Editors.createFormEditorModule(
                CommonsLanguage.getText("generics.properties"),
                environment().sharedLocalContext(),
                createForm(true)
            )
        );

        Editors.connectSelectorToEditor(editor, selector);
        return editor;
    }

    /**
     * The edition flag only decides whether the "group" choice is shown. Period and priority each
     * add an invisible field, named by their slot, that holds the value stored on the record, plus
     * visible helper fields.
     */
    public Form createForm(boolean edition) {
        StandardForm form = new StandardForm(new FlowFormLayout());

        FormUtils.addStringField(form, "name", CommonsLanguage.getText("generics.name"), true, 100);
        form.nextLine();

        FormUtils.addTextAreaField(form, "description", CommonsLanguage.getText("generics.description"), false, 1000);
        form.nextLine();

        if(  edition ) {
            environment().taskGroups.addChoiceField(form, "group", Language.getText("tasks.group"), true);
            form.nextLine();
        }

        Shared.addChoiceField(environment(), form, "object", Language.getText("tasks.object"), "objects", true);
        form.nextLine();

        form.addBevelSeparator();

        form.addYesNoField("active", Language.getText("tasks.active"));
        form.nextLine();

        form.addTimestampField("startDate", Language.getText("tasks.start-date"), DataFormats.shortDateFormat);
        form.nextLine();

        addPeriodFields(form, "period", Language.getText("tasks.period"));
        form.nextLine();

        addPriorityField(form, "priority", Language.getText("tasks.priority"));

        return form;
    }

    public Selector createSelectionPane(Selector groupSelector) {
        return createFilteredSelector(groupSelector);
    }

    /**
     * Created lazily on first use from type() and reused by every action built afterwards.
     */
    private ActionLocale actionLocale = null;

    private ActionLocale actionLocale() {
        if ( actionLocale == null ) actionLocale = new DefaultActionLocale(type());
        return actionLocale;
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Priority
    //------------------------------------------------------------------------------------------------------------------

    private static class TaskPriority {
        private final Long priority;

        public TaskPriority(Long priority) {
            this.priority = priority;
        }

        @Override
        public String toString() {
            return priority != null ? priority.toString() : Language.getText("tasks.default-priority");
        }
    }

    /**
     * Index i holds priority i for 1 to 9, and index 0 holds the null default. updateVisibleFields
     * indexes this array directly by the stored value, so the order must not change.
     */
    private static final TaskPriority[] supportedPriorities = new TaskPriority[]{
            new TaskPriority(null),
            new TaskPriority(1L),
            new TaskPriority(2L),
            new TaskPriority(3L),
            new TaskPriority(4L),
            new TaskPriority(5L),
            new TaskPriority(6L),
            new TaskPriority(7L),
            new TaskPriority(8L),
            new TaskPriority(9L),
        };

    /**
     * The invisible field slot holds the stored Long, and slot + ".choice" is the combo shown to
     * the user. The listener copies values between them in both directions.
     */
    private static void addPriorityField(final StandardForm form, final String slot, final String title) {
        form.addInvisibleField(slot);

        final String slotChoice = slot + ".choice";
        form.addChoiceField(slotChoice, title, DataModels.createComboBoxModel(supportedPriorities));

        form.addFormListener(new FormListener() {
            // The flags stop the feedback loop: writing one side fires dataChanged for that field,
            // which would otherwise trigger the opposite update.
            private boolean ignoreVisibleFieldEvents = false;
            private boolean ignoreInvisibleFieldEvents = false;

            public void fieldAdded(FormEvent e) {}

            public void dataChanged(FormEvent e) {
                Object fieldId = e.getFieldId();
                // ALL_FIELDS arrives when the whole record is loaded, so the combo is refreshed
                // from the stored value.
                if ( fieldId.equals(FormEvent.ALL_FIELDS) || fieldId.equals(slot)  ) {
                    if ( !ignoreInvisibleFieldEvents ) updateVisibleFields();
                }
                else if ( fieldId.equals(slotChoice) ) {
                    if ( !ignoreVisibleFieldEvents ) updateInvisibleFields();
                }
            }

            private void updateInvisibleFields() {
                ignoreInvisibleFieldEvents = true;
                try {
                    TaskPriority priority = (TaskPriority)form.getField(slotChoice);
                    // Choosing the default item writes null, and choosing item 4 writes 4L.
                    form.setField(slot, priority != null ? priority.priority : null);
                }
                finally {
                    ignoreInvisibleFieldEvents = false;
                }
            }

            private void updateVisibleFields() {
                ignoreVisibleFieldEvents = true;
                try {
                    Long value = (Long)form.getField(slot);
                    // A stored value of 5 selects supportedPriorities[5]. A value of null, 0 or 12
                    // selects index 0, the default. The guard flag keeps that display change from
                    // writing null back into the record.
                    form.setField(slotChoice, supportedPriorities[value == null || value.intValue() < 1 || value.intValue() > 9 ? 0 : value.intValue()]);
                }
                finally {
                    ignoreVisibleFieldEvents = false;
                }
            }
        });
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Period
    //------------------------------------------------------------------------------------------------------------------

    private static class PeriodType {
        private final String name;
        private final BigInteger miliseconds;

        public PeriodType(String name, long miliseconds) {
            this.name = name;
            this.miliseconds = new BigInteger(String.valueOf(miliseconds));
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Units are in ascending order of length. updateVisibleFields scans from the end to find the
     * largest exact unit, and index 1, seconds, is its default for an empty period.
     */
    private static final PeriodType[] supportedPeriods = new PeriodType[]{
            new PeriodType(Language.getText("tasks.miliseconds"),         1L),
            new PeriodType(Language.getText("tasks.seconds"),          1000L),
            new PeriodType(Language.getText("tasks.minutes"),         60000L),
            new PeriodType(Language.getText("tasks.hours"),         3600000L),
            new PeriodType(Language.getText("tasks.days"),         86400000L),
            new PeriodType(Language.getText("tasks.weeks"),       604800000L)
        };

    /**
     * The invisible field slot holds the total period in milliseconds as a BigInteger. The visible
     * fields hold an amount of at least 1 with no upper bound, and a unit chosen from
     * supportedPeriods.
     */
    private static void addPeriodFields(final StandardForm form, final String slot, final String title) {
        form.addInvisibleField(slot);

        final String slotAmount = slot + ".amount";
        final String slotType = slot + ".type";

        form.addNumericField(slotAmount, title, BigInteger.class, new NumberRange(new BigInteger("1"), null), 0);
        form.addChoiceField(slotType, "", DataModels.createComboBoxModel(supportedPeriods));

        form.addFormListener(new FormListener() {
            private boolean ignoreVisibleFieldEvents = false;
            private boolean ignoreInvisibleFieldEvents = false;

            public void fieldAdded(FormEvent e) {}

            public void dataChanged(FormEvent e) {
                Object fieldId = e.getFieldId();
                if ( fieldId.equals(FormEvent.ALL_FIELDS) || fieldId.equals(slot)  ) {
                    if ( !ignoreInvisibleFieldEvents ) updateVisibleFields();
                }
                else if ( fieldId.equals(slotAmount) || fieldId.equals(slotType) ) {
                    // A change to either the amount or the unit recomputes the stored total.
                    if ( !ignoreVisibleFieldEvents ) updateInvisibleFields();
                }
            }

            // An empty amount clears the period. Otherwise the total is amount times unit length;
            // for example, 3 hours gives 3 × 3600000 = 10800000.
            private void updateInvisibleFields() {
                ignoreInvisibleFieldEvents = true;
                try {
                    BigInteger value = (BigInteger)form.getField(slotAmount);
                    if ( value == null ) {
                        form.setField(slot, null);
                    }
                    else {
                        form.setField(slot, value.multiply(((PeriodType)form.getField(slotType)).miliseconds));
                    }
                }
                finally {
                    ignoreInvisibleFieldEvents = false;
                }
            }

            private void updateVisibleFields() {
                ignoreVisibleFieldEvents = true;
                try {
                    // Splits the stored total back into an amount and a unit when a record is
                    // loaded or the invisible field is set.
                    BigInteger value = (BigInteger)form.getField(slot);
                    if ( value == null ) {
                        form.setField(slotAmount, null);
                        // An empty period shows a blank amount with seconds preselected.
                        form.setField(slotType, supportedPeriods[1]);
                    }
                    else {
                        // pick the largest unit that divides the value evenly
                        for( int i = supportedPeriods.length - 1; i >= 0; i-- ) {
                            PeriodType type = supportedPeriods[i];
                            // For example, 7200000 is not a multiple of a week or a day but is one
                            // of an hour, so it shows as 2 hours. 90000 shows as 90 seconds, and 0
                            // matches weeks first, giving 0 weeks. The millisecond unit of 1
                            // divides any integer, so the loop returns before reaching the assert.
                            if ( value.mod(type.miliseconds).signum() == 0 ) {
                                form.setField(slotAmount, value.divide(type.miliseconds));
                                form.setField(slotType, type);
                                return;
                            }
                        }

                        assert false;
                    }
                }
                finally {
                    ignoreVisibleFieldEvents = false;
                }
            }
        });
    }
}
