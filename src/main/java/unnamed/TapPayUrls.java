package unnamed;

/**
 * Holds the production and sandbox base hosts, plus each environment's certificate-fetch endpoint,
 * as mutable static strings.
 */
public class TapPayUrls {
    public static String PROD = "https://prod.tappaysdk.com";
    public static String PROD_CERTTIFICATE = "https://prod-crt.tappaysdk.com/certificate-server/certificate/get";
    public static String SANDBOX = "https://sandbox.tappaysdk.com";
    public static String SANDBOX_CERTTIFICATE = "https://sandbox-crt.tappaysdk.com/certificate-server/certificate/get";
}
