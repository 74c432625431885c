/*
 * Part of the backend stand-in (see Backend): the booking service's chartered tours. Its own offer is
 * plain data here: the tours (hours and a rate per hour for each car type), the car types with the
 * baggage they take for each number of passengers, the extra fees and the boarding places. The tour
 * list (tour/gettourlist) prices each tour by its hours; an order (tourcreateorder) is priced from the
 * tour, the car type and the extra fees that it names, and kept for the member. A tour leaves at a
 * time booked ahead: an order for "now" is refused (Msg).
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Tours {
    /** Car types: id, name, seats, the most baggage for 1..7 passengers. */
    static final Object[][] CARS = {
        {1, "Sedan", 4, new int[] {3, 3, 2, 1, 0, 0, 0}},
        {2, "Van", 7, new int[] {6, 6, 5, 5, 4, 3, 2}},
    };
    /** Tours: sn, group, name, hours, then the rate per hour of each car type. */
    static final Object[][] TOURS = {
        {101, "North coast day tour", "Jiufen and Shifen", 8, 500, 700},
        {102, "Half-day tour", "Yangmingshan flowers", 4, 550, 750},
    };
    /** Extra fees: id, name, price. */
    static final Object[][] FEES = {{11, "Child seat", 200}, {12, "English-speaking driver", 800}};
    /** Boarding places: sn, name. */
    static final Object[][] BOARDING = {{1, "Taipei Main Station"}, {2, "Your hotel"}};

    /** The orders, by member phone. */
    final Map<String, List<JSONObject>> orders = new HashMap<>();
    private int lastId = 0;

    /** The member's tour orders as kept: the request's fields with Id, WorkOrderId, TourName, CarName and Price. */
    public synchronized List<JSONObject> orders(String phone) {
        return new ArrayList<>(orders.getOrDefault(phone, new ArrayList<>()));
    }

    static int price(Object[] tour, int car) {
        return (Integer) tour[3] * (Integer) tour[4 + car];
    }

    static JSONObject note(String text) throws JSONException {
        return new JSONObject().put("Content", text).put("ContentTextColor", "#D32F2F").put("ContentTextAlpha", 1)
                .put("ContentBackGroundColor", "#D32F2F").put("ContentBackGroundAlpha", 0.1).put("ContentSize", 12);
    }

    /** tour/gettourlist?Phone&OsType&AppType: the tours by group, each with its detail and order form. */
    static JSONObject list(Map<String, String> params) throws JSONException {
        JSONArray carTypes = new JSONArray();
        for (Object[] car : CARS) {
            JSONArray mapping = new JSONArray();
            int[] baggage = (int[]) car[3];
            for (int i = 0; i < baggage.length; i++) {
                mapping.put(new JSONObject().put("Passengers", i + 1).put("MaxBaggage", baggage[i]));
            }
            carTypes.put(new JSONObject().put("CarLoadMapping", mapping));
        }
        JSONArray fees = new JSONArray();
        for (Object[] fee : FEES) {
            fees.put(new JSONObject().put("Id", fee[0]).put("Name", fee[1]).put("Price", fee[2]));
        }
        JSONArray boarding = new JSONArray();
        for (Object[] place : BOARDING) {
            boarding.put(new JSONObject().put("AddressSn", place[0]).put("Name", place[1]));
        }
        JSONArray groups = new JSONArray();
        for (Object[] tour : TOURS) {
            JSONArray information = new JSONArray();
            for (int c = 0; c < CARS.length; c++) {
                information.put(new JSONObject().put("Id", CARS[c][0]).put("Name", CARS[c][1])
                        .put("Content", "Up to " + CARS[c][2] + " passengers").put("BaseMinPassengers", 1)
                        .put("BaseMaxPassengers", CARS[c][2]).put("Price", price(tour, c)).put("OrignalPrice", price(tour, c)));
            }
            String from = "NT$" + price(tour, 0);
            JSONArray notes = new JSONArray().put(note(tour[3] + " hours"));
            JSONObject detail = new JSONObject().put("ImageList", new JSONArray()).put("Name", tour[2]).put("NameSize", 18)
                    .put("DescNote", notes).put("Price", price(tour, 0)).put("TourHour", tour[3]).put("TourGroup", tour[1])
                    .put("DescContent", new JSONArray().put(new JSONObject().put("Title", "The day").put("TitleSize", 16)
                            .put("Content", "A driver of your own for " + tour[3] + " hours.").put("ContentSize", 14)));
            JSONObject form = new JSONObject().put("Name", tour[2]).put("NameSize", 18).put("OtherFee", fees)
                    .put("DescNote", notes).put("Information", information).put("OnAddressList", boarding);
            JSONObject travel = new JSONObject().put("Sn", tour[0]).put("TourGroup", tour[1]).put("Name", tour[2])
                    .put("NameSize", 18).put("Image", "").put("Price", from).put("OrignalPrice", from).put("TourHour", tour[3])
                    .put("DescNote", notes).put("TourDetail", detail).put("TourOrderInformation", form);
            groups.put(new JSONObject().put("TourGroup", tour[1]).put("TourTravel", new JSONArray().put(travel)));
        }
        return new JSONObject().put("IsNeedSelectPartner", false).put("CarType", carTypes).put("TourTravelList", groups);
    }

    /**
     * tourcreateorder: the tour (TourSn) in the car type (CarTypeId) with the extra fees (OtherFeeList),
     * priced by this offer and kept for the member (Phone); the answer's alert tells the order and its
     * price. An order without a time (InTime "即時") is refused.
     */
    synchronized JSONObject create(JSONObject request) throws JSONException {
        if (!request.optString("InTime").isEmpty()) {
            return new JSONObject().put("Msg", "Tours are booked ahead: please pick the day and time to leave.");
        }
        Object[] tour = null;
        for (Object[] t : TOURS) {
            if (String.valueOf(t[0]).equals(request.optString("TourSn"))) {
                tour = t;
            }
        }
        int car = -1;
        for (int c = 0; c < CARS.length; c++) {
            if ((Integer) CARS[c][0] == request.optInt("CarTypeId")) {
                car = c;
            }
        }
        if (tour == null || car < 0) {
            return new JSONObject().put("Msg", "This tour is no longer offered.");
        }
        int price = price(tour, car);
        JSONArray chosen = request.optJSONArray("OtherFeeList");
        for (int i = 0; chosen != null && i < chosen.length(); i++) {
            for (Object[] fee : FEES) {
                if ((Integer) fee[0] == chosen.getInt(i)) {
                    price += (Integer) fee[2];
                }
            }
        }
        int id = ++lastId;
        JSONObject order = new JSONObject(request.toString()).put("Id", id).put("WorkOrderId", "TR" + (1000 + id))
                .put("TourName", tour[2]).put("CarName", CARS[car][1]).put("Price", price);
        orders.computeIfAbsent(request.optString("Phone"), phone -> new ArrayList<>()).add(order);
        String message = "Order " + order.getString("WorkOrderId") + ": " + tour[2] + " by " + CARS[car][1] + ", "
                + request.optString("DateTime").trim() + ", NT$" + price + ".";
        return new JSONObject().put("IsOK", true).put("Type", "Tour").put("Id", id).put("WorkOrderId", order.getString("WorkOrderId"))
                .put("alert", new JSONObject().put("Message", message).put("ButtonText", "View my bookings").put("Action", "CheckOrder"));
    }
}
