package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dispatch condition used for coupons of one type (the coupon's call flag), and the message
 * shown when such a call fails, from the login response's coupon_switch list.
 */
public class CouponSwitch implements Serializable {
    private final String type;
    private final String condition;
    private final String failMessage;

    /** Every key is required; a missing one throws JSONException. */
    public CouponSwitch(JSONObject json) throws JSONException {
        type = json.getString("type");
        condition = json.getString("cond");
        // Literal backslash-n sequences from the server become line breaks.
        failMessage = json.getString("failmsg").replace("\\n", "\n");
    }

    public String getType() {
        return type;
    }

    public String getCondition() {
        return condition;
    }

    public String getFailMessage() {
        return failMessage;
    }
}
