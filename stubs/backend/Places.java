/*
 * Part of the backend stand-in (see Backend): the map service's places, as plain data (a few known
 * places with their addresses and points), and the answers that read them: an address for a point
 * (geocoder reverse: the known place there, else a number on the street of the nearest one, with the
 * known places around it), the place of a text (geocoder geocode), the places around a point (place
 * nearby), one place by its id (place detail, the DetailNext of the other answers; a pick-up point at
 * an airport carries the extra that Airports gives it) and the route through points (direction route:
 * straight from point to point, at the fleet's speed in town).
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Places {
    static final String DETAIL_URL = "https://maps.fleet.example/api/place/v4.0/detail?PlaceId=";

    /** A known place: name, postal code, city, district, street, number, latitude, longitude. */
    static final Object[][] KNOWN = {
        {"Taipei Main Station", "100", "臺北市", "中正區", "北平西路", "3號", 25.047924, 121.517081},
        {"Shin Kong Life Tower", "100", "臺北市", "中正區", "忠孝西路一段", "66號", 25.046022, 121.514905},
        {"National Taiwan Museum", "100", "臺北市", "中正區", "襄陽路", "2號", 25.042879, 121.515046},
        {"Presidential Office", "100", "臺北市", "中正區", "重慶南路一段", "122號", 25.040047, 121.511888},
        {"Ximen Red House", "108", "臺北市", "萬華區", "成都路", "10號", 25.042053, 121.506901},
        {"Taipei 101", "110", "臺北市", "信義區", "信義路五段", "7號", 25.033964, 121.564468},
        {"Taipei City Hall", "110", "臺北市", "信義區", "市府路", "1號", 25.037520, 121.563680},
        {"Songshan Airport", "105", "臺北市", "松山區", "敦化北路", "340-9號", 25.069431, 121.552076},
        {"National Taiwan University", "106", "臺北市", "大安區", "羅斯福路四段", "1號", 25.017362, 121.539752},
        {"Taoyuan Airport Terminal 1", "337", "桃園市", "大園區", "航站南路", "9號", 25.079731, 121.234217},
        {"T1 Rental Car Pick-up 1", "337", "桃園市", "大園區", "航站南路", "15號", 25.086900, 121.238700},
        {"T1 Rental Car Pick-up 2", "337", "桃園市", "大園區", "航站南路", "17號", 25.086400, 121.239800},
        {"T1 Rental Car Pick-up 3", "337", "桃園市", "大園區", "航站南路", "19號", 25.085100, 121.239500},
        {"T1 Taxi Stand", "337", "桃園市", "大園區", "航站南路", "21號", 25.085200, 121.238100},
        {"T1 Bus Station", "337", "桃園市", "大園區", "航站南路", "23號", 25.086300, 121.237700},
    };

    /** Within this many metres of a known place, a point is that place. */
    static final double SAME_PLACE = 60;

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double distanceTo(int place, double lat, double lng) {
        return distance(lat, lng, (Double) KNOWN[place][6], (Double) KNOWN[place][7]);
    }

    /** The known places by distance from a point. */
    static List<Integer> byDistance(double lat, double lng) {
        List<Integer> places = new ArrayList<>();
        for (int i = 0; i < KNOWN.length; i++) {
            places.add(i);
        }
        places.sort(Comparator.comparingDouble(i -> distanceTo(i, lat, lng)));
        return places;
    }

    /** An address in the geocoder's shape; a known place has its name. */
    static JSONObject address(String name, Object[] street, String number, double lat, double lng) throws JSONException {
        String text = "" + street[2] + street[3] + street[4] + number;
        return new JSONObject()
                .put("AddressComponent", new JSONObject().put("PostalCode", street[1]).put("City", street[2])
                        .put("CityArea", street[3]).put("Street", street[4]).put("StreetNumber", number))
                .put("Location", new JSONObject().put("Lat", lat).put("Lng", lng))
                .put("Address", text).put("Full", text).put("Name", name).put("Precise", true);
    }

    static JSONObject place(int i) throws JSONException {
        Object[] p = KNOWN[i];
        JSONObject place = address((String) p[0], p, (String) p[5], (Double) p[6], (Double) p[7]);
        return Airports.placeExtra((String) p[0]) == null ? place : place.put("PlaceExtra", Airports.placeExtra((String) p[0]));
    }

    static double[] point(String text) {
        String[] parts = text.split(",");
        return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /**
     * reverse?Location=lat,lng: the known place at the point, or the number on the nearest known place's
     * street that the distance to it gives; "Nearby" lists the known places within 500 m.
     */
    static JSONObject reverse(Map<String, String> params) throws JSONException {
        double[] at = point(params.getOrDefault("Location", ""));
        List<Integer> near = byDistance(at[0], at[1]);
        int nearest = near.get(0);
        double metres = distanceTo(nearest, at[0], at[1]);
        JSONObject answer = metres <= SAME_PLACE ? place(nearest)
                : address("", KNOWN[nearest], (1 + (int) (metres / 20)) + "號", at[0], at[1]);
        JSONArray nearby = new JSONArray();
        for (int i : near) {
            if (distanceTo(i, at[0], at[1]) <= 500 && !(metres <= SAME_PLACE && i == nearest)) {
                nearby.put(new JSONObject().put("PlaceId", "P" + i).put("Property", "poi")
                        .put("DetailNext", DETAIL_URL + "P" + i)
                        .put("Location", new JSONObject().put("Lat", KNOWN[i][6]).put("Lng", KNOWN[i][7])));
            }
        }
        return answer.put("Nearby", nearby);
    }

    /** geocode?Address=text: the first known place whose name or address holds the text; null for none. */
    static JSONObject geocode(Map<String, String> params) throws JSONException {
        String text = params.getOrDefault("Address", "").trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < KNOWN.length && !text.isEmpty(); i++) {
            JSONObject place = place(i);
            if (place.getString("Name").toLowerCase(Locale.ROOT).contains(text) || place.getString("Full").contains(text)) {
                return place;
            }
        }
        return null;
    }

    /** nearby?Location=&Radius=&Size=: the known places within the radius, nearest first, at most Size. */
    static JSONObject nearby(Map<String, String> params) throws JSONException {
        double[] at = point(params.getOrDefault("Location", ""));
        double radius = Double.parseDouble(params.getOrDefault("Radius", "500"));
        int size = Integer.parseInt(params.getOrDefault("Size", "5"));
        JSONArray results = new JSONArray();
        for (int i : byDistance(at[0], at[1])) {
            if (results.length() < size && distanceTo(i, at[0], at[1]) <= radius) {
                JSONObject place = place(i);
                results.put(new JSONObject()
                        .put("Display", new JSONObject().put("Major", place.getString("Full")).put("Minor", place.getString("Name")))
                        .put("PlaceInfo", new JSONObject().put("PlaceId", "P" + i).put("Property", "poi")
                                .put("DetailNext", DETAIL_URL + "P" + i).put("Precise", true)
                                .put("Location", place.getJSONObject("Location"))));
            }
        }
        return new JSONObject().put("Results", results);
    }

    /** detail?PlaceId=P<n>: that known place; null for another id. */
    static JSONObject detail(Map<String, String> params) throws JSONException {
        String id = params.getOrDefault("PlaceId", "");
        int i = id.matches("P\\d+") ? Integer.parseInt(id.substring(1)) : -1;
        return i >= 0 && i < KNOWN.length ? place(i) : null;
    }

    /** direction route (points "lng,lat;lng,lat;..."): the line through the points in turn, its metres and seconds. */
    static JSONObject route(Map<String, String> params) throws JSONException {
        JSONArray line = new JSONArray();
        double metres = 0, lat0 = 0, lng0 = 0;
        for (String point : params.get("points").split(";")) {
            double lng = Double.parseDouble(point.split(",")[0]), lat = Double.parseDouble(point.split(",")[1]);
            metres += line.length() == 0 ? 0 : distance(lat0, lng0, lat, lng);
            line.put(new JSONArray().put(lng).put(lat));
            lat0 = lat;
            lng0 = lng;
        }
        return new JSONObject().put("routes", new JSONArray().put(new JSONObject().put("distance", (int) metres)
                .put("duration", (int) (metres / Fleet.SPEED * 60)).put("geometry", new JSONObject().put("coordinates", line))));
    }
}
