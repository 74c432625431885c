package unnamed;

import org.json.JSONObject;

/**
 * Reply shapes of the wallet's redeem calls.
 */
public final class PayResult {
    private PayResult() {
    }

    /** A redeem reply: Status "Ok" or "Error", the message to show, and whether the value is valid yet. */
    public static class Data {
        public String status;
        public String message;
        public boolean valid;

        public Data(JSONObject json) {
            status = json.optString("Status");
            message = json.optString("StatusMessage");
            valid = json.optBoolean("IsValid");
        }

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public boolean isValid() {
            return valid;
        }
    }
}
