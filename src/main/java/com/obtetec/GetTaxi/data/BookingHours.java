/*
 * Holds one booking-duration option parsed from JSON: a display label and an hour count, which
 * default to an empty string and zero when the keys are missing.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

public class BookingHours implements Serializable{
    private String display = "";
    private int hours = 0;

    public BookingHours() {

    }

    public String getDisplay() {
        return display;
    }

    public int getHours() {
        return hours;
    }

    public BookingHours(JSONObject jo) {
        this();
        display = jo.optString("Display");
        hours = jo.optInt("Hours");
    }

}
