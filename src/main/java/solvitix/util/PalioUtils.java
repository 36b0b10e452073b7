/*
 * Splits dotted codes at the last dot: "web.shop.head" gives package "web.shop" and name "head",
 * and a code without a dot has an empty package.
 */
package solvitix.util;

public class PalioUtils {

    public static String getPackage(String code) {
        int dot = code.lastIndexOf('.');
        return dot == -1 ? "" : code.substring(0, dot);
    }

    public static String getName(String code) {
        return code.substring(code.lastIndexOf('.') + 1);
    }
}
