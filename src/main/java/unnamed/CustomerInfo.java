package unnamed;

import org.json.JSONObject;

/**
 * The customer info service's reply (status_code 100), kept as it came.
 */
public class CustomerInfo {
    public JSONObject json;

    public CustomerInfo(JSONObject json) {
        this.json = json;
    }
}
