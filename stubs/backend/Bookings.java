/*
 * Part of the backend stand-in (see Backend): the booking API's bookings of a ride ahead. An estimate
 * (estimate) prices the route through the request's points by the stand-in's own tariff (BASE, then
 * PER_KM for each kilometre begun over the straight lines between the points) and is kept by its fare
 * id; a time that has passed is refused. A kept estimate becomes the member's order (appcreateorder),
 * which the member's orders (Rides.orders, read by orderstate) hold until it is cancelled. An order
 * waits for a car until its last dispatch time (WAIT minutes after the time booked, put off by
 * delaywaittime); the fleet's assignment of a car is assign(id), which only a test calls, and an
 * order with its car can no longer be cancelled in the app. When the fleet finds no car for an order
 * (noCar(id), which only a test calls) its work order fails (the order stays listed, its detail offers a
 * reminder) and the service's push to the member offers a reminder (page bookingnocar); the reminders that
 * a member saves (notyetstarted) and the orders not started yet make the member's reminder list
 * (notyetstartedlist).
 */
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Bookings {
    static final int BASE = 300, PER_KM = 25, WAIT = 10;
    static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Rides rides;
    /** The estimates by fare id, each with the request that it prices. */
    private final Map<String, JSONObject> estimates = new HashMap<>();

    /** The reminders that each member saved (notyetstarted), by phone. */
    private final Map<String, List<JSONObject>> reminders = new HashMap<>();
    private int reminderCount;

    Bookings(Rides rides) {
        this.rides = rides;
    }

    /** estimate: a new estimate of the posted booking, or (FareId alone, a GET) the one kept under that id. */
    synchronized Object estimate(Map<String, String> params, JSONObject request) throws JSONException {
        if (!request.has("Type")) {
            JSONObject kept = estimates.get(params.getOrDefault("FareId", ""));
            return kept == null ? null : kept.getJSONObject("estimate");
        }
        LocalDateTime time = LocalDateTime.parse(request.getString("DateTime"), ASKED);
        if (time.isBefore(LocalDateTime.now())) {
            return new Backend.Answer(400, new JSONObject().put("Msg", "The time booked has passed: please pick a later time.")
                    .put("IsTimeNotAllow", true));
        }
        JSONArray points = new JSONArray().put(request.getJSONObject("OnTaxi"));
        JSONArray midways = request.optJSONArray("Midways");
        for (int i = 0; midways != null && i < midways.length(); i++) {
            points.put(midways.getJSONObject(i));
        }
        points.put(request.getJSONObject("OffTaxi"));
        double metres = 0;
        for (int i = 1; i < points.length(); i++) {
            JSONObject from = points.getJSONObject(i - 1), to = points.getJSONObject(i);
            metres += Places.distance(from.getDouble("Lat"), from.getDouble("Lng"), to.getDouble("Lat"), to.getDouble("Lng"));
        }
        int km = (int) Math.ceil(metres / 1000);
        int price = BASE + PER_KM * km;
        JSONObject estimate = new JSONObject().put("Status", "OK").put("FareId", request.getString("FareId"))
                .put("Display", new JSONObject().put("TextArray", new JSONArray()
                        .put(row("Fare", "NT$" + price + " (" + km + " km)"))
                        .put(row("Time", time.format(ASKED)))
                        .put(row("Pick-up", request.getJSONObject("OnTaxi").optString("Address")))
                        .put(row("Drop-off", request.getJSONObject("OffTaxi").optString("Address")))
                        .put(row("Passengers", String.valueOf(request.optInt("Passengers"))))))
                .put("Button", new JSONObject().put("DisplayString", "Book"))
                .put("Alert", new JSONObject().put("DisplayString", ""))
                .put("Storage", new JSONObject().put("Price", price).put("Distance", km));
        estimates.put(request.getString("FareId"), new JSONObject().put("estimate", estimate).put("request", request)
                .put("price", price));
        return estimate;
    }

    static JSONObject row(String title, String content) throws JSONException {
        return new JSONObject().put("Title", title).put("Content", content);
    }

    /** appcreateorder (FareId, Phone, User, CustomerPhone): the estimate booked as the member's order. */
    synchronized JSONObject create(JSONObject request) throws JSONException {
        JSONObject kept = estimates.remove(request.optString("FareId"));
        if (kept == null) {
            return new JSONObject().put("Msg", "This estimate has expired: please ask for a new one.");
        }
        JSONObject asked = kept.getJSONObject("request");
        List<JSONObject> orders = rides.orders.computeIfAbsent(request.optString("Phone"), phone -> new java.util.ArrayList<>());
        int id = 1000 + count();
        LocalDateTime time = LocalDateTime.parse(asked.getString("DateTime"), ASKED);
        JSONArray midways = new JSONArray();
        for (int i = 0; i < asked.optJSONArray("Midways").length(); i++) {
            midways.put(asked.getJSONArray("Midways").getJSONObject(i).optString("Address"));
        }
        orders.add(new JSONObject().put("Id", id).put("OrderType", asked.getString("Type")).put("TypeString", "Booking")
                .put("UseTime", time.toString() + ":00").put("CreateTime", LocalDateTime.now().withNano(0).toString())
                .put("OnLocation", asked.getJSONObject("OnTaxi").optString("Address"))
                .put("OnLocationLatitude", asked.getJSONObject("OnTaxi").getDouble("Lat"))
                .put("OnLocationLongitude", asked.getJSONObject("OnTaxi").getDouble("Lng"))
                .put("Midways", midways)
                .put("OffLocation", asked.getJSONObject("OffTaxi").optString("Address"))
                .put("OffLocationLatitude", asked.getJSONObject("OffTaxi").getDouble("Lat"))
                .put("OffLocationLongitude", asked.getJSONObject("OffTaxi").getDouble("Lng"))
                .put("User", request.optString("User")).put("Phone", request.optString("Phone"))
                .put("Passengers", asked.optInt("Passengers")).put("Baggage", asked.optInt("Baggage"))
                .put("Memo", asked.optString("Memo")).put("Price", kept.getInt("price"))
                .put("State", "Waiting for a car").put("DisplayCancel", true)
                .put("LastDispatchTime", time.plusMinutes(WAIT).toString() + ":00")
                .put("pay", new JSONObject().put("pay_method", asked.optJSONObject("PayInfo") == null ? "0"
                        : asked.getJSONObject("PayInfo").getJSONObject("pay").optString("pay_method"))));
        return new JSONObject().put("IsOK", true).put("Type", asked.getString("Type")).put("Id", id).put("WorkOrderId", "")
                .put("alert", new JSONObject().put("Message", "Booking " + id + " is made: a car will be sent for "
                        + time.format(ASKED) + ".").put("ButtonText", "View booking").put("Action", "CheckOrder"));
    }

    private int count() {
        int n = 0;
        for (List<JSONObject> orders : rides.orders.values()) {
            n += orders.size();
        }
        return n;
    }

    /** The order of this id and type, or null. */
    private JSONObject order(Object id, String type) {
        for (List<JSONObject> orders : rides.orders.values()) {
            for (JSONObject order : orders) {
                if (String.valueOf(order.optInt("Id")).equals(String.valueOf(id)) && order.optString("OrderType").equals(type)) {
                    return order;
                }
            }
        }
        return null;
    }

    /** The member's order of this id, as the stand-in keeps it (for a test's checks), or null. */
    public synchronized JSONObject order(String phone, int id) {
        for (JSONObject order : Rides.of(rides.orders, phone)) {
            if (order.optInt("Id") == id) {
                return order;
            }
        }
        return null;
    }

    /**
     * orderdetail (BookingType, BookingId, APP, Phone): the order's lines, its data and, while it waits for
     * a car, its last dispatch time.
     */
    synchronized JSONObject detail(Map<String, String> params) throws JSONException {
        JSONObject order = order(params.get("BookingId"), params.getOrDefault("BookingType", ""));
        if (order == null) {
            return null;
        }
        JSONArray lines = new JSONArray().put(row("State", order.getString("State")))
                .put(row("Time", order.getString("UseTime").replace('T', ' ').substring(0, 16)))
                .put(row("Pick-up", order.getString("OnLocation"))).put(row("Drop-off", order.getString("OffLocation")))
                .put(row("Fare", "NT$" + order.getInt("Price")));
        if (order.has("CarId")) {
            lines.put(row("Car", order.getString("CarId") + " " + order.getString("DriverName")));
        }
        JSONObject data = new JSONObject().put("Id", String.valueOf(order.getInt("Id"))).put("OrderType", order.getString("OrderType"))
                .put("UseTime", order.getString("UseTime")).put("State", order.getString("State"))
                .put("OnLocation", order.getString("OnLocation")).put("OffLocation", order.getString("OffLocation"))
                .put("OnLocationLatitude", order.getDouble("OnLocationLatitude")).put("OnLocationLongitude", order.getDouble("OnLocationLongitude"))
                .put("OffLocationLatitude", order.getDouble("OffLocationLatitude")).put("OffLocationLongitude", order.getDouble("OffLocationLongitude"))
                .put("DrvGroup", "").put("Wid", "");
        return new JSONObject().put("Display", new JSONObject().put("TextArray", lines)).put("OrderData", data)
                .put("IsIncreaseDispatch", !order.has("CarId")).put("LastDispatchTime", order.getString("LastDispatchTime"))
                .put("WorkOrderStatus", order.optBoolean("failed") ? "fail" : "");
    }

    /** delaywaittime (BookingId, BookingType, Minute): the order's last dispatch time put off; 404 for an order with its car. */
    synchronized JSONObject delay(JSONObject request) throws JSONException {
        JSONObject order = order(request.optInt("BookingId"), request.optString("BookingType"));
        if (order == null || order.has("CarId")) {
            return null;
        }
        LocalDateTime last = LocalDateTime.parse(order.getString("LastDispatchTime"));
        order.put("LastDispatchTime", last.plus(request.getInt("Minute"), ChronoUnit.MINUTES).toString() + ":00");
        return new JSONObject().put("IsOK", true);
    }

    /** cancelorder (BookingId, BookingType): the order taken off the member's orders; refused once it has its car. */
    synchronized JSONObject cancel(JSONObject request) throws JSONException {
        JSONObject order = order(request.optInt("BookingId"), request.optString("BookingType"));
        if (order == null) {
            return null;
        }
        if (order.has("CarId")) {
            return new JSONObject().put("Msg", "A car is already on its way for this booking: please call the service to cancel it.");
        }
        for (List<JSONObject> orders : rides.orders.values()) {
            orders.remove(order);
        }
        return new JSONObject().put("IsOK", true);
    }

    /** The fleet gives the order a car and its driver. */
    public synchronized void assign(int id) throws JSONException {
        for (List<JSONObject> orders : rides.orders.values()) {
            for (JSONObject order : orders) {
                if (order.optInt("Id") == id) {
                    order.put("CarId", "TXB-2001").put("DriverName", "Chen Wei").put("DriverPhone", "0900000001")
                            .put("State", "Car assigned").put("DisplayCancel", false);
                }
            }
        }
    }

    /**
     * The fleet finds no car for the order: its work order fails (the order is kept, no car found), and the service
     * pushes to the member (the data that the push carries) the order as a reminder to call a car 15
     * minutes before its time, with the choices of the push's dialog; the phone keeps it in its inbox (save).
     */
    public synchronized Map<String, String> noCar(int id) throws JSONException {
        for (List<JSONObject> orders : rides.orders.values()) {
            for (JSONObject order : orders) {
                if (order.optInt("Id") == id) {
                    order.put("failed", true).put("State", "No car found");
                    String alert = "No car was found for booking " + id + ". Set a reminder to call a car?";
                    JSONObject para = reminder(order).put("Alert", alert).put("ButtonList", new JSONArray()
                            .put(new JSONObject().put("Action", "Alarm").put("Text", "Remind me"))
                            .put(new JSONObject().put("Action", "Retry").put("Text", "Book again"))
                            .put(new JSONObject().put("Action", "Cancel").put("Text", "Close")));
                    Map<String, String> push = new HashMap<>();
                    push.put("page", "bookingnocar");
                    push.put("para", para.toString());
                    push.put("title", "No car for your booking");
                    push.put("msg", alert);
                    push.put("save", "y");
                    return push;
                }
            }
        }
        return null;
    }

    /** An order in the reminder list's shape: the time booked as NeededTime (the reminder falls 15 minutes before). */
    private static JSONObject reminder(JSONObject order) throws JSONException {
        return new JSONObject().put("Sn", order.getInt("Id")).put("Type", order.getString("OrderType"))
                .put("NeededTime", order.getString("UseTime")).put("Status", order.getString("State"))
                .put("OnLocation", location(order.getString("OnLocation")))
                .put("OffLocation", location(order.getString("OffLocation")))
                .put("Passengers", order.optInt("Passengers")).put("Baggage", order.optInt("Baggage")).put("Memo", order.optString("Memo"));
    }

    /** A point of the list by its address: with its city, area and place of the map service's known places. */
    private static JSONObject location(String address) throws JSONException {
        JSONObject location = new JSONObject().put("Address", address).put("Name", address);
        for (Object[] known : Places.KNOWN) {
            if (address.equals("" + known[2] + known[3] + known[4] + known[5])) {
                location.put("PostalCode", known[1]).put("City", known[2]).put("Area", known[3])
                        .put("Latitude", known[6]).put("Longitude", known[7]);
            }
        }
        return location;
    }

    /** notyetstarted (Phone, OnAddress, OffAddress, NotifyTime "yyyy/MM/dd HH:mm", Type, Name...): the reminder kept under a new serial number. */
    synchronized JSONObject remind(JSONObject request) throws JSONException {
        String at = LocalDateTime.parse(request.getString("NotifyTime"), DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")).toString() + ":00";
        int sn = ++reminderCount;
        reminders.computeIfAbsent(request.getString("Phone"), phone -> new java.util.ArrayList<>()).add(new JSONObject()
                .put("Sn", sn).put("Type", request.optString("Type")).put("Name", request.optString("Name"))
                .put("NeededTime", at).put("NotifyTime", at).put("Status", "Reminder set")
                .put("OnLocation", location(request.getString("OnAddress")))
                .put("OffLocation", location(request.getString("OffAddress")))
                .put("Passengers", request.optInt("Passengers")).put("Memo", request.optString("Memo")));
        return new JSONObject().put("Sn", sn);
    }

    /** The member's reminders as the stand-in keeps them (for a test's checks). */
    public synchronized List<JSONObject> reminders(String phone) {
        return Rides.of(reminders, phone);
    }

    /** notyetstartedlist (AppType, Phone): the member's orders not started yet (nor failed), then the reminders saved. */
    synchronized JSONObject remindList(Map<String, String> params) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject order : Rides.of(rides.orders, params.getOrDefault("Phone", ""))) {
            if (!order.optBoolean("failed") && !order.optBoolean("complete")) {
                list.put(reminder(order));
            }
        }
        for (JSONObject reminder : Rides.of(reminders, params.getOrDefault("Phone", ""))) {
            list.put(reminder);
        }
        return new JSONObject().put("NotYetStartedUnFinishList", list);
    }
}
