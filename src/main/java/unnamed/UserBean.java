package unnamed;

import com.obtetec.util.MapApiType;

import org.json.JSONObject;

/**
 * Map service settings from the login response: which service answers geocoding and routes, its
 * keys and the request timeout, and whether the phone number may be filled in automatically.
 */
public class UserBean {
    public MapApiType mapApiType;
    public int connectTimeout;
    public String googleMapsKey;
    public String hereAppId;
    public String hereAppCode;
    public boolean phoneAutofillDisabled;

    /** An unknown or missing map service means Google. */
    public UserBean(JSONObject response) {
        mapApiType = "here".equals(response.optString("map_api")) ? MapApiType.here : MapApiType.google;
        connectTimeout = response.optInt("geocode_timeout", 12000);
        googleMapsKey = response.optString("google_key");
        hereAppId = response.optString("here_app_id");
        hereAppCode = response.optString("here_app_code");
        phoneAutofillDisabled = "1".equals(response.optString("phone_autofill_disable"));
    }

    public MapApiType getMapApiType() {
        return mapApiType;
    }

    /** Milliseconds. */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getGoogleMapsKey() {
        return googleMapsKey;
    }

    public String getHereAppId() {
        return hereAppId;
    }

    public String getHereAppCode() {
        return hereAppCode;
    }

    public boolean isPhoneAutofillDisabled() {
        return phoneAutofillDisabled;
    }
}
