// Stands in for the Torn library: small helpers.
package torn.omea.utils;

public class JavaUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
