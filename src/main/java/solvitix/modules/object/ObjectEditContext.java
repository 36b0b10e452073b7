package solvitix.modules.object;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import solvitix.editor.DocumentContent;
import solvitix.project.Session;
import solvitix.util.Data;
import solvitix.util.Language;
import solvitix.util.ModificationInfo;

import palio.application.util.DataTransfer;

import torn.editor.context.EditContext;
import torn.editor.context.StorageErrorHandler;
import torn.editor.context.StorageException;
import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.transaction.TransactionNotice;
import torn.util.Disposable;

/**
 * Edit context for Palio objects, covering their properties and document content.
 */
public class ObjectEditContext extends EditContext implements ModificationInfo, Disposable {

    private final StorageErrorHandler storageErrorHandler;
    private final Session context;

    public ObjectEditContext(Session context, StorageErrorHandler storageErrorHandler) {
        this.context = context;
        this.storageErrorHandler = storageErrorHandler;
        // contextListener is a field initializer, so it is already set here; dispose removes it
        // again.
        context.palio().context().addContextListener(contextListener);
    }

    private final ContextListener contextListener = new ContextListener() {
        public void contextOpened() {
            // Reloading is posted to the Swing event thread, because the listener may be called
            // from elsewhere.
            SwingUtilities.invokeLater(
                    new Runnable () {
                        public void run() {
                            reloadAll(storageErrorHandler);
                        }
                    });
        }
        public void contextClosed() {
        }
        public void transactionCommited(final TransactionNotice notice) {
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            // Deletions are reported first. For each changed object, local edits
                            // are revoked before reloading, so committed values replace any
                            // unsaved edits.
                            for (Iterator deletedIterator = notice.getDeletedObjects().iterator(); deletedIterator.hasNext();)
                                notifyItemDeleted(deletedIterator.next());
                            for (Iterator changedIterator = notice.getChangedObjects().iterator(); changedIterator.hasNext();) {
                                Object id = changedIterator.next();
                                revokeChanges(id, storageErrorHandler);
                                reload(id, storageErrorHandler);
                            }
                        }
                    });
        }
    };

    /**
     * Loads content of the given type for the specified item: the document
     * content for "DOCUMENT", otherwise the object's properties.
     *
     * @param itemID The item that is loaded.
     * @param contentType The type of the loaded content.
     * @return Loaded content.
     * @throws StorageException if the object does not exist or cannot be read.
     */
    protected Object loadContent(Object itemID, String contentType)
        throws StorageException {
        // retrieve content object for specified item
        try {
            // A null result means the object does not exist, and it is reported as a
            // StorageException.
            OmeaObject object = context.palio().context().get((OmeaObjectId) itemID, false);
            if (object == null)
                throw new StorageException(Language.getText("objects.does-not-exist") + " : " + itemID);
            // returns content
            if ("DOCUMENT".equals(contentType)) {
                // The "object-type" reference must be a SimplePool.Id with a Long key. Any other
                // shape fails with a ClassCastException, which is not wrapped.
                Long typeId = (Long) ((SimplePool.Id) object.getReference("object-type")).getKey();
                // Document text lives in the "content" attribute of the referenced tag object, not
                // on the object itself.
                String tag = (String) context.palio().context().get(object.getReference("tag")).getAttribute("content");
                return new DocumentContent(typeId, tag);
            }
            Data data = new Data();
            DataTransfer.importDataFromObject(data, object);
            return data;
        } catch (OmeaException ex) {
            throw new StorageException(ex);
        }
    }

    /**
     * Stores edited properties and document content of the given items and
     * commits all changes. On failure the changes are cancelled.
     *
     * @param itemIDList The items that are saved.
     * @throws StorageException if storing fails.
     */
    protected void storeContent(Object[] itemIDList) throws StorageException {
        try {
            for (int i = 0; i < itemIDList.length; i++) {
                // get modified properties
                OmeaObjectId id = (OmeaObjectId) itemIDList[i];
                if (id == null)
                    throw new StorageException(Language.getText("objects.does-not-exist") + " : " + id);
                // Either content may be null when that part was not edited. Properties are
                // exported only when present.
                Data modifiedProperties = (Data) getEditedContent(id, "PROPERTIES");
                DocumentContent modifiedContent = (DocumentContent) getEditedContent(id, "DOCUMENT");
                // get original object to update
                OmeaObject object =
                    context.palio().sharedLocalContext().getEditable(id);
                if (modifiedProperties != null)
                    DataTransfer.exportDataToObject(object, modifiedProperties);
                // "created" is stamped only when it is still empty, so later saves keep the first
                // date.
                if (object.getAttribute("created") == null)
                    object.setAttribute("created", new Date());
                // Edited document text is written back into the tag object.
                if (modifiedContent != null) {
                    // get tag
                    context.palio().sharedLocalContext()
                        .getEditable(context.palio().context().get(id).getReference("tag"))
                        .setAttribute("content", modifiedContent.getTag());
                }
            }
            // commit changes
            context.palio().sharedLocalContext().commitChanges();
        } catch (OmeaException ex) {
            context.palio().sharedLocalContext().cancelChanges();
            throw new StorageException(ex);
        }
    }

    // -------------------------------------------------------------------------
    // ModificationInfo implementation
    // -------------------------------------------------------------------------

    /**
     * Collection of modified items.
     *
     * @return Collection of OmeaObjectId items.
     */
    public Collection getModifiedItems() {
        // Wraps the current modified item list for callers that expect a Collection.
        return Arrays.asList(getModifiedItemList());
    }

    /**
     * For documents this returns the tag text. Properties or null are returned unchanged.
     */
    public Object getItemContent(Object itemID) {
        Object content = getEditedContent(itemID, "DOCUMENT");
        if (content instanceof DocumentContent)
            return ((DocumentContent) content).getTag();
        else
            return content;
    }

    public void dispose() {
        context.palio().context().removeContextListener(contextListener);
    }
}
