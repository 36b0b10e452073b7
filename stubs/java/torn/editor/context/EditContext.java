// Stands in for the Torn library: the contents of items that registered editors show, loaded and stored by a subclass,
// and the contents the user changed until they are stored or revoked.
package torn.editor.context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class EditContext {

    private final List<AbstractEditor> editors = new ArrayList<AbstractEditor>();
    private final Map<List<Object>, Object> editedContents = new LinkedHashMap<List<Object>, Object>();
    private boolean loading;

    protected abstract Object loadContent(Object itemID, String contentType) throws StorageException;

    protected abstract void storeContent(Object[] itemIDList) throws StorageException;

    public void register(AbstractEditor editor) {
        editor.context = this;
        editors.add(editor);
    }

    public void unregister(AbstractEditor editor) {
        editors.remove(editor);
        editor.context = null;
    }

    void contentChanged(AbstractEditor editor) {
        if (!loading && editor.getEditedItem() != null) {
            editedContents.put(Arrays.asList(editor.getEditedItem(), editor.getContentType()), editor.getContent());
        }
    }

    public void setEditedItem(AbstractEditor editor, Object itemID) throws StorageException {
        Object content = editedContents.get(Arrays.asList(itemID, editor.getContentType()));
        if (content == null) {
            content = loadContent(itemID, editor.getContentType());
        }
        loading = true;
        try {
            editor.setContent(itemID, content);
        } finally {
            loading = false;
        }
    }

    public void clearEditedItem(AbstractEditor editor) {
        editor.clearContent();
    }

    public Object getEditedContent(Object itemID, String contentType) {
        return editedContents.get(Arrays.asList(itemID, contentType));
    }

    public Object[] getModifiedItemList() {
        Set<Object> items = new LinkedHashSet<Object>();
        for (List<Object> key : editedContents.keySet()) {
            items.add(key.get(0));
        }
        return items.toArray();
    }

    public void storeAll() throws StorageException {
        Object[] items = getModifiedItemList();
        storeContent(items);
        for (Object item : items) {
            forget(item);
        }
    }

    private void forget(Object itemID) {
        editedContents.keySet().removeIf(key -> key.get(0).equals(itemID));
    }

    public void revokeChanges(Object itemID, StorageErrorHandler handler) {
        forget(itemID);
    }

    public void reload(Object itemID, StorageErrorHandler handler) {
        for (AbstractEditor editor : new ArrayList<AbstractEditor>(editors)) {
            if (itemID.equals(editor.getEditedItem())) {
                try {
                    setEditedItem(editor, itemID);
                } catch (StorageException ex) {
                    handler.handleError(ex);
                }
            }
        }
    }

    public void reloadAll(StorageErrorHandler handler) {
        for (AbstractEditor editor : new ArrayList<AbstractEditor>(editors)) {
            if (editor.getEditedItem() != null) {
                reload(editor.getEditedItem(), handler);
            }
        }
    }

    public void notifyItemDeleted(Object itemID) {
        forget(itemID);
        for (AbstractEditor editor : editors) {
            if (itemID.equals(editor.getEditedItem())) {
                clearEditedItem(editor);
            }
        }
    }
}
