// Stands in for the Torn library: a named value, such as an action's property.
package torn.util;

public class Property {

    public final String key;
    public final Object value;

    public Property(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
