/*
 * Part of the backend stand-in (see Backend): the dispatch service and its fleet. The fleet's cars
 * are its own: where a point has fewer than three within 3 km, four new ones are placed around it,
 * and they stay where they were placed. The car list (gateway sp_dist_get_carlist_s) gives the cars
 * around a point; a call (dispatchV3) becomes a work of the member, searching (state 0), for which
 * the nearest free car is held; the work's state (widStateGet) and detail (widDetailGet) give its
 * car and points, the roof lamp's colour (widLampColorGet) tells the rider which car it is, and a
 * cancel (widCancelV1) ends it: at once while searching, after the rider confirms once a car is
 * coming. The ride goes on only by the driver's actions that a test calls (accept, arrive, pickUp,
 * finish): the states 2 (car coming), 4 (arrived), 5 (on board) and 6 (ended). The detail's pay tells
 * whether the member holds offsets and which one the work has (see Offsets); a ride on board is shared
 * (widShareGet) by a text with its car, route and a link that names the work and a token of its own.
 */
package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Fleet {
    /** A car of the fleet, with its driver. */
    static final class Car {
        final int number;
        double lat, lng;
        /** The work that the car serves, or null while it is free. */
        JSONObject work;

        Car(int number, double lat, double lng) {
            this.number = number;
            this.lat = lat;
            this.lng = lng;
        }

        String plate() {
            return String.format(Locale.ROOT, "TX%c-%04d", (char) ('A' + number % 26), 1000 + number);
        }

        /** The car as the work's state gives it: plate, five-digit number, driver, make, colour, score. */
        JSONObject toJson() throws JSONException {
            return new JSONObject().put("mid", "D" + number).put("carid", plate())
                    .put("carno5", String.format(Locale.ROOT, "%05d", 10000 + number))
                    .put("applicant", DRIVERS[number % DRIVERS.length]).put("drvDisplay", "plate")
                    .put("car_brand", MAKES[number % MAKES.length]).put("car_color", COLOURS[number % COLOURS.length])
                    .put("score", String.valueOf(4.5 + (number % 5) / 10.0)).put("carx", lng).put("cary", lat);
        }
    }

    static final String[] DRIVERS = {"Chen Wei", "Lin Mei", "Wang Jun", "Huang Yi"};
    static final String[] MAKES = {"Toyota", "Nissan", "Ford"};
    static final String[] COLOURS = {"Yellow", "White", "Black"};
    /** The colours that a car's roof lamp can show, one for each call that it serves in turn. */
    static final String[] LAMP_COLOURS = {"#00C853", "#2962FF", "#FF6D00", "#AA00FF"};
    /** Metres that a car goes in a minute in the city (30 km/h). */
    static final double SPEED = 500;

    final List<Car> cars = new ArrayList<>();
    private final Rides rides;
    private int works;

    Fleet(Rides rides) {
        this.rides = rides;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN).format(new Date());
    }

    /** The cars within 3 km of a point, nearest first; four are placed around it where it has fewer than three. */
    synchronized List<Car> around(double lat, double lng) {
        List<Car> near = new ArrayList<>();
        for (Car car : cars) {
            if (Places.distance(lat, lng, car.lat, car.lng) <= 3000) {
                near.add(car);
            }
        }
        if (near.size() < 3) {
            for (int i = 0; i < 4; i++) {
                // 300 m to 1.5 km away, to the north-east, south-east, south-west and north-west
                double metres = 300 + 400 * i, bearing = Math.toRadians(45 + 90 * i);
                Car car = new Car(cars.size() + 1, lat + metres * Math.cos(bearing) / 111320,
                        lng + metres * Math.sin(bearing) / (111320 * Math.cos(Math.toRadians(lat))));
                cars.add(car);
                near.add(car);
            }
        }
        near.sort((a, b) -> Double.compare(Places.distance(lat, lng, a.lat, a.lng), Places.distance(lat, lng, b.lat, b.lng)));
        return near;
    }

    /** Gateway sp_dist_get_carlist_s (gpsx, gpsy): each car around the point, "1" free or "2" busy. */
    synchronized JSONObject carList(JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        for (Car car : around(Double.parseDouble(request.getString("gpsy")), Double.parseDouble(request.getString("gpsx")))) {
            list.put(new JSONArray().put(car.plate()).put(car.lat).put(car.lng).put(car.work == null ? "1" : "2"));
        }
        return new JSONObject().put("pkt_json", new JSONArray().put(new JSONObject().put("rt_carlist", list)));
    }

    /**
     * dispatchV3: a new work of the member, searching, for which the nearest free car around the
     * pickup (dispatch lati, long) is held; a member with a work that is not over yet is answered DUAL_WID.
     */
    synchronized JSONObject dispatch(JSONObject request) throws JSONException {
        JSONObject dispatch = request.optJSONObject("dispatch");
        if (dispatch == null || dispatch.optString("phone").isEmpty()) {
            return Members.error("101", "phone is required");
        }
        String phone = dispatch.getString("phone");
        for (JSONObject work : Rides.of(rides.works, phone)) {
            if (!work.optBoolean("over")) {
                return new JSONObject().put("status", "DUAL_WID").put("msg", "A car is already on its way to " + phone);
            }
        }
        double lat = Double.parseDouble(dispatch.getString("lati")), lng = Double.parseDouble(dispatch.getString("long"));
        Car car = null;
        for (Car near : around(lat, lng)) {
            if (car == null && near.work == null) {
                car = near;
            }
        }
        if (car == null) {
            return Members.error("102", "No free car near " + dispatch.optString("addr"));
        }
        JSONObject extra = request.optJSONObject("extra_json");
        JSONObject work = new JSONObject().put("work_id", "W" + (++works)).put("phone", phone).put("state", 0)
                .put("car", car.number).put("dispatch", dispatch)
                .put("points", extra == null ? new JSONArray() : extra.optJSONArray("points"))
                .put("dispatch_request_dt", now());
        car.work = work;
        rides.works.computeIfAbsent(phone, p -> new ArrayList<>()).add(work);
        return new JSONObject().put("status", "OK").put("work_id", work.getString("work_id"));
    }

    synchronized JSONObject work(String workId) {
        for (List<JSONObject> list : rides.works.values()) {
            for (JSONObject work : list) {
                if (work.optString("work_id").equals(workId)) {
                    return work;
                }
            }
        }
        return null;
    }

    /** A work as the app's call made it: its "dispatch" and "points" as sent; null for another id. */
    public JSONObject sent(String workId) {
        return work(workId);
    }

    Car carOf(JSONObject work) {
        return cars.get(work.optInt("car") - 1);
    }

    /** The state of a work: its state, its car once one accepted, minutes for the car to arrive. */
    JSONObject dispatchState(JSONObject work) throws JSONException {
        JSONObject state = new JSONObject().put("state", work.getInt("state"))
                .put("condition_phone", work.getJSONObject("dispatch").optString("condition_phone"));
        if (work.getInt("state") >= 2) {
            Car car = carOf(work);
            double lat = Double.parseDouble(work.getJSONObject("dispatch").getString("lati"));
            double lng = Double.parseDouble(work.getJSONObject("dispatch").getString("long"));
            state.put("mid", "D" + car.number).put("find_dt", work.getString("find_dt"))
                    .put("car_delay", (int) Math.ceil(Places.distance(lat, lng, car.lat, car.lng) / SPEED));
        }
        return state;
    }

    /** widStateGet (work_id): the work's state and car; an unknown work is answered state -1. */
    synchronized JSONObject state(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        if (work == null) {
            return new JSONObject().put("status", "ERR").put("state", "-1");
        }
        JSONObject answer = new JSONObject().put("status", "OK").put("dispatch_state", dispatchState(work))
                .put("dispatch_request_dt", work.getString("dispatch_request_dt")).put("ring_list", new JSONArray());
        if (work.getInt("state") >= 2) {
            answer.put("car", carOf(work).toJson());
        }
        return answer;
    }

    /** widDetailGet (work_id): the state, the call as sent, its points, the car and the pay (offsets). */
    synchronized JSONObject detail(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        if (work == null) {
            return Members.error("103", "no such work");
        }
        JSONObject answer = new JSONObject().put("status", "OK").put("dispatch_state", dispatchState(work))
                .put("dispatch", work.getJSONObject("dispatch"))
                .put("extra_json", new JSONObject().put("points", work.getJSONArray("points")))
                .put("car_func", new JSONObject().put("chat_fun", "0"))
                .put("pay_state", new JSONObject().put("state", 0))
                .put("pay", new JSONObject().put("offset", work.optString("offset")).put("offsetName", work.optString("offsetName"))
                        .put("offsetEnable", Rides.of(rides.offsets, work.getString("phone")).isEmpty() ? "0" : "1"));
        if (work.getInt("state") >= 2) {
            answer.put("car", carOf(work).toJson());
        }
        return answer;
    }

    /**
     * widShareGet (work_id, phone): for the member's ride on board, the text that shares it, with its link
     * (share_url) that names the work and a token made for it once; another work is refused.
     */
    synchronized JSONObject share(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        if (work == null || !work.getString("phone").equals(request.optString("phone")) || work.getInt("state") != 5) {
            return Members.error("107", "Only a ride that you are on can be shared.");
        }
        if (!work.has("share_token")) {
            work.put("share_token", String.format(Locale.ROOT, "%08x", new SecureRandom().nextInt()));
        }
        String url = "https://share.taxi.example/trip/" + work.getString("work_id") + "?t=" + work.getString("share_token");
        JSONArray points = work.getJSONArray("points");
        JSONObject to = points.length() > 0 ? points.getJSONObject(points.length() - 1) : new JSONObject();
        Car car = carOf(work);
        String text = "I'm in taxi " + car.plate() + " (" + DRIVERS[car.number % DRIVERS.length] + ") from "
                + work.getJSONObject("dispatch").optString("addr_mark") + " to "
                + (to.optString("addr_mark").isEmpty() ? to.optString("display") : to.optString("addr_mark"))
                + ". Follow the ride: " + url;
        return new JSONObject().put("status", "OK").put("share_url", url).put("share_msg", text);
    }

    /** widLampColorGet (work_id): the colour of the lamp on the car coming for the work; none before a car accepts. */
    synchronized JSONObject lampColor(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        boolean coming = work != null && work.getInt("state") >= 2 && work.getInt("state") <= 4;
        int call = work == null ? 0 : Integer.parseInt(work.getString("work_id").substring(1));
        return new JSONObject().put("color", coming ? LAMP_COLOURS[call % LAMP_COLOURS.length] : "");
    }

    /**
     * widCancelV1 (work_id, confirm): a searching work ends at once; once a car is coming, the rider is
     * asked to confirm (CFM) and the confirmed cancel (confirm "1") ends it; a ride on board or over
     * cannot be cancelled.
     */
    synchronized JSONObject cancel(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        if (work == null || work.optBoolean("over") || work.getInt("state") >= 5) {
            return Members.error("104", "This ride can no longer be cancelled.");
        }
        if (work.getInt("state") >= 2 && !"1".equals(request.optString("confirm"))) {
            return new JSONObject().put("status", "CFM").put("msg", "Driver " + DRIVERS[carOf(work).number % DRIVERS.length]
                    + " is on the way. Cancel the call anyway?");
        }
        end(work, 100);
        return new JSONObject().put("status", "OK").put("msg", "");
    }

    private void end(JSONObject work, int state) throws JSONException {
        work.put("state", state).put("over", true);
        carOf(work).work = null;
    }

    /** The driver of the work's car takes the call: the car is coming. */
    public synchronized void accept(String workId) throws JSONException {
        work(workId).put("state", 2).put("find_dt", now());
    }

    /** The car is at the pickup. */
    public synchronized void arrive(String workId) throws JSONException {
        JSONObject work = work(workId);
        Car car = carOf(work);
        car.lat = Double.parseDouble(work.getJSONObject("dispatch").getString("lati"));
        car.lng = Double.parseDouble(work.getJSONObject("dispatch").getString("long"));
        work.put("state", 4);
    }

    /** The passenger is on board. */
    public synchronized void pickUp(String workId) throws JSONException {
        work(workId).put("state", 5);
    }

    /** The ride has ended at the destination. */
    public synchronized void finish(String workId) throws JSONException {
        end(work(workId), 6);
    }
}
