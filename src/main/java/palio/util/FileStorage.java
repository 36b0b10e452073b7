/*
 * Writes text or bytes to a file, creating any missing parent folders, and extracts the extension
 * from a file name.
 */
package palio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileStorage {

    public static void writeToFile(File file, String text) throws IOException {
        // Text is encoded as UTF-8, and null text writes an empty file.
        writeToFile(file, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeToFile(File file, byte[] data) throws IOException {
        // Missing parent folders are created first. An existing file is overwritten, and null data
        // leaves it empty.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            if (data != null) {
                out.write(data);
            }
        } finally {
            out.close();
        }
    }

    public static String getFileExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        // Gives null for a null name, a name without a dot, or a trailing dot: "a.txt" gives "txt"
        // and "a." gives null.
        return dot == -1 || dot == fileName.length() - 1 ? null : fileName.substring(dot + 1);
    }
}
