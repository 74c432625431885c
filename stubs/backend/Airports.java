/*
 * Part of the backend stand-in (see Backend): the airports that the booking service serves, as plain data
 * (the airport list, GetAirportList), the fleets whose cars wait at the pick-up points of a terminal (the
 * map service's places there, see Places: B330 the airport's rental cars, B320 the taxi stand), and the
 * airport bookings of the booking API: an estimate (estimate) of a pick-up (AirportPickUp: from a point at
 * an airport, for a flight) or a see-off (AirportSeeOff: to an airport), priced by the stand-in's own
 * tariff over the straight line between the points, and the order (appcreateorder) made from an estimate,
 * kept by member.
 */
package backend;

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
        for (Object[] airport : AIRPORTS) {
            if (Places.distance(point.optDouble("Lat"), point.optDouble("Lng"), (Double) airport[1], (Double) airport[2]) <= AT_AIRPORT) {
                return true;
            }
        }
        return false;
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
        int price = 400 + 25 * (int) Math.ceil(km);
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
        int id = 1 + orders.values().stream().mapToInt(List::size).sum();
        estimate.put("Id", id).put("Phone", request.optString("Phone")).put("User", request.optString("User"))
                .put("CustomerPhone", request.optString("CustomerPhone")).put("State", "Booked");
        orders.computeIfAbsent(request.optString("Phone"), phone -> new ArrayList<>()).add(estimate);
        return new JSONObject().put("IsOK", true).put("Type", estimate.getString("Type")).put("Id", id)
                .put("WorkOrderId", "A" + id);
    }

    /** The member's airport bookings, first made first. */
    public synchronized List<JSONObject> orders(String phone) {
        return new ArrayList<>(orders.getOrDefault(phone, List.of()));
    }
}
