/*
 * Reads five values from a JSON reply using opt getters, so a missing key gives false or an empty
 * string instead of an exception. The getters return only what the constructor stored.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Server hints shown after a rating: whether the in-app review applies and the store-review dialog
 * with its texts.
 */
public class RatingDetail {
    public boolean dispatch;
    public boolean showStoreDialog;
    public String message;
    public String dismissLabel;
    public String storeLabel;

    public RatingDetail(JSONObject json) {
        // Key names are case-sensitive. A reply that sends "dispatch" in lower case reads here as
        // false.
        this.dispatch = json.optBoolean("Dispatch", false);
        this.showStoreDialog = json.optBoolean("ShowStoreDialog", false);
        this.message = json.optString("Message", "");
        this.dismissLabel = json.optString("DismissLabel", "");
        this.storeLabel = json.optString("StoreLabel", "");
    }

    public boolean hasDispatch() {
        return dispatch;
    }

    public boolean isShowStoreDialog() {
        return showStoreDialog;
    }

    public String getMessage() {
        return message;
    }

    public String getDismissLabel() {
        return dismissLabel;
    }

    public String getStoreLabel() {
        return storeLabel;
    }
}
