// Stands in for the Torn library: the spaces (kinds of values) that functions map between.
package torn.omea.gui.models;

public class Spaces {

    public static final class Space<T> {
        private final Class<T> type;

        public Space(Class<T> type) {
            this.type = type;
        }

        public Class<T> getType() {
            return type;
        }
    }

    private static final Space<String> string = new Space<String>(String.class);

    public static Space<String> string() {
        return string;
    }
}
