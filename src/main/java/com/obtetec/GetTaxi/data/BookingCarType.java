/*
 * Describes one car type offered for a booking, parsed from a JSON object. It holds an id, a name,
 * prices kept as strings, a passenger range, a map from passenger count to maximum baggage, and a
 * content text.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingCarType implements Serializable {

    /**
     * Maps passenger count to maximum baggage count. It is null until it is built from JSON or set
     * with setBaggageLimits.
     */
    private HashMap<Integer, Integer> hashMap;
    private int id = 0;
    private String name = "", originalPrice = "", price = "", carLoadBase = "";
    private String content = "";

    public String getContent() {
        return content;
    }

    public HashMap<Integer, Integer> getBaggageLimits() {
        return hashMap;
    }

    public int getId() {
        return id;
    }

    public void setBaggageLimits(HashMap<Integer, Integer> hashMap) {
        this.hashMap = hashMap;
    }

    public int getMaxPassengers() {
        return maxPassengers;
    }

    public String getName() {
        return name;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    /**
     * These defaults apply only to the no-arg constructor; the JSON constructor overwrites both
     * with optInt, which gives 0 when a key is missing.
     */
    private int maxPassengers = 1, minPassengers = 0;

    public BookingCarType() {

    }

    public BookingCarType(JSONObject jsonObject) throws JSONException {
        this();
        id = jsonObject.optInt("Id");
        name = jsonObject.optString("Name");
        // Numeric values are stored as strings, so a missing key gives "0". The key is read
        // exactly as spelled, "OrignalPrice".
        originalPrice = String.valueOf(jsonObject.optInt("OrignalPrice"));
        // AddPrice is used when it is non-zero; otherwise Price is used. For example, AddPrice 50
        // with Price 300 gives "50", and AddPrice 0 with Price 300 gives "300".
        price = String.valueOf(jsonObject.optInt(jsonObject.optInt("AddPrice") == 0 ? "Price" : "AddPrice"));
        carLoadBase = jsonObject.optString("CarLoadBase");
        maxPassengers = jsonObject.optInt("BaseMaxPassengers");
        minPassengers = jsonObject.optInt("BaseMinPassengers");
        hashMap = new HashMap<>();
        JSONArray loadMapping = jsonObject.optJSONArray("CarLoadMapping");
        if (loadMapping != null) {
            for (int i = 0; i < loadMapping.length(); i++) {
                // When a Passengers value repeats, the later entry wins. An entry that is not an
                // object makes getJSONObject throw.
                hashMap.put(loadMapping.getJSONObject(i).optInt("Passengers"), loadMapping.getJSONObject(i).optInt("MaxBaggage"));
            }
        }
        content = jsonObject.optString("Content");


    }
}
