/*
 * Wraps one JSON entry of a trip's customer-service record. Each field is read with optString and
 * so falls back to an empty string when its key is missing.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One comment or reply in the customer-service record of a trip.
 */
public class RatingRecord {
    public String typeId;
    public String recallId;
    public String comment;
    public String reply;
    public String time;

    public RatingRecord(JSONObject json) {
        this.typeId = json.optString("TypeId", "");
        this.recallId = json.optString("RecallId", "");
        this.comment = json.optString("Comment", "");
        this.reply = json.optString("Reply", "");
        this.time = json.optString("Time", "");
    }

    public String getTypeId() {
        return typeId;
    }

    public String getRecallId() {
        return recallId;
    }
}
