/*
 * Immutable holder that pairs a type id with a tag string; either value may be null.
 */
package solvitix.editor;

public class DocumentContent {

    private final Long typeId;
    private final String tag;

    public DocumentContent(Long typeId, String tag) {
        this.typeId = typeId;
        this.tag = tag;
    }

    public Long getTypeId() {
        return typeId;
    }

    public String getTag() {
        return tag;
    }
}
