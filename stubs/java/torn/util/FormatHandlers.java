// Stands in for the Torn library: a value's text, by its class.
package torn.util;

public class FormatHandlers {

    public interface FormatHandler {
        String format(Object value);
    }

    private static final FormatHandler plain = new FormatHandler() {
        public String format(Object value) {
            return String.valueOf(value);
        }
    };

    public static FormatHandler formatHandlerForClass(Class<?> clazz) {
        return plain;
    }
}
