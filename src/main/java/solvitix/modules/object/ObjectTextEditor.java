/*
 * Text editor for an object's document within a shared EditContext. The context loads an item
 * through setContent, drops it through clearContent and reads it back through getContent as a
 * DocumentContent made from the stored type id and the current text. Every insertion or removal in
 * the text area reports a content change to the context. The area is disabled while no item is
 * loaded, and insertText replaces the current selection.
 */
package solvitix.modules.object;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import solvitix.editor.DocumentContent;
import solvitix.parts.TextInsertable;

import palio.application.util.Messages;

import torn.editor.context.AbstractEditor;
import torn.editor.context.EditContext;
import torn.editor.context.StorageException;

public class ObjectTextEditor extends AbstractEditor implements TextInsertable {

    private final EditContext editContext;
    private final JTextArea textArea = new JTextArea();
    private final JScrollPane pane = new JScrollPane(textArea);
    private Object editedItemID;
    /**
     * Type id of the last loaded content, carried unchanged into getContent. clearContent leaves
     * it in place.
     */
    private Long typeId;

    public ObjectTextEditor(EditContext editContext) {
        this.editContext = editContext;
        editContext.register(this);
        textArea.setEnabled(false);
        // Attribute changes (changedUpdate) are not reported; only inserted or removed text counts
        // as an edit.
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireContentChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireContentChanged();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    public void insertText(String text) {
        textArea.replaceSelection(text);
    }

    public Component getPane() {
        return pane;
    }

    public String getContentType() {
        return "DOCUMENT";
    }

    public Object getEditedItem() {
        return editedItemID;
    }

    public Object getContent() {
        return new DocumentContent(typeId, textArea.getText());
    }

    public void clearContent() {
        editedItemID = null;
        textArea.setText("");
        textArea.setEnabled(false);
    }

    public void setContent(Object itemID, Object content) {
        editedItemID = itemID;
        typeId = ((DocumentContent) content).getTypeId();
        textArea.setText(((DocumentContent) content).getTag());
        // Moves the caret to the start so the new text is shown from its beginning.
        textArea.setCaretPosition(0);
        textArea.setEnabled(true);
    }

    /**
     * If loading fails, the error is shown and the editor's item is cleared in the context instead
     * of being left half loaded.
     */
    public void startEditing(Object item) {
        try {
            editContext.setEditedItem(this, item);
        } catch (StorageException ex) {
            Messages.showErrorMessage(ex);
            editContext.clearEditedItem(this);
        }
    }
}
