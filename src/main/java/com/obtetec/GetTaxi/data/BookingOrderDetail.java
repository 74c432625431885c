/*
 * Parses an order-detail JSON response into nested serializable objects: a list of text rows, the
 * order's data, a dispatch countdown and a work-order status. The constructor reads
 * Display.TextArray into TextArray rows, and each row may carry a BookingOrderDetailButton. A
 * button in turn builds an Alert, whose buttons are again BookingOrderDetailButtons, plus
 * sign-bill entries with picture lists. OrderData converts the server's use time and locations,
 * including optional midway stops, into Address and LatLng values. Every nested class except
 * LastDispatchTime is an inner class, so it keeps a reference to its enclosing instance and is
 * serialized with it.
 */
package com.obtetec.GetTaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingOrderDetail implements Serializable {
    /**
     * Null when Display.TextArray is absent or empty; it is never an empty list.
     */
    private ArrayList<TextArray> textArrayList = null;
    private boolean isIncreaseDispatch = false;
    /**
     * Seconds from the device's current time to the server's LastDispatchTime. It is negative once
     * that moment has passed, and 0 when IsIncreaseDispatch is false or the time cannot be parsed.
     */
    private long lastDispatchTime = 0;
    private String workOrderStatus = "";

    private OrderData orderData = null;

    public BookingOrderDetail() {

    }

    public long getLastDispatchTime() {
        return lastDispatchTime;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public ArrayList<TextArray> getTextArrayList() {
        return textArrayList;
    }

    public boolean isIncreaseDispatch() {
        return isIncreaseDispatch;
    }

    /**
     * Case-sensitive exact match, so "Fail" or "failed" count as not failed, and an absent
     * WorkOrderStatus gives an empty string that is also not failed.
     */
    public boolean isWorkOrderFailed() {
        return workOrderStatus.equals("fail");
    }

    public BookingOrderDetail(JSONObject response) throws JSONException {
        this();
        JSONArray displayArray = response.optJSONObject("Display").optJSONArray("TextArray");
        if (displayArray != null && displayArray.length() > 0) {
            textArrayList = new ArrayList<>();
            for (int i = 0; i < displayArray.length(); i++) {
                // getJSONObject throws JSONException for a non-object entry, which aborts the
                // whole constructor.
                textArrayList.add(new TextArray(displayArray.getJSONObject(i)));
            }
        }
        orderData = new OrderData(response.optJSONObject("OrderData"));
        isIncreaseDispatch = response.optBoolean("IsIncreaseDispatch");
        if (isIncreaseDispatch) {
            // SimpleDateFormat uses the device's default time zone, so the server timestamp is
            // read as local time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // A missing or malformed LastDispatchTime makes parse throw; the exception is
            // swallowed and lastDispatchTime keeps 0.
            try {
                Date serverDate = dateFormat.parse(response.optString("LastDispatchTime"));
                Calendar serverTime = Calendar.getInstance();
                serverTime.setTime(serverDate);
                Calendar deviceTime = Calendar.getInstance();
                long serverTimeMillis = serverTime.getTimeInMillis();
                long deviceTimeMillis = deviceTime.getTimeInMillis();
                // For example, a server time of 10:05:00 and a device time of 10:03:30 give 90000
                // ms, which toSeconds turns into 90; 1999 ms would give 1, because the conversion
                // truncates.
                long millisUntilDispatch = serverTimeMillis - deviceTimeMillis;
                lastDispatchTime = TimeUnit.MILLISECONDS.toSeconds(millisUntilDispatch);
            } catch (Exception e) {
            }
        }
        workOrderStatus = response.optString("WorkOrderStatus");
    }

    /**
     * Order fields copied from the OrderData JSON object; missing string keys leave empty strings.
     */
    public class OrderData implements Serializable {
        private String id = "";
        private String orderType = "";
        private String useTime = "";
        private Address onAddress = null;
        private Address offAddress = null;
        /**
         * After the JSON constructor this is always a list, empty when MidwayLocation is absent;
         * after the no-arg constructor it is null.
         */
        private ArrayList<Address> midwayLocation;
        private String state = "";
        private String drvGroup = "";
        private String promoCode = "";
        private String idCardNumber = "";
        private String workId = "";

        public OrderData() {

        }

        public String getDrvGroup() {
            return drvGroup;
        }

        public String getId() {
            return id;
        }

        public String getIdCardNumber() {
            return idCardNumber;
        }

        public Address getOffAddress() {
            return offAddress;
        }

        public Address getOnAddress() {
            return onAddress;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getPromoCode() {
            return promoCode;
        }

        public String getState() {
            return state;
        }

        public String getUseTime() {
            return useTime;
        }

        public String getWorkId() {
            return workId;
        }

        public OrderData(JSONObject orderDataJO) {
            this();
            id = orderDataJO.optString("Id");
            orderType = orderDataJO.optString("OrderType");
            // Reformats UseTime from the server's yyyy-MM-dd'T'HH:mm:ss form to yyyy/MM/dd HH:mm
            // and drops the seconds. Both formats use the default time zone, so the clock value is
            // unchanged.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // If UseTime is missing or malformed, parse throws, the exception is swallowed and
            // useTime stays empty.
            try {
                Date serverDate = dateFormat.parse(orderDataJO.optString("UseTime"));
                // The Calendar round trip returns the same instant that parse produced.
                Calendar serverTime = Calendar.getInstance();
                serverTime.setTime(serverDate);
                Date useTimeDate = serverTime.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                useTime = sdf.format(useTimeDate);
            } catch (Exception e) {
            }
            // optDouble returns NaN for a missing coordinate, and that value goes straight into
            // the LatLng.
            onAddress = new Address(orderDataJO.optString("OnLocation"), new LatLng(orderDataJO.optDouble("OnLocationLatitude"), orderDataJO.optDouble("OnLocationLongitude")));
            offAddress = new Address(orderDataJO.optString("OffLocation"), new LatLng(orderDataJO.optDouble("OffLocationLatitude"), orderDataJO.optDouble("OffLocationLongitude")));
            JSONArray midwayLocationArray = orderDataJO.optJSONArray("MidwayLocation");
            ArrayList<Address> midwayLocationArrayList = new ArrayList<>();
            // Each midway entry becomes an Address built from its address, position, name, postal
            // code, city and area.
            if (midwayLocationArray != null && midwayLocationArray.length() > 0) {
                for (int i = 0; i < midwayLocationArray.length(); i++) {
                    midwayLocationArrayList.add(new Address(
                            midwayLocationArray.optJSONObject(i).optString("Address"),
                            new LatLng(midwayLocationArray.optJSONObject(i).optDouble("Latitude"), midwayLocationArray.optJSONObject(i).optDouble("Longitude")),
                            midwayLocationArray.optJSONObject(i).optString("Name"),
                            midwayLocationArray.optJSONObject(i).optString("PostalCode"),
                            midwayLocationArray.optJSONObject(i).optString("City"),
                            midwayLocationArray.optJSONObject(i).optString("Area")
                    ));
                }
            }
            midwayLocation = midwayLocationArrayList;
            state = orderDataJO.optString("State");
            drvGroup = orderDataJO.optString("DrvGroup");
            promoCode = orderDataJO.optString("PromoCode");
            idCardNumber = orderDataJO.optString("IdCardNumber");
            // The work id is read from the key Wid.
            workId = orderDataJO.optString("Wid");
        }
    }

    /**
     * A static nested class, so unlike its siblings it holds no reference to a BookingOrderDetail;
     * it pairs a label with a minute count.
     */
    public static class LastDispatchTime implements Serializable {
        private String display = "";
        private int minute = 0;

        public LastDispatchTime() {

        }

        public String getDisplay() {
            return display;
        }

        public int getMinute() {
            return minute;
        }

        public LastDispatchTime(String display, int minute) {
            this();
            this.display = display;
            this.minute = minute;
        }
    }

    /**
     * One entry of Display.TextArray, with a title, content, memo, colors and an optional button.
     */
    public class TextArray implements Serializable {
        private String title = "";
        private String titleColor = "";
        /**
         * The "false" defaults for content and memo survive only the no-arg constructor; the JSON
         * constructor replaces them with an empty string when the keys are missing.
         */
        private String content = "false";
        private String memo = "false";
        private String color = "";
        private BookingOrderDetailButton bookingOrderDetailButton = null;

        public TextArray() {

        }

        public BookingOrderDetailButton getBookingOrderDetailButton() {
            return bookingOrderDetailButton;
        }

        public String getColor() {
            return color;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public TextArray(JSONObject textArrayJO) throws JSONException {
            this();
            title = textArrayJO.optString("Title");
            titleColor = textArrayJO.optString("TitleColor");
            content = textArrayJO.optString("Content");
            memo = textArrayJO.optString("Memo");
            color = textArrayJO.optString("Color");
            // bookingOrderDetailButton stays null when the row has no Button object.
            if (textArrayJO.optJSONObject("Button") != null)
                bookingOrderDetailButton = new BookingOrderDetailButton(textArrayJO.optJSONObject("Button"));
        }
    }

    /**
     * A button's alert may hold further buttons of this same class, so parsing recurses as deep as
     * the JSON nests.
     */
    public class BookingOrderDetailButton implements Serializable {
        private String display = "";
        private String color = "";
        private String action = "";
        private String value = "";
        private Alert alert = null;
        private ArrayList<BookingOrderDetailSignbill> bookingOrderDetailSignBillList = null;

        public BookingOrderDetailButton() {

        }

        public String getAction() {
            return action;
        }

        public Alert getAlert() {
            return alert;
        }

        public ArrayList<BookingOrderDetailSignbill> getBookingOrderDetailSignBillList() {
            return bookingOrderDetailSignBillList;
        }

        public String getColor() {
            return color;
        }

        public String getDisplay() {
            return display;
        }

        public String getValue() {
            return value;
        }

        public BookingOrderDetailButton(JSONObject jo) throws JSONException {
            this();
            // With a null argument every field keeps its default, including a null alert and a
            // null sign-bill list.
            if (jo != null) {
                display = jo.optString("Display");
                color = jo.optString("Color");
                action = jo.optString("Action");
                value = jo.optString("Value");
                // A non-null button always gets an Alert; an absent Alert key gives an Alert with
                // an empty message and null buttons.
                alert = new Alert(jo.optJSONObject("Alert"));
                JSONArray signbillArray = jo.optJSONArray("Signbill");
                // The list is non-null even when Signbill is absent or empty.
                bookingOrderDetailSignBillList = new ArrayList<>();
                if (signbillArray != null && signbillArray.length() > 0) {
                    for (int i = 0; i < signbillArray.length(); i++) {
                        // optJSONObject yields null for a non-object entry, and the Signbill
                        // constructor then leaves that entry with its defaults.
                        bookingOrderDetailSignBillList.add(new BookingOrderDetailSignbill(signbillArray.optJSONObject(i)));
                    }
                }
            }
        }

        public class BookingOrderDetailSignbill implements Serializable {
            private String status = "";
            private String statusString = "";
            private ArrayList<BookingOrderDetailPicture> bookingOrderDetailPictureList = null;

            public BookingOrderDetailSignbill() {

            }

            public ArrayList<BookingOrderDetailPicture> getBookingOrderDetailPictureList() {
                return bookingOrderDetailPictureList;
            }

            public String getStatusString() {
                return statusString;
            }

            public BookingOrderDetailSignbill(JSONObject jo) throws JSONException {
                this();
                if (jo != null) {
                    status = jo.optString("Status");
                    statusString = jo.optString("StatusString");
                    // getJSONArray throws JSONException when PictureList is absent or not an
                    // array. The exception propagates through the button and TextArray
                    // constructors and fails the whole BookingOrderDetail.
                    JSONArray pictureArray = jo.getJSONArray("PictureList");
                    bookingOrderDetailPictureList = new ArrayList<>();
                    if (pictureArray != null && pictureArray.length() > 0) {
                        for (int i = 0; i < pictureArray.length(); i++) {
                            // Non-object entries become pictures with empty fields rather than
                            // being skipped.
                            bookingOrderDetailPictureList.add(new BookingOrderDetailPicture(pictureArray.optJSONObject(i)));
                        }
                    }
                }
            }
        }

        public class BookingOrderDetailPicture implements Serializable {
            private String wid = "";
            private String phone = "";
            private String imgPath = "";
            private String mvpn = "";
            private String createTime = "";

            public BookingOrderDetailPicture() {

            }

            public String getImgPath() {
                return imgPath;
            }

            /**
             * All five fields default to empty strings when absent or when the entry is null; only
             * imgPath is exposed through a getter.
             */
            public BookingOrderDetailPicture(JSONObject jo) {
                this();
                if (jo != null) {
                    wid = jo.optString("Wid");
                    phone = jo.optString("Phone");
                    imgPath = jo.optString("ImgPath");
                    mvpn = jo.optString("MVPN");
                    createTime = jo.optString("CreateTime");
                }
            }
        }

        public class Alert implements Serializable {
            private String message = "";
            /**
             * Null when the alert has no Buttons array; an empty array gives an empty list.
             */
            private ArrayList<BookingOrderDetailButton> buttons = null;

            public Alert() {

            }

            public ArrayList<BookingOrderDetailButton> getButtons() {
                return buttons;
            }

            public String getMessage() {
                return message;
            }

            public Alert(JSONObject jo) throws JSONException {
                this();
                if (jo != null) {
                    message = jo.optString("Message");
                    JSONArray buttonArray = jo.optJSONArray("Buttons");
                    if (buttonArray != null) {
                        buttons = new ArrayList<>();
                        for (int i = 0; i < buttonArray.length(); i++) {
                            // Each alert button is a full BookingOrderDetailButton with its own
                            // Alert and sign bills, and a non-object entry throws JSONException.
                            buttons.add(new BookingOrderDetailButton(buttonArray.getJSONObject(i)));
                        }
                    }
                }
            }
        }
    }
}
