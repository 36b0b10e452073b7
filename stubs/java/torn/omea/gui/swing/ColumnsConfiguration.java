// Stands in for the Torn library: a table's columns, each a content function's name with a title and widths.
package torn.omea.gui.swing;

public class ColumnsConfiguration {

    public static class Column {
        public final String name;
        public final String title;
        public final int minWidth;
        public final int preferredWidth;
        public final int maxWidth;

        public Column(String name, String title) {
            this(name, title, 15, 75, Integer.MAX_VALUE);
        }

        public Column(String name, String title, int minWidth, int preferredWidth, int maxWidth) {
            this.name = name;
            this.title = title;
            this.minWidth = minWidth;
            this.preferredWidth = preferredWidth;
            this.maxWidth = maxWidth;
        }
    }

    public final Column[] columns;

    public ColumnsConfiguration(Column[] columns) {
        this.columns = columns;
    }
}
