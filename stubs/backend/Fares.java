/*
 * Part of the backend stand-in (see Backend): the fixed-fare service. A quote (getfixfare) prices the
 * route through the request's waypoints by the stand-in's own tariff: 85 for the first 1.25 km and 5
 * for each 200 m begun after that, over the straight lines between the points, and minutes at the
 * fleet's speed; a route longer than 20 km gets no fixed fare (refused with alert_msg). Each quote is
 * kept by its fare id: the route info (getFareInfo) gives it again, and a work that takes it (Fleet)
 * holds it as its fixed fare.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Fares {
    static final double LONGEST = 20000;

    /** The quotes by fare id, each with the request's own fields (car class, discount mode...) beside it. */
    final Map<String, JSONObject> quotes = new HashMap<>();

    /** getfixfare (waypoints lat, lng; car_class, discount_mode, return_trip, dynamic_flag, dispatch_cond, need_time). */
    synchronized Object quote(JSONObject request) throws JSONException {
        JSONArray waypoints = request.getJSONArray("waypoints");
        JSONArray shape = new JSONArray();
        double metres = 0;
        for (int i = 0; i < waypoints.length(); i++) {
            JSONObject point = waypoints.getJSONObject(i);
            shape.put(point.getDouble("lat") + "," + point.getDouble("lng"));
            if (i > 0) {
                JSONObject last = waypoints.getJSONObject(i - 1);
                metres += Places.distance(last.getDouble("lat"), last.getDouble("lng"), point.getDouble("lat"), point.getDouble("lng"));
            }
        }
        if (metres > LONGEST) {
            return new Backend.Answer(400, new JSONObject().put("disable_fix_fare_flag", "1")
                    .put("alert_msg", "No fixed fare for a ride over " + (int) (LONGEST / 1000) + " km: the meter counts."));
        }
        int fare = 85 + 5 * (int) Math.ceil(Math.max(0, metres - 1250) / 200);
        String fareId = "F" + (quotes.size() + 1);
        JSONObject quote = new JSONObject().put("route_api", "here").put("fareid", fareId).put("fare_msg", "")
                .put("distance", (int) Math.round(metres / 1000)).put("duration", (int) Math.ceil(metres / Fleet.SPEED))
                .put("toll_fare", 0).put("old_fare", fare).put("fare", fare).put("discount_flag", "N")
                .put("drv_enter_max", "").put("drv_income", String.valueOf(fare)).put("drv_msg", "").put("drv_fare", String.valueOf(fare))
                .put("fare_lock", "Y").put("fare_check", "Y")
                .put("dynamic_flag", request.optString("dynamic_flag")).put("dynamic_flag_flag", "N")
                .put("dispatch_cond", request.optString("dispatch_cond")).put("dispatch_cond_flag", "N")
                .put("route_api_response", new JSONObject().put("routes", new JSONArray().put(new JSONObject()
                        .put("sections", new JSONArray().put(new JSONObject().put("shape", shape))))));
        quotes.put(fareId, new JSONObject(quote.toString()).put("car_class", request.optString("car_class"))
                .put("discount_mode", request.optString("discount_mode")).put("return_trip", request.optString("return_trip"))
                .put("need_time", request.optString("need_time")));
        return quote;
    }
}
