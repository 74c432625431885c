/*
 * Part of the backend stand-in (see Backend): the airports that the booking service serves, as plain data
 * (the airport list, GetAirportList), the fleets whose cars wait at the pick-up points of a terminal (the
 * map service's places there, see Places: B330 the airport's rental cars, B320 the taxi stand), and the
 * airport bookings of the booking API: an estimate (estimate) of a pick-up (AirportPickUp: from a point at
 * an airport, for a flight) or a see-off (AirportSeeOff: to an airport), priced by the stand-in's own
 * tariff over the straight line between the points, and the order (appcreateorder) made from an estimate,
 * kept by member. The booking service lists a member's orders as appointments (appointment/list), each
 * with its pin, by which the member changes (appointment/reserve: time, terminal, destination, passengers,
 * baggage; priced again) or cancels it (appointment/cancel, which takes it off); a refused member's
 * appointments are neither changed nor cancelled.
 */
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Airports {
    /** The airports: name, latitude, longitude, in the order that the airport map screen reads them. */
    static final Object[][] AIRPORTS = {
        {"桃園國際機場第一航廈", 25.079731, 121.234217},
        {"桃園國際機場第二航廈", 25.077000, 121.231400},
        {"臺北松山機場", 25.069431, 121.552076},
    };

    /** The fleet that waits at each pick-up point (a place of Places), by the place's name. */
    static final Map<String, String> FLEETS = Map.of(
            "T1 Rental Car Pick-up 1", "B330", "T1 Rental Car Pick-up 2", "B330", "T1 Rental Car Pick-up 3", "B330",
            "T1 Taxi Stand", "B320");

    /** A point within this many metres of an airport is at that airport. */
    static final double AT_AIRPORT = 2000;

    /** The estimates by fare id, and each member's orders by phone. */
    final Map<String, JSONObject> estimates = new HashMap<>();
    final Map<String, List<JSONObject>> orders = new HashMap<>();
    private int count;
    private final Members members;

    Airports(Members members) {
        this.members = members;
    }

    /** GetAirportList (language): the airports with their points as "lat,lng". */
    static JSONObject list(Map<String, String> params) throws JSONException {
        JSONArray list = new JSONArray();
        for (Object[] airport : AIRPORTS) {
            list.put(new JSONObject().put("apName", airport[0]).put("apgps", airport[1] + "," + airport[2]));
        }
        return new JSONObject().put("airportList", list);
    }

    /** The map service's extra for a pick-up point (its fleet, the airport pick-up page); null for another place. */
    static JSONObject placeExtra(String name) throws JSONException {
        String fleet = FLEETS.get(name);
        return fleet == null ? null : new JSONObject()
                .put("Dph", new JSONObject().put("FleetId", fleet).put("Cond", "").put("DynamicFlag", ""))
                .put("App", new JSONObject().put("PageId", "bookingairportpickup"));
    }

    static boolean atAirport(JSONObject point) {
        return terminal(point) > 0;
    }

    /** The number (from 1, in the order of AIRPORTS) of the airport that the point is at, or 0. */
    static int terminal(JSONObject point) {
        for (int i = 0; i < AIRPORTS.length; i++) {
            if (Places.distance(point.optDouble("Lat"), point.optDouble("Lng"), (Double) AIRPORTS[i][1], (Double) AIRPORTS[i][2]) <= AT_AIRPORT) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The fare between the points: 400 and 25 for each km begun. */
    static int price(JSONObject on, JSONObject off) throws JSONException {
        return 400 + 25 * (int) Math.ceil(Places.distance(on.getDouble("Lat"), on.getDouble("Lng"), off.getDouble("Lat"), off.getDouble("Lng")) / 1000);
    }

    /**
     * estimate (Type, OnTaxi, OffTaxi, FlightNumber, FareId, ...) of an airport booking: 400 with Msg for a
     * pick-up without a flight or away from an airport, or a see-off that does not end at one; otherwise
     * the fare, 400 and 25 for each km begun, kept under the request's fare id. null for another kind.
     */
    synchronized Object estimate(JSONObject request) throws JSONException {
        String type = request.optString("Type");
        boolean pickUp = type.equals("AirportPickUp");
        if (!pickUp && !type.equals("AirportSeeOff")) {
            return null;
        }
        JSONObject on = request.getJSONObject("OnTaxi"), off = request.getJSONObject("OffTaxi");
        String refusal = pickUp && request.optString("FlightNumber").trim().isEmpty() ? "Please enter the number of your flight."
                : pickUp && !atAirport(on) ? "Please choose a pick-up point at the airport."
                : !pickUp && !atAirport(off) ? "Please choose the airport to go to." : null;
        if (refusal != null) {
            return new Backend.Answer(400, new JSONObject().put("Msg", refusal));
        }
        double km = Places.distance(on.getDouble("Lat"), on.getDouble("Lng"), off.getDouble("Lat"), off.getDouble("Lng")) / 1000;
        int price = price(on, off);
        JSONArray lines = new JSONArray()
                .put(Bookings.row("Fare", "NT$" + price))
                .put(Bookings.row("Pick-up", on.optString("Name")))
                .put(Bookings.row("Drop-off", off.optString("Name")))
                .put(Bookings.row("Time", request.optString("DateTime")));
        if (pickUp) {
            lines.put(Bookings.row("Flight", request.optString("FlightNumber")));
        }
        estimates.put(request.getString("FareId"), new JSONObject(request.toString()).put("Price", price));
        return new JSONObject().put("Status", "OK").put("FareId", request.getString("FareId"))
                .put("Display", new JSONObject().put("TextArray", lines))
                .put("Button", new JSONObject().put("DisplayString", "Book"))
                .put("Alert", new JSONObject().put("DisplayString", ""))
                .put("Storage", new JSONObject().put("Price", price).put("Discount", 0).put("Distance", (int) km).put("IsReward", false));
    }

    /**
     * appcreateorder (FareId, Phone, User, CustomerPhone): the member's order of an estimate; Msg for an
     * unknown fare id or one already ordered.
     */
    synchronized JSONObject createOrder(JSONObject request) throws JSONException {
        JSONObject estimate = estimates.get(request.optString("FareId"));
        if (estimate == null) {
            return new JSONObject().put("Msg", "This estimate is no longer valid: please ask for a new one.");
        }
        if (estimate.has("Id")) {
            return new JSONObject().put("Msg", "This booking has been made already.");
        }
        int id = ++count;
        estimate.put("Id", id).put("Phone", request.optString("Phone")).put("User", request.optString("User"))
                .put("CustomerPhone", request.optString("CustomerPhone")).put("State", "Booked")
                .put("CreateTime", LocalDateTime.now().withNano(0).toString());
        orders.computeIfAbsent(request.optString("Phone"), phone -> new ArrayList<>()).add(estimate);
        return new JSONObject().put("IsOK", true).put("Type", estimate.getString("Type")).put("Id", id)
                .put("WorkOrderId", "A" + id);
    }

    /** The member's airport bookings, first made first. */
    public synchronized List<JSONObject> orders(String phone) {
        return new ArrayList<>(orders.getOrDefault(phone, List.of()));
    }

    /** An order as the booking service lists it: an appointment with its pin (its work order id). */
    private static JSONObject appointment(JSONObject order) throws JSONException {
        JSONObject on = order.getJSONObject("OnTaxi"), off = order.getJSONObject("OffTaxi");
        JSONObject payInfo = order.optJSONObject("PayInfo");
        boolean pickUp = order.getString("Type").equals("AirportPickUp");
        return new JSONObject().put("id", String.valueOf(order.getInt("Id"))).put("pin", "A" + order.getInt("Id"))
                .put("pid", order.optString("Source")).put("TypeString", pickUp ? "Airport pick-up" : "Airport see-off")
                .put("embark", order.getString("DateTime")).put("CreateTime", order.getString("CreateTime"))
                .put("pickupName", on.optString("Name")).put("pickupLat", on.getDouble("Lat")).put("pickupLong", on.getDouble("Lng"))
                .put("destName", off.optString("Name")).put("destLat", off.getDouble("Lat")).put("destLong", off.getDouble("Lng"))
                .put("pickupType", String.valueOf(terminal(pickUp ? on : off)))
                .put("custName", order.optString("User")).put("tel", "+886" + order.getString("Phone").substring(1))
                .put("pax", order.optInt("Passengers")).put("largeLug", order.optInt("largeLug"))
                .put("midLug", order.optInt("midLug")).put("smallLug", order.optInt("smallLug"))
                .put("state", order.getString("State")).put("amt", String.valueOf(order.getInt("Price")))
                .put("pay", new JSONObject().put("pay_method", payInfo == null ? "0"
                        : payInfo.getJSONObject("pay").optString("pay_method", "0")));
    }

    /** appointment/list: the phone's (+886...) appointments created between the two times, offset and limit. */
    synchronized JSONObject appointmentList(JSONObject request) throws JSONException {
        String phone = request.optString("phone");
        String local = phone.startsWith("+886") ? "0" + phone.substring(4) : phone;
        LocalDateTime start = LocalDateTime.parse(request.getString("startCreateTime"));
        LocalDateTime end = LocalDateTime.parse(request.getString("endCreateTime"));
        int offset = request.optInt("offset"), limit = request.optInt("limit", 100);
        JSONArray data = new JSONArray();
        int index = 0;
        for (JSONObject order : orders(local)) {
            LocalDateTime created = LocalDateTime.parse(order.getString("CreateTime"));
            if (!created.isBefore(start) && !created.isAfter(end) && index++ >= offset && data.length() < limit) {
                data.put(appointment(order));
            }
        }
        return new JSONObject().put("data", data).put("total", index);
    }

    /** The order of this pin, or null. */
    private JSONObject byPin(String pin) {
        for (List<JSONObject> kept : orders.values()) {
            for (JSONObject order : kept) {
                if (pin.equals("A" + order.optInt("Id"))) {
                    return order;
                }
            }
        }
        return null;
    }

    private static JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("statusMessage", message);
    }

    /**
     * appointment/reserve with a pin (embark "yyyy-MM-ddTHH:mm:ss", pickup: the terminal's number, dest,
     * destLat, destLong, name, pax, largeLug, midLug, smallLug): the appointment changed and priced again;
     * a pick-up at another terminal starts at that airport's point. null without a pin (a new reservation).
     */
    synchronized JSONObject change(JSONObject request) throws JSONException {
        JSONObject order = byPin(request.optString("pin"));
        if (order == null) {
            return request.has("pin") ? status("Err", "No such booking.") : null;
        }
        if (members.refused(order.getString("Phone"))) {
            return status("Err", "This booking cannot be changed.");
        }
        JSONObject on = order.getJSONObject("OnTaxi");
        int pickup = request.optInt("pickup");
        if (order.getString("Type").equals("AirportPickUp") && pickup != terminal(on) && pickup > 0 && pickup <= AIRPORTS.length) {
            Object[] airport = AIRPORTS[pickup - 1];
            on = new JSONObject().put("Name", airport[0]).put("Address", airport[0]).put("Lat", airport[1]).put("Lng", airport[2]);
        }
        JSONObject off = new JSONObject().put("Name", request.getString("dest")).put("Address", request.getString("dest"))
                .put("Lat", Double.parseDouble(request.getString("destLat"))).put("Lng", Double.parseDouble(request.getString("destLong")));
        order.put("DateTime", LocalDateTime.parse(request.getString("embark")).format(Bookings.ASKED))
                .put("OnTaxi", on).put("OffTaxi", off).put("User", request.optString("name"))
                .put("Passengers", request.optInt("pax")).put("largeLug", request.optInt("largeLug"))
                .put("midLug", request.optInt("midLug")).put("smallLug", request.optInt("smallLug"))
                .put("Price", price(on, off));
        return status("Ok", "");
    }

    /** appointment/cancel (pin, pid): the appointment taken off the member's orders. */
    synchronized JSONObject cancel(JSONObject request) throws JSONException {
        JSONObject order = byPin(request.optString("pin"));
        if (order == null) {
            return status("Err", "No such booking.");
        }
        if (members.refused(order.getString("Phone"))) {
            return status("Err", "This booking cannot be cancelled.");
        }
        orders.get(order.getString("Phone")).remove(order);
        return status("Ok", "");
    }
}
