// Stands in for the Torn library: an editor of one content type of the items of an edit context.
package torn.editor.context;

public abstract class AbstractEditor {

    EditContext context;

    public abstract String getContentType();

    public abstract Object getEditedItem();

    public abstract Object getContent();

    public abstract void clearContent();

    public abstract void setContent(Object itemID, Object content);

    protected void fireContentChanged() {
        if (context != null) {
            context.contentChanged(this);
        }
    }
}
