/*
 * Maps coupon auto codes to display labels. buildLabels gives the built-in order F, I, G, 0, with
 * texts from string resources. The JSON constructor instead copies every key of the given object
 * in the order keys() yields, reading each value as a string. With a null or empty object, labels
 * stays null, so callers of getLabels must handle null.
 */
package unnamed;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class CouponAutoLabels {
    public LinkedHashMap<String, String> labels = null;

    public CouponAutoLabels() {}

    public static LinkedHashMap<String, String> buildLabels(TaxiApp app) {
        LinkedHashMap<String, String> labels = new LinkedHashMap<>();
        labels.put("F", app.getString(R.string.coupon_auto_F));
        labels.put("I", app.getString(R.string.coupon_auto_I));
        labels.put("G", app.getString(R.string.coupon_auto_G));
        labels.put("0", app.getString(R.string.coupon_auto_0));
        return labels;
    }

    public LinkedHashMap<String, String> getLabels() {
        return labels;
    }

    public CouponAutoLabels(JSONObject jsonObject){
        this();
        if(jsonObject != null && jsonObject.length() > 0){
            Iterator<String> it = jsonObject.keys();
            labels = new LinkedHashMap<>();
            while(it.hasNext()){
                String key = it.next();
                labels.put(key,jsonObject.optString(key));
            }
        }
    }
}
