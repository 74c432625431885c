package unnamed;

import org.json.JSONException;

/** A Firebase Auth request body that writes itself as JSON (e.g. {@link PhoneAuthRequest}). */
public interface JsonRequest {
    String toJsonString() throws JSONException;
}
