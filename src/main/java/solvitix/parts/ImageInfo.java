/*
 * Immutable record of a chosen image: its row key together with its pixel width and height.
 */
package solvitix.parts;

public class ImageInfo {

    public final Object rowId;
    public final int width;
    public final int height;

    public ImageInfo(Object rowId, int width, int height) {
        this.rowId = rowId;
        this.width = width;
        this.height = height;
    }
}
