package solvitix.util;

/**
 * Parts of dotted codes, such as a Groovy class's "a.b.Foo".
 */
public class PalioUtils {

    /** The code before its last dot; "" where it has none. */
    public static String getPackage(String code) {
        int dot = code.lastIndexOf('.');
        return dot == -1 ? "" : code.substring(0, dot);
    }

    /** The code after its last dot. */
    public static String getName(String code) {
        return code.substring(code.lastIndexOf('.') + 1);
    }
}
