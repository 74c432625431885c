/*
 * Tries two sources in order. First it queries the DATA column for the URI and accepts the value
 * only if it names a readable file. Otherwise it streams the content into a new file in the cache
 * directory, named by the current time. Query errors are logged and fall through to the copy; copy
 * errors are logged and give null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finds a file path for a content URI: the media store's path when the provider gives one,
 * otherwise a copy of the content in the cache directory. Returns null when neither works.
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A path that is missing or that this app cannot read falls through to the copy.
                if (index >= 0 && cursor.getString(index) != null && new File(cursor.getString(index)).canRead()) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "uri", uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A new file is made on each call, and it stays in the cache directory after the method
        // returns.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The try-with-resources closes both streams before the caller gets this path.
            return copy.getAbsolutePath();
        } catch (Exception e) {
            ErrorLogger.log(e, "uri", uri);
            return null;
        }
    }
}
