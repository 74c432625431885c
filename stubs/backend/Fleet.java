/*
 * Part of the backend stand-in (see Backend): the dispatch service and its fleet. The fleet's cars
 * are its own: where a point has fewer than three within 3 km, four new ones are placed around it,
 * and they stay where they were placed. The car list (gateway sp_dist_get_carlist_s) gives the cars
 * around a point; a call (dispatchV3) becomes a work of the member, searching (state 0), for which
 * the nearest free car is held; the work's state (widStateGet) and detail (widDetailGet) give its
 * car and points, the roof lamp's colour (widLampColorGet) tells the rider which car it is, and a
 * cancel (widCancelV1) ends it: at once while searching, after the rider confirms once a car is
 * coming. The ride goes on only by the driver's actions that a test calls (accept, arrive, pickUp,
 * finish): the states 2 (car coming), 4 (arrived), 5 (on board) and 6 (ended). A car that the driver
 * drives off from the pickup while its call is still coming makes the service ask the rider's app
 * whether the passenger rode along (onCar_askTime); the app's report (widMkOnCar2Drv) puts the
 * passenger on board. A work may hold a fixed fare (a quote of Fares): one that the fleet sets on the
 * ride (fixFare, a test's call), or the one that the rider agreed with a changed route (widPointUpdate:
 * the new points and the quote's fare id). Each change of the points or the fare moves the work's
 * detail stamp (dispatch_request_dt), by which the app knows to fetch the detail again. The car's
 * track from the pickup to the end (gateway sp_trk_get_mid_gpsxy_bywid_s) is kept; a fare to be paid
 * in the app waits as pay state 9 (gateway sp_pay_get_order_info_s gives it). The rider's rating of an
 * ended ride (setrating) is kept on the work; getratingdetail tells whether the member has ridden. The
 * detail's pay tells whether the member holds offsets and which one the work has (see Offsets); a ride
 * on board is shared (widShareGet) by a text with its car, route and a link that names the work and a
 * token of its own. The drivers' photos (gateway sp_drv_get_photo_s) are not kept: each is an empty URL.
 * After a ride the member may ask for its driver's phone (gateway sp_dph_get_drv_phone_s) and open
 * customer-service cases about it (setcomment: a lost item, a complaint, a follow-up), each kept on the
 * work with a case number; the work's record (getcomment) is its rating and then its cases.
 */
