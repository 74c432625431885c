/*
 * Holds one content block for a booking, parsed from JSON: a title, content, a color and a memo,
 * plus an optional button that can carry an alert message. BookingContentButton and Alert are
 * inner classes, so each instance refers to its enclosing object, and serializing one also
 * serializes the objects that enclose it.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

public class BookingContent implements Serializable {
    private String title = "", content = "", color = "", memo = "";
    /**
     * Null when built with the no-arg constructor or when the JSON has no "Button" object.
     */
    private BookingContentButton bookingContentButton;
    public BookingContent() {

    }

    public BookingContentButton getBookingContentButton() {
        return bookingContentButton;
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getMemo() {
        return memo;
    }

    public String getTitle() {
        return title;
    }

    public class BookingContentButton implements Serializable {

        private String display = "", color = "", action = "";
        private Alert alert = null;


        public String getAction() {
            return action;
        }

        public Alert getAlert() {
            return alert;
        }

        public String getColor() {
            return color;
        }

        public String getDisplay() {
            return display;
        }

        public BookingContentButton() {
        }

        public BookingContentButton(JSONObject obButton) {
            this();

            if (obButton != null) {
                display = obButton.optString("Display");
                color = obButton.optString("Color");
                action = obButton.optString("Action");
                // An Alert is created whenever button JSON exists; without an "Alert" object its
                // message is "".
                alert = new Alert(obButton.optJSONObject("Alert"));
            }
        }

        public class Alert implements Serializable {

            private String message = "";

            public String getMessage() {
                return message;
            }

            public Alert() {
            }

            public Alert(JSONObject obAlert) {
                this();

                if (obAlert != null) {
                    message = obAlert.optString("Message");
                }
            }
        }
    }

    /**
     * The argument must not be null. Missing keys give "" through optString.
     */
    public BookingContent(JSONObject obBookingContent) {
        this();

        title = obBookingContent.optString("Title");
        content = obBookingContent.optString("Content");
        color = obBookingContent.optString("Color");
        memo = obBookingContent.optString("Memo");

        // The button is created only when "Button" holds a JSON object.
        if(obBookingContent.optJSONObject("Button") != null){
            bookingContentButton = new BookingContentButton(obBookingContent.optJSONObject("Button"));
        }
    }
}
