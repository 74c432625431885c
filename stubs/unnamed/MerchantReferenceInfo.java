// Stand-in for the TapPay Direct SDK's merchant reference of a get-prime reply (the SDK is not a
// served package). The reply may lack it; then it is empty.
package unnamed;

import org.json.JSONObject;

public class MerchantReferenceInfo {
    public JSONObject json;

    public MerchantReferenceInfo(JSONObject json) {
        this.json = json;
    }

    public static MerchantReferenceInfo fromJson(JSONObject json) {
        return new MerchantReferenceInfo(json != null ? json : new JSONObject());
    }
}
