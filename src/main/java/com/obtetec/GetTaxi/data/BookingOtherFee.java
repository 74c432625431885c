/*
 * Holds one extra-fee option parsed from JSON, with an id, name, description and price; missing
 * keys give zero or empty values.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

public class BookingOtherFee implements Serializable {

    private int id = 0;
    private String name = "";
    private String description = "";
    private int price = 0;

    public BookingOtherFee() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public BookingOtherFee(JSONObject jsonObject) {
        this();
        id = jsonObject.optInt("Id");
        name = jsonObject.optString("Name");
        description = jsonObject.optString("Description");
        // AddPrice wins unless it is 0 or missing: AddPrice 50 with Price 200 gives 50, while no
        // AddPrice gives 200.
        price = jsonObject.optInt("AddPrice") == 0 ? jsonObject.optInt("Price") : jsonObject.optInt("AddPrice");
    }

}
