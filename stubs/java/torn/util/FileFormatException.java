// Stands in for the Torn library: a file that is not in the expected format.
package torn.util;

public class FileFormatException extends Exception {

    public FileFormatException(String message) {
        super(message);
    }
}
