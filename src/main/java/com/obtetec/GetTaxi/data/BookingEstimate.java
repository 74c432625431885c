/*
 * Turns a fare-estimate JSON response into a serializable object that the booking flow reads
 * through getters. The JSON constructor takes one of two branches. When IsNeedSelectPartner is
 * true it fills only the partner list. Otherwise it fills the status, display rows, button and
 * alert text, storage figures, fare id and an optional reminder. Fields such as book, msg,
 * notYetStartedSn and the boolean flags are never read from the JSON and change only through their
 * setters. The nested classes are inner classes, so each instance holds a reference to its
 * BookingEstimate and is serialized together with it.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingEstimate implements Serializable {
    private String Status = "";
    /**
     * Stays null unless the response has Display.TextArray, and also stays null in the
     * partner-selection case.
     */
    private ArrayList<BookingContent> bookingContentList = null;
    private BookingEstimateButton bookingEstimateButton = null;
    private BookingEstimateAlert bookingEstimateAlert = null;
    /**
     * Set only in the non-partner branch; a response without a Storage object gets a default
     * instance with zero values.
     */
    private Storage storage = null;
    private String msg = "";
    /**
     * The JSON constructor resets this to zero; only setEstHours gives it another value.
     */
    private double estHours = 0;
    private String fareId = "";
    private int notYetStartedSn;
    private JSONObject book;


    /**
     * Filled only when IsNeedSelectPartner is true; null otherwise.
     */
    private ArrayList<PartnerInformation> partnerInformation = null;

    private boolean isTimeNotAllow = false;
    private BookingRemind bookingRemind = null;
    private boolean shiftToImmediatelyDispatch = false;
    private boolean isNeedBook = false;
    private boolean isFixRoute = false;

    public BookingEstimate() {
    }

    public BookingEstimate(JSONObject response) throws JSONException {
        this();
        // Partner-selection responses carry no estimate data, so this branch fills nothing else
        // and every other field keeps its default.
        if (response.optBoolean("IsNeedSelectPartner", false)) {
            // getJSONArray throws JSONException when PartnerInformationList is absent, so a
            // response that asks for partner selection must include it.
            JSONArray array = response.getJSONArray("PartnerInformationList");
            partnerInformation = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not an object or lacks Sn or Name is dropped and the rest are
                // kept; for example, three entries where the second lacks Name give a two-element
                // list.
                try {
                    partnerInformation.add(new PartnerInformation(array.getJSONObject(i)));
                } catch (Exception e) {
                }
            }
        } else {
            Status = response.optString("Status");
            ArrayList<BookingContent> list = new ArrayList<>();
            // Display and its TextArray are both optional; if either is missing,
            // bookingContentList stays null rather than becoming an empty list.
            if(response.optJSONObject("Display")!=null){
                JSONArray bookingContentArray = response.optJSONObject("Display").optJSONArray("TextArray");
                if (bookingContentArray != null) {
                    // Unlike the partner loop, a non-object entry here throws JSONException out of
                    // the constructor.
                    for (int i = 0; i < bookingContentArray.length(); i++)
                        list.add(new BookingContent(bookingContentArray.getJSONObject(i)));
                    bookingContentList = list;
                }
            }
            // Button and Alert objects are always created here. When the key is absent, their
            // displayString stays null; when the key lacks DisplayString, it is empty.
            bookingEstimateButton = new BookingEstimateButton(response.optJSONObject("Button"));
            bookingEstimateAlert = new BookingEstimateAlert(response.optJSONObject("Alert"));
            storage = response.optJSONObject("Storage") != null ? new Storage(response.optJSONObject("Storage")) : new Storage();
            estHours =0;
            fareId = response.optString("FareId");
            // bookingRemind stays null when InputData is absent.
            if (response.optJSONObject("InputData") != null)
                bookingRemind = new BookingRemind(response.optJSONObject("InputData"));
        }
    }

    public JSONObject getBook() {
        return book;
    }

    public void setBook(JSONObject book) {
        this.book = book;
    }

    public ArrayList<BookingContent> getBookingContentList() {
        return bookingContentList;
    }

    /**
     * Relies on bookingEstimateAlert being set by the non-partner branch of the JSON constructor;
     * after the no-arg constructor or the partner branch the field is null.
     */
    public String getAlertDisplayString() {
        return bookingEstimateAlert.getDisplayString();
    }

    /**
     * Has the same precondition as getAlertDisplayString, but for the button.
     */
    public String getButtonDisplayString() {
        return bookingEstimateButton.getDisplayString();
    }

    public BookingRemind getBookingRemind() {
        return bookingRemind;
    }

    public double getEstHours() {
        return estHours;
    }

    public void setEstHours(double estHours) {
        this.estHours = estHours;
    }

    public String getFareId() {
        return fareId;
    }

    public boolean isFixRoute() {
        return isFixRoute;
    }

    public void setFixRoute(boolean fixRoute) {
        isFixRoute = fixRoute;
    }


    public boolean isNeedBook() {
        return isNeedBook;
    }

    public void setNeedBook(boolean needBook) {
        isNeedBook = needBook;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNotYetStartedSn() {
        return notYetStartedSn;
    }

    public void setNotYetStartedSn(int notYetStartedSn) {
        this.notYetStartedSn = notYetStartedSn;
    }

    public ArrayList<PartnerInformation> getPartnerInformation() {
        return partnerInformation;
    }

    /**
     * Empty after the partner branch, because Status is read only in the other branch.
     */
    public String getStatus() {
        return Status;
    }

    public boolean isShiftToImmediatelyDispatch() {
        return shiftToImmediatelyDispatch;
    }

    public void setShiftToImmediatelyDispatch(boolean shiftToImmediatelyDispatch) {
        this.shiftToImmediatelyDispatch = shiftToImmediatelyDispatch;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public boolean isTimeNotAllow() {
        return isTimeNotAllow;
    }

    public void setTimeNotAllow(boolean timeNotAllow) {
        isTimeNotAllow = timeNotAllow;
    }

    public class BookingEstimateButton implements Serializable {

        private String displayString;

        /**
         * A null argument leaves displayString null, so an absent Button can be told apart from
         * one with an empty DisplayString.
         */
        public BookingEstimateButton(JSONObject bookingEstimateButtonJO) {
            if (bookingEstimateButtonJO != null) {
                displayString = bookingEstimateButtonJO.optString("DisplayString", "");
            }
        }

        public String getDisplayString() {
            return displayString;
        }
    }


    public class BookingEstimateAlert implements Serializable {

        private String displayString;

        public BookingEstimateAlert(JSONObject bookingEstimateAlertJO) {
            if (bookingEstimateAlertJO != null) {
                displayString = bookingEstimateAlertJO.optString("DisplayString", "");
            }
        }

        public String getDisplayString() {
            return displayString;
        }
    }

    public class PartnerInformation implements Serializable {
        private final int sn;
        private final String id;
        private final String name;

        /**
         * Sn and Name are required and throw JSONException when absent; Id defaults to an empty
         * string.
         */
        public PartnerInformation(JSONObject jo) throws JSONException {
            sn = jo.getInt("Sn");
            id = jo.optString("Id");
            name = jo.getString("Name");
        }

        public String getName() {
            return name;
        }

        public int getSn() {
            return sn;
        }
    }


    public class Storage implements Serializable {
        private int price = 0;
        private int discount = 0;
        private double distance = 0;
        private boolean isReward = false;

        public Storage() {
        }

        /**
         * Missing keys leave zero or false, the same values the no-arg constructor gives.
         */
        public Storage(JSONObject json) {
            this();
            price = json.optInt("Price");
            discount = json.optInt("Discount");
            distance = json.optInt("Distance");
            isReward = json.optBoolean("IsReward");
        }
    }
}
