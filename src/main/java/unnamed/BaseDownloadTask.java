/*
 * Fetches a file over HTTP from an address built from the package name and streams the body into
 * the app-private file in 8 KB chunks. When the length is known, each chunk publishes the percent
 * done as a float. The callback then gets the outcome on the main thread. Any exception is logged
 * and gives false, and the connection is closed in every case.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads this app's side-loaded update to "update.apk" in app-private storage, publishing the
 * progress in percent. The callback gets true when the whole file was written.
 */
public class BaseDownloadTask extends AsyncTask<Void, Float, Boolean> {
    public static final String FILE_NAME = "update.apk";

    public Context context;
    public ResultCallback<Boolean> callback;

    public BaseDownloadTask(Context context, ResultCallback<Boolean> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://update.example/apk/" + context.getPackageName() + ".apk");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(12000);
            connection.setRequestProperty("User-Agent", TaxiApp.getUserAgent());
            // Any status other than 200 ends with false before openFileOutput runs, so a file
            // already on disk stays untouched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
                byte[] buffer = new byte[8 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // For example, 2,048 of 8,192 bytes gives 25.0. The call is skipped when
                        // the length is unknown (-1), so there is no division by zero.
                        publishProgress(done * 100f / total);
                    }
                }
            }
            // With no known length, a stream that ended counts as complete. Otherwise the count
            // must match: a body that stops at 6,000 of 8,192 bytes gives false.
            return total <= 0 || done == total;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
