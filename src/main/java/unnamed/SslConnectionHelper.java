package unnamed;

import javax.net.ssl.HttpsURLConnection;

public class SslConnectionHelper {
    // Leaves the connection unchanged.
    public static void configure(HttpsURLConnection conn) {
    }
}
