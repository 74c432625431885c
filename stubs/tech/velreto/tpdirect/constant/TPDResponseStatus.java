// Stand-in for the TapPay Direct SDK's local result codes (the SDK is not a served package): each
// status has a code (m), a message (k) and a message with a detail filled in (l).
package tech.velreto.tpdirect.constant;

public enum TPDResponseStatus {
    SUCCESS(0, "Success"),
    POST_SERVER_FAILED(-1, "Post to server failed, http status %s"),
    POST_SERVER_LOCAL_EXCEPTION(-2, "Post to server failed locally: %s"),
    UNKNOWN_ERROR(-4, "Unknown Error"),
    SERVER_GET_WRONG_CONTENT(-5, "Server answered with wrong content"),
    CERTIFICATE_POST_SERVER_FAILED(-6, "Certificate request failed, http status %s"),
    CERTIFICATE_POST_SERVER_LOCAL_EXCEPTION(-7, "Certificate request failed locally: %s"),
    CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT(-8, "Certificate server answered with wrong content"),
    CERTIFICATE_NOT_MATCHED(-9, "Server certificate does not match");

    private final int code;
    private final String message;

    TPDResponseStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The result code. */
    public int m() {
        return code;
    }

    /** The message, with no detail filled in. */
    public String k() {
        return String.format(message, "");
    }

    /** The message with the detail (an http status or an exception message) filled in. */
    public String l(String detail) {
        return String.format(message, detail);
    }
}
