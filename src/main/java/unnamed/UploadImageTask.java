/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection: a memid part holding the
 * member's phone, then a file part streamed from the first File argument, closed by the final
 * boundary. The reply body is read whole as UTF-8 text and passed to the listener on the main
 * thread. Any exception is reported and turns into "", and the connection is disconnected in every
 * case.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Uploads the photo of a signed paper bill (multipart form: the member id and the JPEG) and hands
 * the raw reply, whose rt_id is "1" on success, to the listener; "" when the upload failed.
 */
public class UploadImageTask extends AsyncTask<File, Void, String> {
    /**
     * Every part starts with "--" plus this text, and the body ends with "--" plus this text plus
     * "--".
     */
    private static final String BOUNDARY = "----TaxiAppUploadBoundary";

    public TaxiApp app;
    public ResponseListener listener;

    public UploadImageTask(TaxiApp app, ResponseListener listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    public String doInBackground(File... files) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://payapi.example/signing/UploadPaperBill.php").openConnection();
            // Waits up to 12 s to connect and up to 30 s for reply data.
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", TaxiApp.getUserAgent());
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Both streams are closed before the reply is read, which ends the request body.
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                 InputStream in = new FileInputStream(files[0])) {
                out.writeBytes("--" + BOUNDARY + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"memid\"\r\n\r\n");
                // Sent as UTF-8 bytes, while writeBytes in the header lines sends only the low
                // byte of each char.
                out.write(app.getPhone().getBytes("UTF-8"));
                out.writeBytes("\r\n--" + BOUNDARY + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + files[0].getName() + "\"\r\n");
                out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
                byte[] buffer = new byte[8192];
                // Copies the file in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            }
            // The \A delimiter makes next() return the whole stream as a single token; an empty
            // body gives "".
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResponse(result);
        }
    }
}
