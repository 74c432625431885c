/*
 * Describes one ride service type parsed from server JSON: title, GPS range, fleet ids, purpose
 * text, form fields and conditions. listFromJson is the entry point. It parses a JSON array and
 * caches it in the PickTeam preferences under the business key, and when given null it reloads
 * that cache instead. Whenever nothing can be parsed, it returns a hard-coded default Business, so
 * the list it returns is never empty. The copy constructor gives the copy its own conditions and
 * range, so edits to them do not reach the original.
 */
package com.obtetec.GetTaxi.data;

import android.content.Context;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.Form;
import com.obtetec.GetTaxi.bean.GpsRangeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

public class Business implements Serializable {

    private ArrayList<Condition> condition;
    private String title;
    private GpsRangeBean range;
    private boolean gps;
    private String fleetId; // 車隊派車id
    private String bfleetId; // 業務id
    private String purpose; // 業務描述
    private ArrayList<Form> form;

    // default business
    public Business() {
        this.title = "計程車";
        this.range = new GpsRangeBean(180, -180, 90, -90);
        this.gps = false;
        this.bfleetId = "pack-taxi";
        this.fleetId = "B002";
        this.purpose = "178一起發，創乘客、司機雙贏，全國都有車";
        this.form = Form.fromJsonArray(null);
        this.condition = Condition.parseList(null);
    }

    public static Business copyWithoutConditions(Business original) {
        Business copy = new Business(original);
        // The conditions are deep-copied first and then replaced by an empty list, so
        // getConditionAt on the copy throws for any index.
        copy.condition = new ArrayList<>();
        return copy;
    }

    /**
     * Conditions and range get fresh objects from their copy constructors, while the strings and
     * the form list are shared with original.
     */
    public Business(Business original) {
        condition = new ArrayList<>(original.condition.size());
        for (Condition originalCondition : original.condition)
            this.condition.add(new Condition(originalCondition));
        this.title = original.title;
        this.range = new GpsRangeBean(original.range);
        this.gps = original.gps;
        this.fleetId = original.fleetId;
        this.bfleetId = original.bfleetId;
        this.purpose = original.purpose;
        this.form = original.form;
    }

    public Business(JSONObject json) throws JSONException {
        condition = Condition.parseList(json.getJSONArray("conditions"));
        title = json.getString("name");
        JSONArray range = json.getJSONArray("range");
        // The range array is read in reverse, so [a, b, c, d] becomes GpsRangeBean(d, c, b, a).
        // Fewer than four entries throws JSONException.
        this.range = new GpsRangeBean(range.getDouble(3), range.getDouble(2), range.getDouble(1), range.getDouble(0));
        // gps is true only for the exact string "1". Every get call throws JSONException when its
        // key is missing.
        gps = "1".equals(json.getString("gps"));
        fleetId = json.getString("fleet_id");
        bfleetId = json.getString("bfleet_id");
        purpose = json.getString("purpose");
        form = Form.fromJsonArray(json.getJSONArray("form"));
    }

    public static ArrayList<Business> listFromJson(JSONArray businessesJson) {
        if (businessesJson == null) {
            try {
                businessesJson = new JSONArray(TaxiApp.getAppContext().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("business", null));
                if (businessesJson.length() <= 0)
                    return new ArrayList<>(Collections.singletonList(new Business()));
            } catch (Exception e) {
                ErrorLogger.logException(e);
                return new ArrayList<>(Collections.singletonList(new Business()));
            }
        }
        // The array is saved only when non-empty, so a non-empty list replaces the cache while an
        // empty one leaves the last saved copy in place.
        if (businessesJson.length() > 0)
            TaxiApp.getAppContext().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("business", businessesJson.toString()).apply();
        int length = businessesJson.length();
        ArrayList<Business> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++)
            try {
                // A bad entry is logged with its raw text and skipped. Given three entries where
                // one lacks gps, the result holds two.
                list.add(new Business(businessesJson.getJSONObject(i)));
            } catch (Exception e) {
                ErrorLogger.logExceptionWithData(e, "business", businessesJson.optString(i));
            }
        if (list.size() == 0)
            list.add(new Business());
        list.trimToSize();
        return list;
    }

    public String getBfleetId() {
        return bfleetId;
    }

    public Condition getConditionAt(int index) {
        return this.condition.get(index);
    }

    public ArrayList<Condition> getConditions() {
        return condition;
    }

    public String getFleetId() {
        return fleetId;
    }

    public GpsRangeBean getRange() {
        return range;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGps() {
        return gps;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
