/*
 * Holds a route's Business and Condition strings read from JSON, plus a validity flag. The
 * no-argument form gives an invalid route with empty strings.
 */
package unnamed;

import org.json.JSONObject;

public class CallCarRoute {

    public boolean valid = false;

    public String business = "";

    public String condition = "";

    public CallCarRoute() {

    }

    public CallCarRoute(boolean valid , JSONObject json){
        this.valid = valid;

        // optString yields an empty string when a key is absent, so both fields are never null.
        this.business = json.optString("Business");
        this.condition = json.optString("Condition");
    }

    public String getBusiness() {
        return business;
    }

    public String getCondition() {
        return condition;
    }
}
