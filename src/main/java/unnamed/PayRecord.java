package unnamed;

import org.json.JSONArray;

/**
 * One row of the credit log (pay records): the server sends each row as a JSON array, kept here
 * as it came.
 */
public class PayRecord {
    public JSONArray values;

    public PayRecord(JSONArray values) {
        this.values = values;
    }
}
