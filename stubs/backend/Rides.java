/*
 * Part of the backend stand-in (see Backend): what each member has on record, kept in the shapes that the
 * app's parsers read: works (calls of a car), finished rides, bookings of the booking API (orders; the
 * airport bookings are Airports'), frequent addresses, notices and promotions,
 * the offsets (fare credits) that programmes give the member (see Offsets), and the answers that read
 * them: the open works (widListGet), the booking list (orderstate), the frequent
 * addresses (placeGpsAPI doact) and the /redir gateway's procedures after a login. A new member has none
 * of these; the endpoints that make them add them to the lists here. The trip updates (sethistory) keep
 * the drivers that the member blocked.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Rides {
    /** Each kind of record, by member phone. */
    final Map<String, List<JSONObject>> works = new HashMap<>(), rides = new HashMap<>(),
            orders = new HashMap<>(),
            favorites = new HashMap<>(), notices = new HashMap<>(), promos = new HashMap<>(), offsets = new HashMap<>();
    /** The drivers (mid) that each member blocked, by member phone. */
    final Map<String, List<String>> blocked = new HashMap<>();

    static List<JSONObject> of(Map<String, List<JSONObject>> kind, String phone) {
        return kind.getOrDefault(phone, new ArrayList<>());
    }

    /** widListGet: the member's works that are not over yet. */
    synchronized JSONObject workList(JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject work : of(works, request.optString("phone"))) {
            if (!work.optBoolean("over")) {
                list.put(new JSONObject().put("work_id", work.getString("work_id")));
            }
        }
        return new JSONObject().put("status", "OK").put("wid_list", list);
    }

    /** orderstate?APP=&Phone=: the member's orders not done yet, and those that expired. */
    synchronized JSONObject orderState(Map<String, String> params) throws JSONException {
        JSONArray undone = new JSONArray(), expired = new JSONArray();
        for (JSONObject order : of(orders, params.getOrDefault("Phone", ""))) {
            if (order.optBoolean("expired")) {
                expired.put(order);
            } else if (!order.optBoolean("complete")) {
                undone.put(order);
            }
        }
        return new JSONObject().put("UndoneOrder", undone).put("ExpiredOrder", expired);
    }

    /**
     * placeGpsAPI doact: the procedure that sp_name names, on the member's frequent addresses (memid):
     * placeGps_spUpdFreqAddr keeps one (type, name, addr, lat, lng) in place of the one of the same type and
     * name, placeGps_spDelFreqAddr removes that one, placeGps_spGetFreqAddr reads; each answers those of the type.
     */
    synchronized Object placeAction(JSONObject request) throws JSONException {
        String procedure = request.optString("sp_name");
        JSONObject payload = new JSONObject(request.optString("json", "{}"));
        List<JSONObject> kept = favorites.computeIfAbsent(payload.optString("memid"), phone -> new ArrayList<>());
        switch (procedure) {
            case "placeGps_spUpdFreqAddr":
            case "placeGps_spDelFreqAddr":
                kept.removeIf(favorite -> favorite.optString("type").equals(payload.optString("type"))
                        && favorite.optString("name").equals(payload.optString("name")));
                if (procedure.equals("placeGps_spUpdFreqAddr")) {
                    kept.add(payload);
                }
                break;
            case "placeGps_spGetFreqAddr":
                break;
            default:
                return null;
        }
        JSONArray list = new JSONArray();
        for (JSONObject favorite : kept) {
            if (payload.optString("type").equals(favorite.optString("type"))) {
                list.put(favorite);
            }
        }
        return list;
    }

    /** /redir gateway: the procedure that the request names (spname), for the member memid; null for another. */
    synchronized JSONObject gateway(JSONObject request) throws JSONException {
        String phone = request.optString("memid");
        JSONArray res;
        switch (request.optString("spname")) {
            case "sp_app_get_car_s":
                res = Catalog.cars();
                break;
            case "sp_app_get_route_s":
                res = Catalog.routes();
                break;
            case "sp_app_get_param_set1_s":
                // the on-car prompts, at version 1: sent to an app that has another version
                return "1".equals(request.optString("version"))
                        ? new JSONObject().put("retid", "0").put("version", "1")
                        : new JSONObject().put("retid", "1").put("version", "1").put("res", Catalog.onCarPrompts());
            case "sp_app_get_notice_s":
                res = new JSONArray(of(notices, phone));
                break;
            case "sp_app_get_promo_s":
                res = new JSONArray(of(promos, phone));
                break;
            case "sp_his_get_history_s":
                res = new JSONArray(of(rides, phone));
                break;
            default:
                return null;
        }
        return new JSONObject().put("retid", "1").put("res", res);
    }

    /**
     * sethistory (Phone, WorkId, Type): the state of one of the member's trips; Type 1 puts the driver
     * of the work's car on the member's blacklist, 0 takes the driver off. null (404) for a work that
     * is not the member's.
     */
    synchronized JSONObject setHistory(JSONObject request) throws JSONException {
        String phone = request.optString("Phone");
        for (JSONObject work : of(works, phone)) {
            if (work.optString("work_id").equals(request.optString("WorkId")) && work.has("car")) {
                String driver = "D" + work.getInt("car");
                List<String> drivers = blocked.computeIfAbsent(phone, p -> new ArrayList<>());
                drivers.remove(driver);
                if (request.optInt("Type") == 1) {
                    drivers.add(driver);
                }
                return new JSONObject().put("status", "OK");
            }
        }
        return null;
    }

    /** The drivers (mid) that the member blocked, first blocked first. */
    public synchronized List<String> blocked(String phone) {
        return new ArrayList<>(blocked.getOrDefault(phone, List.of()));
    }
}
