/*
 * Shows an object's properties in a form and plugs that form into a shared EditContext through an
 * inner bridge registered under the "PROPERTIES" content type. startEditing asks the context to
 * load an item into the bridge, which fills and enables the form. Each form edit fires a
 * content-changed notice back to the context, and getContent snapshots the form for saving.
 * dispose must be called to unregister the bridge from the context.
 */
package solvitix.modules.object;

import java.awt.Component;
import java.util.Date;

import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Data;
import solvitix.util.Language;

import palio.application.gui.Borders;
import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;

import torn.editor.context.AbstractEditor;
import torn.editor.context.EditContext;
import torn.editor.context.StorageException;
import torn.gui.form.FieldValidators;
import torn.gui.form.Form;
import torn.gui.form.FormEvent;
import torn.gui.form.FormListener;
import torn.gui.form.StandardForm;
import torn.omea.gui.editors.Editor;
import torn.util.Disposable;

public class ObjectPropertiesEditor implements Editor, Disposable {
    private EditContext editContext;
    private final Bridge bridge;
    
    /**
     * Item currently shown, written by the bridge; it is null after clearContent, while the form
     * is cleared and disabled.
     */
    private Object editedItemID;
    private final Component pane;
    
    public ObjectPropertiesEditor(PalioEnvironment env, EditContext editContext) {
        this.editContext = editContext;
        Form form = createAttributesForm(env, false);
        this.bridge = new Bridge(form);
        // Registration lets the context push content into the bridge; dispose undoes it.
        editContext.register(bridge);
        this.pane = form.getPane();
    }
    
    /**
     * Adapter the context drives: it calls setContent and clearContent to load the form and
     * getContent to read it back.
     */
    final class Bridge extends AbstractEditor implements FormListener {
        final Form form;
        
        Bridge(Form form) {
            this.form = form;
            // Disabled until setContent delivers real data.
            form.setEnabled(false);
            form.addFormListener(this);
        }
        
        public String getContentType() {
            return "PROPERTIES";
        }
        
        public Object getEditedItem() {
            return editedItemID;
        }
        
        /**
         * Builds a new Data from the current field values and stamps lastUpdated with the current
         * time, so the stored time is when the content was read, not when it was last edited.
         */
        public Object getContent() {
            Data data = new Data(form);
            data.setField("lastUpdated", new Date());
            return data;
        }
        
        public void clearContent() {
            // Guard makes a second clear a no-op, so clearing never re-fires work on an already
            // empty form.
            if (editedItemID != null) {
                editedItemID = null;
                form.clear();
                form.setEnabled(false);
            }
        }
        
        public void setContent(Object itemID, Object newContent) {
            editedItemID = itemID;
            // Null content still records the item id but leaves the form cleared and disabled.
            if (newContent != null) {
                form.importData((Data) newContent);
                form.setEnabled(true);
            } else {
                form.clear();
                form.setEnabled(false);
            }
        }
        
        public void fieldAdded(FormEvent formEvent) {
        }
        
        public void dataChanged(FormEvent e) {
            fireContentChanged();
        }
    }
    
    /**
     * Field names match the object's attribute names. Validators require name, code and
     * object-type, and cap name at 100, code at 256 and description at 1000 characters.
     */
    public static Form createAttributesForm(PalioEnvironment env, boolean createUsage) {
        StandardForm form = new StandardForm();
        form.setProperty(StandardForm.BORDER, Borders.empty);
        env.objectTypes.addChoiceField(form, "object-type", Language.getText("objects.object-type"));
        form.addStringField("name", CommonsLanguage.getText("generics.name"), 2);
        form.addStringField("code", CommonsLanguage.getText("generics.code"), 2);
        form.addTextAreaField("description", CommonsLanguage.getText("generics.description"), 3, 1152);
        form.addYesNoField("compression", Language.getText("objects.compression"));
        
        form.addFieldValidator("name", FieldValidators.notNull());
        form.addFieldValidator("name", FieldValidators.maxChars(100));
        form.addFieldValidator("code", FieldValidators.notNull());
        form.addFieldValidator("code", FieldValidators.maxChars(256));
        form.addFieldValidator("description", FieldValidators.maxChars(1000));
        form.addFieldValidator("object-type", FieldValidators.notNull());
        return form;
    }
    
    // -------------------------------------------------------------------------
    // Disposable implementation
    // -------------------------------------------------------------------------
    
    public void dispose() {
        editContext.unregister(bridge);
    }
    
    // -------------------------------------------------------------------------
    // Editor implementation
    // -------------------------------------------------------------------------
    
    public void cancelEditing() {
    }
    
    public Component getPane() {
        return pane;
    }
    
    /**
     * If loading fails the error is shown and the bridge is cleared, so the form never keeps
     * showing the previous item.
     */
    public void startEditing(Object item) {
        try {
            editContext.setEditedItem(bridge, item);
        } catch (StorageException ex) {
            Messages.showErrorMessage(ex);
            editContext.clearEditedItem(bridge);
        }
    }
    
    public void stopEditing() {
        editContext.clearEditedItem(bridge);
    }
}
