/*
 * Part of the backend stand-in (see Backend): the offset service. An offset is a programme that takes
 * over the fare of a member's ride (a company's account, a partner's credit); a member holds one once the
 * programme enrols the member, which only a test's call does (enrol). The list (GetOffsetList) gives the
 * member's offsets after the "none" item (no id, no name), each with its id and the alert that the rider
 * confirms; the update (UpdateOffset) records the one applied to a work of the member that is not over
 * (an empty id takes it off) on that work, where the work's detail (widDetailGet) reads it.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Offsets {
    private final Rides rides;

    Offsets(Rides rides) {
        this.rides = rides;
    }

    /** The programme of the name enrols the member: the member holds its offset from now on. */
    public synchronized void enrol(String phone, String name) throws JSONException {
        List<JSONObject> held = rides.offsets.computeIfAbsent(phone, p -> new ArrayList<>());
        held.add(new JSONObject().put("id", "OFS" + (held.size() + 1)).put("name", name)
                .put("callCarAlert", name + " pays the fare of this ride: pay the driver nothing."));
    }

    /** GetOffsetList?city=&phone=: the "none" item and the member's offsets; none for a member that holds none. */
    synchronized JSONObject list(Map<String, String> params) throws JSONException {
        List<JSONObject> held = Rides.of(rides.offsets, params.getOrDefault("phone", ""));
        JSONArray items = new JSONArray();
        if (!held.isEmpty()) {
            items.put(new JSONObject().put("id", "").put("name", "")
                    .put("callCarAlert", "The fare is paid as chosen for the ride."));
        }
        held.forEach(items::put);
        return new JSONObject().put("offsetItemList", items);
    }

    /** UpdateOffset (phone, workId, offsetId, offsetName): the offset applied to the member's work. */
    synchronized JSONObject update(JSONObject request) throws JSONException {
        String phone = request.optString("phone"), id = request.optString("offsetId");
        JSONObject work = null;
        for (JSONObject own : Rides.of(rides.works, phone)) {
            if (own.optString("work_id").equals(request.optString("workId"))) {
                work = own;
            }
        }
        if (work == null || work.optBoolean("over")) {
            return Members.error("105", "This ride is over: its fare can no longer be offset.");
        }
        JSONObject offset = null;
        for (JSONObject held : Rides.of(rides.offsets, phone)) {
            if (held.getString("id").equals(id)) {
                offset = held;
            }
        }
        if (offset == null && !id.isEmpty()) {
            return Members.error("106", "No such offset for " + phone);
        }
        work.put("offset", id).put("offsetName", offset == null ? "" : offset.getString("name"));
        return new JSONObject().put("status", "OK");
    }
}
