/*
 * Uploads one image file as a single-part multipart/form-data POST written by hand over
 * HttpURLConnection, then parses the JSON reply into an UploadedImage. upload starts a background
 * task on the shared thread pool, so several uploads may run at once. The listener gets exactly
 * one call per upload: onSuccess with the parsed reply, or onFailure for a non-200 status or any
 * exception.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Sends a chat picture to the chat image service as a multipart POST; the answer tells where the
 * picture is kept. The listener is called on the main thread.
 */
public class ImageUploader {
    public static final String UPLOAD_URL = "https://chat-image.rideservice.example/api/v1/uploadimage";

    public File image;
    public Activity activity;

    public interface UploadListener {
        void onFailure();

        void onSuccess(UploadedImage imageInfo);
    }

    public ImageUploader(File image, Activity activity) {
        this.image = image;
        this.activity = activity;
    }

    public void upload(final UploadListener listener) {
        new AsyncTask<Void, Void, UploadedImage>() {
            @Override
            public UploadedImage doInBackground(Void... voids) {
                // A random UUID as boundary makes a clash with the image bytes practically
                // impossible; the same string must open the part, close it and appear in the
                // Content-Type header.
                String boundary = UUID.randomUUID().toString();
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
                    connection.setConnectTimeout(12000);
                    connection.setReadTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", TaxiApp.getUserAgent());
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.writeBytes("--" + boundary + "\r\n");
                    // The file name is inserted as it stands, and the part is labelled image/jpeg
                    // whatever the file's extension.
                    out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + image.getName() + "\"\r\n");
                    out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
                    InputStream in = new FileInputStream(image);
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 only at end of file, so every chunk is copied until then.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    // The CRLF ends the file data and the trailing dashes mark the last part;
                    // without them the server cannot find where the image stops.
                    out.writeBytes("\r\n--" + boundary + "--\r\n");
                    out.flush();
                    out.close();

                    // getResponseCode completes the request; any status but 200 yields null, which
                    // becomes onFailure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    SimpleHttpClient reader = new SimpleHttpClient();
                    JSONObject json = new JSONObject(reader.readStream(connection.getInputStream()));
                    return new UploadedImage(json);
                } catch (Exception e) {
                    ErrorLogger.log(e, "url", UPLOAD_URL);
                    return null;
                } finally {
                    // Runs after success, early return and exceptions alike, so the connection is
                    // never left open.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            public void onPostExecute(UploadedImage result) {
                // onPostExecute runs on the main thread, so listeners may update views directly.
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