package backend;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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

        /** The driver's mobile phone. */
        String phone() {
            return String.format(Locale.ROOT, "09%08d", 88000000 + number);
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
    private final Fares fares;
    private int works, cases;

    Fleet(Rides rides, Fares fares) {
        this.rides = rides;
        this.fares = fares;
    }

    static final String STAMP = "yyyy-MM-dd HH:mm:ss";

    static String now() {
        return new SimpleDateFormat(STAMP, Locale.TAIWAN).format(new Date());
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
                    .put("car_delay", (int) Math.ceil(Places.distance(lat, lng, car.lat, car.lng) / SPEED))
                    .put("onCar_askTime", work.optString("onCar_askTime"));
        }
        return state;
    }

    /** widStateGet (work_id): the work's state and car, the driver's ring to chat (Chats.ring); an unknown work is answered state -1. */
    synchronized JSONObject state(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        if (work == null) {
            return new JSONObject().put("status", "ERR").put("state", "-1");
        }
        JSONObject answer = new JSONObject().put("status", "OK").put("dispatch_state", dispatchState(work))
                .put("dispatch_request_dt", work.getString("dispatch_request_dt"))
                .put("ring_list", work.has("ring_list") ? work.getJSONArray("ring_list") : new JSONArray());
        answer.putOpt("voucher", work.optJSONObject("voucher"));
        if (work.getInt("state") >= 2) {
            answer.put("car", carOf(work).toJson());
        }
        if (work.has("pay_state")) {
            answer.put("pay_state", work.getJSONObject("pay_state"));
        }
        return answer;
    }

    /** widDetailGet (work_id): the state, the call as sent, its points, the car (and its chat: car_func) and the pay (offsets). */
    synchronized JSONObject detail(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        if (work == null) {
            return Members.error("103", "no such work");
        }
        JSONObject answer = new JSONObject().put("status", "OK").put("dispatch_state", dispatchState(work))
                .put("dispatch", work.getJSONObject("dispatch"))
                .put("extra_json", new JSONObject().put("points", work.getJSONArray("points"))
                        .put("fixFare", work.opt("fixFare")).put("fixFare_udt", work.opt("fixFare_udt")))
                .put("car_func", new JSONObject().put("chat_fun", work.getInt("state") >= 2 ? "1" : "0"))
                .put("pay_state", work.has("pay_state") ? work.getJSONObject("pay_state") : new JSONObject().put("state", 0))
                .put("pay", new JSONObject().put("offset", work.optString("offset")).put("offsetName", work.optString("offsetName"))
                        .putOpt("pay_method", work.opt("pay_method"))
                        .put("offsetEnable", Rides.of(rides.offsets, work.getString("phone")).isEmpty() ? "0" : "1"));
        answer.putOpt("voucher", work.optJSONObject("voucher"));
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

    /**
     * widOrderAction (work_id, action) and widOnCarPressChk (work_id, btnval): the rider's answers to the
     * on-board prompt (oncar_cfm on board, oncar_fail missed the car; the button's value), kept with the work.
     */
    synchronized JSONObject onBoardAnswer(JSONObject request, String key) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        if (work == null) {
            return Members.error("103", "no such work");
        }
        work.append(key, request.optString(key));
        return new JSONObject().put("status", "OK").put("msg", "");
    }

    /**
     * widPointUpdate (work_id, points, fix_fare_uuid): the ride's new points, with the fare quoted for
     * them when the ride has a fixed fare; a ride that is over, or an unknown quote, is refused.
     */
    synchronized JSONObject updatePoints(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        String fareId = request.optString("fix_fare_uuid");
        if (work == null || work.optBoolean("over") || !fareId.isEmpty() && !fares.quotes.containsKey(fareId)) {
            return Members.error("105", "The route of this ride cannot be changed.");
        }
        work.put("points", request.getJSONArray("points"));
        if (!fareId.isEmpty()) {
            work.put("fixFare", fares.quotes.get(fareId));
        }
        restamp(work, !fareId.isEmpty());
        return new JSONObject().put("status", "OK");
    }

    /** A new detail stamp, a second on at least from the last (and the fixed fare's when it changed). */
    static void restamp(JSONObject work, boolean fare) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat(STAMP, Locale.TAIWAN);
        try {
            long last = format.parse(work.getString("dispatch_request_dt")).getTime();
            work.put("dispatch_request_dt", format.format(new Date(Math.max(System.currentTimeMillis(), last + 1000))));
        } catch (ParseException e) {
            throw new JSONException(e.toString());
        }
        if (fare) {
            work.put("fixFare_udt", work.getString("dispatch_request_dt"));
        }
    }

    private void end(JSONObject work, int state) throws JSONException {
        work.put("state", state).put("over", true);
        carOf(work).work = null;
    }

    /** The driver of the work's car takes the call: the car is coming. */
    public synchronized void accept(String workId) throws JSONException {
        work(workId).put("state", 2).put("find_dt", now());
    }

    /**
     * The driver drives the work's car to a point. A car that leaves the pickup (from within 100 m of
     * it to farther) while the call is still coming (state 2) is asked about from then on.
     */
    public synchronized void drive(String workId, double lat, double lng) throws JSONException {
        JSONObject work = work(workId);
        Car car = carOf(work);
        double pickupLat = Double.parseDouble(work.getJSONObject("dispatch").getString("lati"));
        double pickupLng = Double.parseDouble(work.getJSONObject("dispatch").getString("long"));
        double from = Places.distance(pickupLat, pickupLng, car.lat, car.lng);
        car.lat = lat;
        car.lng = lng;
        if (work.getInt("state") == 2 && from <= 100 && Places.distance(pickupLat, pickupLng, lat, lng) > 100
                && !work.has("onCar_askTime")) {
            work.put("onCar_askTime", now());
        }
    }

    /**
     * widMkOnCar2Drv (work_id, user_x, user_y): the app found the passenger riding in the car that
     * is coming for the work; the passenger is on board.
     */
    synchronized JSONObject markOnCar(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("work_id"));
        if (work == null || work.getInt("state") < 2 || work.getInt("state") > 4) {
            return Members.error("105", "This ride has no car coming.");
        }
        pickUp(work.getString("work_id"));
        return new JSONObject().put("status", "OK").put("msg", "");
    }

    /** The car is at the pickup. */
    public synchronized void arrive(String workId) throws JSONException {
        JSONObject work = work(workId);
        Car car = carOf(work);
        car.lat = Double.parseDouble(work.getJSONObject("dispatch").getString("lati"));
        car.lng = Double.parseDouble(work.getJSONObject("dispatch").getString("long"));
        work.put("state", 4);
    }

    /** The passenger is on board, where the car's track begins. */
    public synchronized void pickUp(String workId) throws JSONException {
        JSONObject work = work(workId);
        Car car = carOf(work);
        work.put("state", 5).put("track", new JSONArray().put(new JSONArray().put(car.lng).put(car.lat)));
    }

    /**
     * The fleet gives the ride a fixed fare: the fare service's quote for the work's points, with the
     * call's condition as its dispatch condition.
     */
    public synchronized void fixFare(String workId) throws JSONException {
        JSONObject work = work(workId);
        JSONArray waypoints = new JSONArray();
        for (int i = 0; i < work.getJSONArray("points").length(); i++) {
            JSONObject point = work.getJSONArray("points").getJSONObject(i);
            waypoints.put(new JSONObject().put("lat", point.getDouble("gpsy")).put("lng", point.getDouble("gpsx")));
        }
        JSONObject quote = (JSONObject) fares.quote(new JSONObject().put("waypoints", waypoints).put("car_class", "normal")
                .put("discount_mode", "none").put("return_trip", "false").put("dynamic_flag", "0_").put("need_time", now())
                .put("dispatch_cond", work.getJSONObject("dispatch").optString("condition_code")));
        work.put("fixFare", fares.quotes.get(quote.getString("fareid")));
        restamp(work, true);
    }

    /**
     * The ride has ended at the destination (the last point of the call) with the meter's fare; the
     * rider pays the driver, or, inApp, in the app: unpaid (pay state 9) from then on.
     */
    public synchronized void finish(String workId, int fare, boolean inApp) throws JSONException {
        JSONObject work = work(workId);
        Car car = carOf(work);
        JSONArray points = work.getJSONArray("points");
        car.lat = points.getJSONObject(points.length() - 1).getDouble("gpsy");
        car.lng = points.getJSONObject(points.length() - 1).getDouble("gpsx");
        work.getJSONArray("track").put(new JSONArray().put(car.lng).put(car.lat));
        work.put("fare", fare);
        if (inApp) {
            work.put("pay_state", new JSONObject().put("state", 9).put("pay_state_stamp", now()));
        }
        end(work, 6);
    }

    /** Gateway sp_trk_get_mid_gpsxy_bywid_s (dphwid): the work's car track, [longitude, latitude] each. */
    synchronized JSONObject track(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("dphwid"));
        if (work == null || !work.has("track")) {
            return new JSONObject().put("status", "ERR");
        }
        return new JSONObject().put("status", "OK")
                .put("pkt_json", new JSONArray().put(new JSONObject().put("rt_gpslist", work.getJSONArray("track"))));
    }

    /**
     * Gateway sp_drv_get_photo_s (payload "...|time||mid|kind"): the photo of a driver of the fleet,
     * which keeps none: an empty URL for its own drivers, no row for another member id.
     */
    synchronized JSONObject photo(JSONObject request) throws JSONException {
        String[] payload = request.optString("payload").split("\\|", -1);
        JSONArray rows = new JSONArray();
        for (Car car : cars) {
            if (payload.length > 4 && payload[4].equals("D" + car.number)) {
                rows.put(new JSONObject().put("rt_url", ""));
            }
        }
        return new JSONObject().put("pkt_json", rows);
    }

    /** Gateway sp_pay_get_order_info_s (memid): the member's ride that waits to be paid in the app; none gives an empty list. */
    synchronized JSONObject orderInfo(JSONObject request) throws JSONException {
        JSONArray orders = new JSONArray();
        for (JSONObject work : Rides.of(rides.works, request.optString("memid"))) {
            if (work.has("pay_state") && work.getJSONObject("pay_state").getInt("state") == 9) {
                Car car = carOf(work);
                orders.put(new JSONObject().put("work_id", work.getString("work_id")).put("amt", String.valueOf(work.getInt("fare")))
                        .put("mvpn", car.toJson().getString("carno5")).put("mid", "D" + car.number));
            }
        }
        return new JSONObject().put("pkt_json", orders);
    }

    /** getratingdetail?Phone=: the in-app review applies (Dispatch) once the member has ended a ride. */
    synchronized JSONObject ratingDetail(Map<String, String> params) throws JSONException {
        boolean ridden = false;
        for (JSONObject work : Rides.of(rides.works, params.getOrDefault("Phone", ""))) {
            ridden |= work.getInt("state") == 6;
        }
        return new JSONObject().put("Dispatch", ridden).put("ShowStoreDialog", false);
    }

    /**
     * setrating (Phone, WorkId, Rating, Comment, TypeId, RecallId): the rating of the member's ended ride,
     * kept on the work as "rating"; another work, one not ended or a rating outside 1 to 5 is refused.
     */
    synchronized JSONObject rate(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("WorkId"));
        int stars = request.optInt("Rating");
        if (work == null || !work.getString("phone").equals(request.optString("Phone")) || work.getInt("state") != 6
                || stars < 1 || stars > 5) {
            return new JSONObject().put("Status", "ERR");
        }
        work.put("rating", new JSONObject().put("stars", stars).put("comment", request.optString("Comment"))
                .put("type", request.optString("TypeId")).put("recall", request.optString("RecallId")).put("time", now()));
        return new JSONObject().put("Status", "OK");
    }

    /**
     * Gateway sp_dph_get_drv_phone_s (mid, payload "...|time||work id"): the phone of the driver of the
     * member's work; no row for another member's work or one that no car took.
     */
    synchronized JSONObject driverPhone(JSONObject request) throws JSONException {
        String[] payload = request.optString("payload").split("\\|", -1);
        JSONObject work = payload.length > 4 ? work(payload[4]) : null;
        JSONArray rows = new JSONArray();
        if (work != null && work.getString("phone").equals(request.optString("mid")) && work.has("find_dt")) {
            rows.put(new JSONObject().put("rt_phone", carOf(work).phone()));
        }
        return new JSONObject().put("pkt_json", rows);
    }

    /**
     * setcomment (Phone, WorkId, Comment, TypeId, RecallId, UserInfo): a customer-service case about the
     * member's work (type 65 a lost item), kept on the work as one of its "cases" with a case number; an
     * empty comment or another member's work is refused.
     */
    synchronized JSONObject comment(JSONObject request) throws JSONException {
        JSONObject work = work(request.optString("WorkId"));
        if (work == null || !work.getString("phone").equals(request.optString("Phone"))
                || request.optString("Comment").trim().isEmpty()) {
            return new JSONObject().put("Status", "ERR");
        }
        String number = String.format(Locale.ROOT, "C%05d", ++cases);
        work.append("cases", new JSONObject().put("CaseNo", number).put("TypeId", request.optString("TypeId"))
                .put("RecallId", request.optString("RecallId")).put("Comment", request.getString("Comment"))
                .put("UserInfo", request.optString("UserInfo")).put("Time", now()));
        return new JSONObject().put("Status", "OK").put("CaseNo", number);
    }

    /** getcomment?Phone=&WorkId=: the record of the member's work, its rating and then its cases; none for another. */
    synchronized JSONObject comments(Map<String, String> params) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject work = work(params.getOrDefault("WorkId", ""));
        if (work != null && work.getString("phone").equals(params.get("Phone"))) {
            JSONObject rating = work.optJSONObject("rating");
            if (rating != null) {
                list.put(new JSONObject().put("TypeId", rating.getString("type")).put("RecallId", rating.getString("recall"))
                        .put("Comment", rating.getString("comment")).put("Time", rating.getString("time")));
            }
            JSONArray cases = work.optJSONArray("cases");
            for (int i = 0; cases != null && i < cases.length(); i++) {
                list.put(cases.getJSONObject(i));
            }
        }
        return new JSONObject().put("CommentList", list);
    }
}
