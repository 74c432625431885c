/*
 * Thin instance wrappers around File construction, existence check and byte length.
 */
package unnamed;

import java.io.File;

public class FileHelper {
    public boolean fileExists(File file) {
        return file.exists();
    }

    public File createFile(String dbFile) {
        return new File(dbFile);

    }

    public long fileLength(File fobj) {
        // File.length returns 0 when the file does not exist.
        return fobj.length();
    }
}
