/*
 * Holds the fields for a phone-auth call and serializes them to JSON. createWithPhone fills the
 * phone number and temporary proof, and createWithSessionCode fills the session info and code.
 * toJsonString picks which pair to send by whether temporaryProof is set, then adds idToken when
 * present and an operation field when phoneMode is false.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone auth request
 */
public final class PhoneAuthRequest implements JsonRequest {


    public String phoneNumber;

    public String sessionInfo;

    public String code;

    public String temporaryProof;

    public String idToken;


    /**
     * When false, toJsonString adds "operation": 2 to the body.
     */
    public boolean phoneMode;

    public PhoneAuthRequest() {
    }

    public static PhoneAuthRequest createWithSessionCode(String sessionInfo, String code, boolean phoneMode) {
        PhoneAuthRequest request = new PhoneAuthRequest();
        request.sessionInfo = ApiClientUtils.checkNotEmpty(sessionInfo);
        request.code = ApiClientUtils.checkNotEmpty(code);
        request.phoneMode = phoneMode;
        return request;
    }

    public static PhoneAuthRequest createWithPhone(String phoneNumber, String temporaryProof, boolean phoneMode) {
        PhoneAuthRequest request = new PhoneAuthRequest();
        request.phoneNumber = ApiClientUtils.checkNotEmpty(phoneNumber);
        request.temporaryProof = ApiClientUtils.checkNotEmpty(temporaryProof);
        request.phoneMode = phoneMode;
        return request;
    }


    public final void setIdToken(String str) {
        this.idToken = str;
    }

    @Override
    public final String toJsonString() throws JSONException {
        JSONObject object = new JSONObject();
        // A non-empty temporaryProof selects phone-and-proof mode; requests from
        // createWithSessionCode leave it null and send sessionInfo and code instead.
        if (!TextUtils.isEmpty(temporaryProof)) {
            object.put("phoneNumber", phoneNumber);
            object.put("temporaryProof", temporaryProof);
        } else {
            object.put("sessionInfo", sessionInfo);
            object.put("code", code);
        }
        // Only null is skipped, so an empty-string token set through setIdToken is still sent.
        if (idToken != null) {
            object.put("idToken", idToken);
        }
        if (!phoneMode) {
            object.put("operation", 2);
        }
        return object.toString();
    }
}
