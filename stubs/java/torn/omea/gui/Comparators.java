// Stands in for the Torn library: orders of values.
package torn.omea.gui;

import java.util.Comparator;

public class Comparators {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Comparator<Object> default_ascending = new Comparator<Object>() {
        public int compare(Object a, Object b) {
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            if (a instanceof String && b instanceof String) {
                return ((String) a).compareToIgnoreCase((String) b);
            }
            return ((Comparable) a).compareTo(b);
        }
    };
}
