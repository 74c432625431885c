/*
 * Sends HTTP requests and keeps the outcome in mutable fields. Each request method first stores
 * its target in url, then sends a body or query, then writes responseCode and responseBody, which
 * callers read afterwards through the getters. PUT, DELETE and POST go through sendRequest or
 * sendPut over HttpURLConnection, GET goes through getWithParams, and downloadFile uses OkHttp
 * instead. Because url, the timeouts and the response fields are shared instance state with no
 * locking, one instance can handle only one request at a time.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.obtetec.GetTaxi.TaxiApp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SimpleHttpClient {

    /**
     * Form bodies are encoded with URLEncoder using UTF-8, which matches the charset declared
     * here.
     */
    public static final MediaType FORM_MEDIA_TYPE = MediaType.get("application/x-www-form-urlencoded;charset=utf-8");
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json");
    public String url;
    public MediaType mediaType = FORM_MEDIA_TYPE;
    public String charset = "utf-8";

    /**
     * put, delete, post, postForm, sendPut and getWithParams use this value as both the connect
     * and the read timeout.
     */
    public int connectTimeout = 12000; // mili seconds
    /**
     * Only postFormWithReadTimeout reads this field, and it becomes the single timeout applied to
     * both connect and read.
     */
    public int readTimeout = 5000;

    /**
     * Stays -1 until a request reaches getResponseCode, and keeps the previous request's value if
     * a later request throws or returns early.
     */
    public int responseCode = -1;
    public String responseBody = "";

    public final void logRequest(final String url, final String method,
            final String jsonPayload, final long responseTime) {
    }

    /**
     * Params are flattened with Map.toString, so {a=1, b=2} is logged as that text; a null map
     * logs the empty string.
     */
    public final void logRequestWithParams(String url, String method,
            Map<String, String> params, long responseTime) {
        String jsonPayLoad = "";
        if (params != null) {
            jsonPayLoad = params.toString();
        }
        logRequest(url, method, jsonPayLoad, responseTime);
    }

    public void put(String urlEncodedBody, MediaType mediaType) throws IOException {
        sendRequest(this.url, mediaType, urlEncodedBody, this.connectTimeout, "PUT");
    }

    /**
     * For {"a": "x y"} the body is "a=x+y&". Only values are encoded, every pair including the
     * last ends in '&', and pair order follows HashMap iteration.
     */
    public void putForm(String url, HashMap<String, String> formDataMap) throws IOException {
        StringBuilder urlEncodedBody = new StringBuilder();

        for (Map.Entry<String, String> pair : formDataMap.entrySet()) {
            String encodedValue = URLEncoder.encode(pair.getValue(), "UTF-8");
            urlEncodedBody.append(String.format("%s=%s&", pair.getKey(), encodedValue));
        }
        sendPut(url, FORM_MEDIA_TYPE, urlEncodedBody.toString());
    }

    public void delete(String urlEncodedBody, MediaType mediaType) throws IOException {
        sendRequest(this.url, mediaType, urlEncodedBody, this.connectTimeout, "DELETE");
    }

    public void post(final String urlEncodedBody, final MediaType mediaType) throws IOException {
        sendRequest(this.url, mediaType, urlEncodedBody, this.connectTimeout, "POST");
    }

    /**
     * A null map produces an empty body, which is still sent as a POST.
     */
    public void postFormEncoded(final String url, final Map<String, String> formDataMap,
            final int connectTimeout) throws IOException {
        StringBuilder urlEncodedBody = new StringBuilder();
        if (formDataMap != null) {
            Iterator iter = formDataMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> pair = (Map.Entry) iter.next();
                String encodedValue = URLEncoder.encode(pair.getValue(), "UTF-8");
                urlEncodedBody.append(String.format("%s=%s&", pair.getKey(), encodedValue));
            }
        }

        sendRequest(url, FORM_MEDIA_TYPE, urlEncodedBody.toString(), connectTimeout, "POST");
    }

    public void postForm(Map<String, String> formDataMap) throws IOException {
        postFormEncoded(this.url, formDataMap, this.connectTimeout);
    }

    /**
     * The read timeout value is passed as the only timeout, and sendRequest applies it to both
     * connect and read.
     */
    public void postFormWithReadTimeout(Map<String, String> formDataMap) throws IOException {
        postFormEncoded(this.url, formDataMap, this.readTimeout);
    }

    /**
     * Stores url before connecting, so getUrl reports the last URL attempted even when the request
     * then throws.
     */
    public void sendRequest(String url, MediaType mediaType, String urlEncodedBody, int timeout,
            String reqMethod) throws IOException {
        this.url = url;
        long startTime = 0;
        long endTime = 0;
        Uri uri = Uri.parse(url);
        final HttpURLConnection connection;
        // Only http and https are accepted; any other scheme, or a URL with no scheme at all,
        // throws before a connection is opened.
        if ("http".equals(uri.getScheme())) {
            URL urlConn = new URL(uri.toString());
            connection = (HttpURLConnection) urlConn.openConnection();
        } else if ("https".equals(uri.getScheme())) {
            URL urlConn = new URL(uri.toString());
            connection = (HttpsURLConnection) urlConn.openConnection();
        } else {
            throw new IOException("url scheme not http or https");
        }

        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(reqMethod);
        connection.setRequestProperty("User-Agent",
                TaxiApp.getUserAgent());
        connection.setRequestProperty("Content-Type", mediaType.toString());

        try {

            // The body is written as UTF-8 regardless of what mediaType declares, and the exchange
            // completes when getResponseCode runs below.
            Writer writer = new OutputStreamWriter(connection.getOutputStream(), "utf-8");
            writer.write(urlEncodedBody);
            writer.flush();
            writer.close();
            // The timer starts after the body is written, so the logged time covers only the wait
            // for the response.
            startTime = System.currentTimeMillis();

            // An interrupted thread returns here without touching responseCode or responseBody,
            // while the finally block still disconnects and logs.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            this.responseCode = connection.getResponseCode();
            endTime = System.currentTimeMillis();
            // An error status with a body exposes it through getErrorStream, so that body becomes
            // responseBody instead of getInputStream throwing.
            this.responseBody = readStream(
                    connection.getErrorStream() == null ? connection.getInputStream()
                            : connection.getErrorStream());
        } finally {
            // The finally block runs on success, on early return and on exception, so the
            // connection is released on every path.
            connection.disconnect();
            logRequest(url, "POST", urlEncodedBody, endTime - startTime);
        }
    }

    /**
     * Works like sendRequest, but the method is fixed to PUT, the timeout is connectTimeout, and
     * there is no interrupt check.
     */
    public void sendPut(String url, MediaType mediaType, String urlEncodedBody) throws IOException {
        this.url = url;
        long startTime = 0;
        long endTime = 0;
        Uri uri = Uri.parse(url);
        final HttpURLConnection connection;
        if ("http".equals(uri.getScheme())) {
            URL urlConn = new URL(uri.toString());
            connection = (HttpURLConnection) urlConn.openConnection();
        } else if ("https".equals(uri.getScheme())) {
            URL urlConn = new URL(uri.toString());
            connection = (HttpsURLConnection) urlConn.openConnection();
        } else {
            throw new IOException("url scheme not http or https");
        }

        connection.setConnectTimeout(this.connectTimeout);
        connection.setReadTimeout(this.connectTimeout);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("User-Agent",
                TaxiApp.getUserAgent());
        connection.setRequestProperty("Content-Type", mediaType.toString());
        try {
            Writer writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(urlEncodedBody);
            writer.flush();
            writer.close();

            startTime = System.currentTimeMillis();
            this.responseCode = connection.getResponseCode();
            endTime = System.currentTimeMillis();
            this.responseBody = readStream(
                    connection.getErrorStream() == null ? connection.getInputStream()
                            : connection.getErrorStream());


        } finally {
            connection.disconnect();
            logRequest(url, "PUT", urlEncodedBody, endTime - startTime);
        }
    }

    /**
     * Each line is followed by '\n', including the last, so "a\r\nb" becomes "a\nb\n" and an empty
     * stream yields "".
     */
    public final String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(in)));
        String line;
        StringBuilder builder = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            builder.append(line);
            builder.append('\n');
        }
        return builder.toString();
    }

    public void get(String url) throws IOException {
        // call get without params
        getWithParams(url, null);
    }

    public void getFromUrl() throws IOException {
        get(this.url);
    }

    public void getWithParams(String url, Map<String, String> params) throws IOException {
        this.url = url;
        long startTime = 0;
        long endTime = 0;
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        final Uri requestUri = builder.build();

        final HttpURLConnection connection;
        if ("http".equals(requestUri.getScheme())) {
            URL urlConn = new URL(requestUri.toString());
            connection = (HttpURLConnection) urlConn.openConnection();
        } else if ("https".equals(requestUri.getScheme())) {
            URL urlConn = new URL(requestUri.toString());
            connection = (HttpsURLConnection) urlConn.openConnection();
        } else {
            throw new IOException("url scheme not http or https");
        }

        connection.setConnectTimeout(this.connectTimeout);
        connection.setReadTimeout(this.connectTimeout);
        connection.setDoInput(true);
        // GET carries no body, so output is disabled, unlike the other request paths.
        connection.setDoOutput(false);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent",
                TaxiApp.getUserAgent());

        try {
            // The timer starts before getResponseCode, which is where the GET is actually sent and
            // answered.
            startTime = System.currentTimeMillis();
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            this.responseCode = connection.getResponseCode();
            endTime = System.currentTimeMillis();
            this.responseBody =
                    readStream(connection.getErrorStream() == null ? connection.getInputStream()
                            : connection.getErrorStream());

        } finally {
            connection.disconnect();
            // Logs the url and params as passed in, not the built URI that includes the query.
            logRequestWithParams(url, "GET", params, endTime - startTime);
        }
    }

    /**
     * Downloads through OkHttp into the app-private file fileName. The map is POSTed as a form
     * when given; otherwise the request is a GET. Each call builds a new client and shuts down its
     * dispatcher executor once the response is handled.
     */
    public void downloadFile(String url, HashMap<String, String> formDataMap, Context context,
            String fileName) throws IOException {
        this.url = url;
        long startTime = 0;
        long endTime = 0;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();

            Request.Builder reqBuilder = new Request.Builder();
            // Removing before adding leaves exactly one User-Agent header on the request.
            reqBuilder.url(url).removeHeader("User-Agent").addHeader("User-Agent", TaxiApp.getUserAgent());

            if (formDataMap != null) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();

                for (Map.Entry<String, String> pair : formDataMap.entrySet()) {
                    formBodyBuilder.add(pair.getKey(), pair.getValue());
                }
                FormBody formBody = formBodyBuilder.build();
                reqBuilder.post(formBody);
            } else {
                reqBuilder.get();
            }

            Call call = client.newCall(reqBuilder.build());
            startTime = System.currentTimeMillis();
            Response response = call.execute();
            endTime = System.currentTimeMillis();
            ResponseBody responseBody = response.body();
            InputStream inputStream = responseBody == null ? null : responseBody.byteStream();
            if (inputStream != null) {
                try {
                    // MODE_PRIVATE replaces any existing file with this name.
                    FileOutputStream outputStream = context.openFileOutput(fileName,
                            Context.MODE_PRIVATE);
                    int bufferSize = 1024 * 8;
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead = 0;

                    // Copies in 8 KiB chunks until read returns -1 at end of stream.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    outputStream.close();
                } catch (Exception e) {
                    // A failed file write is logged, the partial file removed, and the failure
                    // thrown as an IOException, so the response code and body are not recorded.
                    ErrorLogger.log(e);
                    context.deleteFile(fileName);
                    throw new IOException(e);
                }
            }
            // The file is written whatever the status, so an error response's body also lands in
            // the file.
            this.responseCode = response.code();
            String readBody = "";
            if (response.body() != null) {
                readBody = response.body().string();
            }
            this.responseBody = readBody;
            client.dispatcher().executorService().shutdown();
        } finally {
            // Runs in finally, so failed downloads are logged too, with an empty method string.
            logRequestWithParams(url, "", formDataMap, endTime - startTime);
        }
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setConnectTimeout(int timeoutMillis) {
        this.connectTimeout = timeoutMillis;
    }

    public void getDefault() throws IOException {
        getFromUrl();
    }

    public void postFormDefault(HashMap<String, String> formDataMap) throws IOException {
        postForm(formDataMap);
    }
}
