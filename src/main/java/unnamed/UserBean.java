package unnamed;

import com.obtetec.util.MapApiType;

import org.json.JSONObject;

/**
 * Map service settings from the login response: which service answers geocoding and routes, its
 * keys and the request timeout, and whether the phone number may be filled in automatically.
 * Screens ask for the map service under several names; they all give getMapApiType().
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

    /** Another name for getMapApiType. */
    public MapApiType getApiType() {
        return mapApiType;
    }

    /** Another name for getMapApiType. */
    public MapApiType getGeocodeOption() {
        return mapApiType;
    }

    /** Another name for getMapApiType. */
    public MapApiType getGeocodeConfig() {
        return mapApiType;
    }

    /** Another name for getMapApiType. */
    public MapApiType getGeocodeSetting() {
        return mapApiType;
    }

    /** Another name for getMapApiType. */
    public MapApiType getGeocodeParam() {
        return mapApiType;
    }

    /** Another name for getMapApiType. */
    public MapApiType getTrackedScreens() {
        return mapApiType;
    }

    /** Another name for getMapApiType. */
    public MapApiType getLanguage() {
        return mapApiType;
    }

    /** Another name for getMapApiType. */
    public MapApiType getHandler() {
        return mapApiType;
    }

    /** Another name for getMapApiType. */
    public MapApiType getMapKey() {
        return mapApiType;
    }

    /** Another name for getMapApiType. */
    public MapApiType getLastLocation() {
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
