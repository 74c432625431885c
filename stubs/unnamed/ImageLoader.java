// Stand-in for the video-cache proxy library the app used (not served): ads' videos are saved in
// the app's cache folder; until a copy is complete the player streams the address itself.
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class ImageLoader {
    public final File folder;
    public final Set<String> loading = new HashSet<>();

    public ImageLoader(Context context) {
        this.folder = new File(context.getCacheDir(), "video-cache");
    }

    public final File fileFor(String url) {
        return new File(folder, Integer.toHexString(url.hashCode()) + "-" + url.length());
    }

    public boolean isCached(String url) {
        return url != null && fileFor(url).isFile();
    }

    /** The saved copy when there is one; else the address itself, and a copy is started. */
    public String getProxyUrl(final String url) {
        if (isCached(url)) {
            return fileFor(url).getAbsolutePath();
        }
        if (url != null) {
            download(url);
        }
        return url;
    }

    /** Another name for getProxyUrl. */
    public String getCachedPath(String url) {
        return getProxyUrl(url);
    }

    /** Another name for getProxyUrl. */
    public String getPath(String url) {
        return getProxyUrl(url);
    }

    /** Another name for getProxyUrl. */
    public String getLocalPath(String url) {
        return getProxyUrl(url);
    }

    public final void download(final String url) {
        synchronized (loading) {
            if (!loading.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(folder, fileFor(url).getName() + ".part");
                try {
                    folder.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    part.renameTo(fileFor(url));
                } catch (Exception e) {
                    part.delete();
                    ErrorLogger.log(e);
                } finally {
                    synchronized (loading) {
                        loading.remove(url);
                    }
                }
            }
        }).start();
    }
}
