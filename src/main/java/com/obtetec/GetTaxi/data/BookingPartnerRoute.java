/*
 * Represents a partner route parsed from JSON, with an id, a name, and boarding and alighting
 * addresses. parseRoutes turns a JSON array into a list of routes, skipping any entry that fails
 * to parse.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

public class BookingPartnerRoute implements Serializable {

    private final String id;
    private final String name;
    private final String onAddr;
    private final String offAddr;

    /**
     * RouteId and RouteName are required and throw JSONException when absent; the two addresses
     * default to empty strings.
     */
    public BookingPartnerRoute(JSONObject jo) throws JSONException {
        id = jo.getString("RouteId");
        name = jo.getString("RouteName");
        onAddr = jo.optString("OnCarAddress");
        offAddr = jo.optString("OffCarAddress");
    }

    public static ArrayList<BookingPartnerRoute> parseRoutes(JSONArray array) {
        ArrayList<BookingPartnerRoute> result = new ArrayList<>(array.length());
        // A bad entry is printed, passed to ErrorLogger.log and skipped, so five entries with one
        // missing RouteName return four routes.
        for (int i = 0; i < array.length(); i++)
            try {
                JSONObject jo = array.getJSONObject(i);
                result.add(new BookingPartnerRoute(jo));
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e);
            }
        return result;
    }


    public String getName() {
        return name;
    }

    public String getOffAddr() {
        return offAddr;
    }

    public String getOnAddr() {
        return onAddr;
    }

    @Override
    public String toString() {
        return "BookingPartnerRoute{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", onAddr='" + onAddr + '\'' +
                ", offAddr='" + offAddr + '\'' +
                '}';
    }
}
