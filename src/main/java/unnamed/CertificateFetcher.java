/*
 * Downloads a set of certificate strings over HTTPS and wraps the outcome in a CertificateResult.
 * fetchCertificates picks the sandbox or production URL from the configured server type and opens
 * a GET with short timeouts. It lets JsonFactory prepare the connection, reads the whole body, and
 * parses it only on HTTP 200. A null context, a non-200 code, an exception or a malformed body all
 * come back as a CertificateResult with a TPDResponseStatus code and message, never as a thrown
 * exception.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import tech.velreto.tpdirect.api.TPDServerType;
import tech.velreto.tpdirect.constant.TPDResponseStatus;

public class CertificateFetcher {

  /**
   * Holds the outcome of one fetch. certificates is null in every result built through ofStatus or
   * ofError, and is filled only through ofSuccess.
   */
  public static class CertificateResult {

    public int status;
    public String message;
    public Set<String> certificates;

    public CertificateResult(int status, String message, Set<String> certificates) {
      this.status = status;
      this.message = message;
      this.certificates = certificates;
    }

    /**
     * Simply forwards to ofStatus, so error results carry no certificate set.
     */
    public static CertificateResult ofError(int status, String msg) {
      return CertificateResult.ofStatus(status, msg);
    }

    // result from server
    public static CertificateResult fromJson(String jsonString) {
      return parseJson(jsonString);
    }

    public static CertificateResult ofSuccess(Set<String> certificates) {
      return new CertificateResult(TPDResponseStatus.SUCCESS.m(),
          TPDResponseStatus.SUCCESS.k(), certificates);
    }

    public static CertificateResult ofStatus(int status, String msg) {
      return new CertificateResult(status, msg, null);
    }

    /**
     * Expects an int "status" and a string "msg". The "msg" value is read but discarded, yet a
     * missing "msg" still throws and lands in the catch. A nonzero status, a missing "certificate"
     * object or a missing "pkcs8" array also gives the wrong-content status. For example,
     * {"status":0,"msg":"ok","certificate":{"pkcs8":["a","a","b"]}} yields a success holding {a,
     * b}, because duplicates collapse in the HashSet.
     */
    public static CertificateResult parseJson(String jsonString) {
      try {
        JSONObject json = new JSONObject(jsonString);
        int status = json.getInt("status");
        json.getString("msg");

        if (status != 0) {
          return CertificateResult.ofStatus(
              TPDResponseStatus.CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT.m(),
              TPDResponseStatus.CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT.k()
          );
        }

        JSONObject jsonCertificate = json.getJSONObject("certificate");
        JSONArray jsonCertificateArray = jsonCertificate.getJSONArray("pkcs8");
        Set<String> certificates = new HashSet<>();
        for (int i = 0; i < jsonCertificateArray.length(); i++) {
          certificates.add(jsonCertificateArray.getString(i));
        }
        return CertificateResult.ofSuccess(certificates);
      } catch (Exception e) {
        return CertificateResult.ofStatus(
            TPDResponseStatus.CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT.m(),
            TPDResponseStatus.CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT.k()
        );
      }
    }

    public String getMessage() {
      return message;
    }

    public Set<String> getCertificates() {
      return certificates;
    }

    public int getStatus() {
      return status;
    }

    /**
     * Success is judged only by status 0, not by comparison with SUCCESS.m().
     */
    public boolean isSuccess() {
      return status == 0;
    }
  }

  public static CertificateResult fetchCertificates(Context context) {
    try {
      // A null context is reported as UNKNOWN_ERROR before any network work starts.
      if (context == null) {
        return CertificateResult.ofError(
            TPDResponseStatus.UNKNOWN_ERROR.m(),
            TPDResponseStatus.UNKNOWN_ERROR.k()
        );
      }

      HttpsURLConnection connection = openConnection3(context);
      JsonFactory.prepareConnection(context, connection);

      int responseCode = connection.getResponseCode();
      // The body is read before the code is checked, so any IOException from reading goes to the
      // catch below.
      StringBuilder result = readResponse(connection);

      if (responseCode != HttpURLConnection.HTTP_OK) {
        return CertificateResult.ofError(
            TPDResponseStatus.CERTIFICATE_POST_SERVER_FAILED.m(),
            TPDResponseStatus.CERTIFICATE_POST_SERVER_FAILED.l(String.valueOf(responseCode))
        );
      }

      return CertificateResult.fromJson(result.toString());
    } catch (Exception e) {
      // Any exception, timeouts included, becomes LOCAL_EXCEPTION, with the exception's message
      // formatted into the text by l().
      return CertificateResult.ofError(
          TPDResponseStatus.CERTIFICATE_POST_SERVER_LOCAL_EXCEPTION.m(),
          TPDResponseStatus.CERTIFICATE_POST_SERVER_LOCAL_EXCEPTION.l(e.getMessage())
      );
    }
  }

  public static HttpsURLConnection openConnection3(
      Context context) throws IOException {
    final URL url = getServerUrl(context);
    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
    // The connection must open within 2000 ms and each read must finish within 3000 ms; otherwise
    // the timeout exception surfaces in fetchCertificates' catch.
    conn.setConnectTimeout(2000);
    conn.setReadTimeout(3000);
    conn.setRequestMethod("GET");
    conn.setDoInput(true);

    return conn;
  }

  public static StringBuilder readResponse(HttpsURLConnection conn) throws IOException {
    // Lines are appended without separators, so the body arrives as one string with its line
    // breaks removed.
    StringBuilder result = new StringBuilder("");
    BufferedReader reader = new BufferedReader(
        new InputStreamReader(conn.getInputStream(), "utf-8"));
    String strRead;
    while ((strRead = reader.readLine()) != null) {
      result.append(strRead);
    }
    reader.close();
    return result;
  }

  public static URL getServerUrl(Context context) throws MalformedURLException {
    // init runs on every call, before the server type is read.
    TapPayInitializer.init(context);
    TPDServerType serverType = TapPayInitializer.getServerType();

    String stringUrl = TapPayUrls.SANDBOX_CERTTIFICATE;
    // Any server type other than Production falls back to the sandbox URL.
    if (serverType.equals(TPDServerType.Production)) {
      stringUrl = TapPayUrls.PROD_CERTTIFICATE;
    }
    final URL url = new URL(stringUrl);
    return url;
  }
}
