// Stands in for the Torn library: what a cancelled background process throws.
package torn.omea.utils;

public class BackgroundProcess {

    public static class CanceledException extends Exception {
    }
}
