package unnamed;

import org.json.JSONObject;

/**
 * Payment and point settings from the login response: whether Google Pay is turned off, and the
 * point application page, its text and the signing page.
 */
public class AppConfigBean {
    public boolean googlePayDisabled;
    public String applyUrl;
    public String pointApplyText;
    public String signingUrl;

    public AppConfigBean(JSONObject response) {
        googlePayDisabled = "1".equals(response.optString("googlepay_disable"));
        applyUrl = response.optString("point_apply_url");
        pointApplyText = response.optString("point_apply_text");
        signingUrl = response.optString("signing_url");
    }

    public boolean isGooglePayDisabled() {
        return googlePayDisabled;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    /** May hold escaped "\n" sequences, which the point page turns into line breaks. */
    public String getPointApplyText() {
        return pointApplyText;
    }

    public String getSigningUrl() {
        return signingUrl;
    }
}
