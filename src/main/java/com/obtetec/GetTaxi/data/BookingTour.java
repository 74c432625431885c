/*
 * Turns one JSON response into a tree of tour booking data: car type baggage limits, grouped tour
 * listings with their detail and order data, and partner entries. The outer constructor reads
 * CarType before TourTravelList because the order data nested inside each tour reads the outer
 * limit list. Every nested type is an inner (non-static) class, so each instance holds its
 * enclosing BookingTour, and serializing one of them also serializes that outer object. A JSON
 * array that is missing or empty leaves its list null rather than empty, so callers must
 * null-check what the getters return.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingTour implements Serializable {

    private ArrayList<TourTravelList> tourTravelList = null;
    /**
     * Read with optBoolean, which gives false when IsNeedSelectPartner is absent.
     */
    private boolean isNeedSelectPartner = false;
    private ArrayList<PartnerInformationList> partnerInformationList = null;
    /**
     * One map per CarType object, from passenger count to maximum baggage, read by position from
     * TourOrderInformation.
     */
    private ArrayList<HashMap<Integer, Integer>> carTypeLimitList = null;

    public BookingTour() {
        super();
    }

    /**
     * TourOrderInformation calls this with BookingTour.this to reach the enclosing object's
     * limits. It returns a raw ArrayList, so callers cast each element back to HashMap<Integer,
     * Integer>.
     */
    public static ArrayList getCarTypeLimitList(BookingTour bookingTour) {
        return bookingTour.carTypeLimitList;
    }

    public ArrayList<TourTravelList> getTourTravelList() {
        return tourTravelList;
    }

    /**
     * Only the CarLoadMapping loop throws JSONException here. An array entry that is not a JSON
     * object reaches a nested constructor as null from optJSONObject, and that constructor then
     * throws NullPointerException.
     */
    public BookingTour(JSONObject object) throws JSONException {
        this();

        isNeedSelectPartner = object.optBoolean("IsNeedSelectPartner");

        // optJSONArray gives null when CarType is missing or is not an array, which leaves
        // carTypeLimitList null; TourOrderInformation then attaches no limits.
        JSONArray carTypeArray = object.optJSONArray("CarType");
        if (carTypeArray != null && carTypeArray.length() > 0) {
            carTypeLimitList = new ArrayList<HashMap<Integer, Integer>>();
            for (int i = 0; i < carTypeArray.length(); i++) {
                JSONObject carTypeObject = carTypeArray.optJSONObject(i);
                // A non-object entry is skipped with no placeholder. For CarType [A, 5, B], the
                // list holds A's map at 0 and B's at 1, so B pairs with the second Information
                // entry.
                if (carTypeObject != null) {
                    JSONArray carLoadMappingArray = carTypeObject.optJSONArray("CarLoadMapping");
                    HashMap<Integer, Integer> carTypeHashMap = new HashMap<Integer, Integer>();
                    // An entry with no CarLoadMapping array keeps an empty map.
                    // getJSONObject throws JSONException if a mapping entry is not an object.
                    for (int count = 0; carLoadMappingArray != null && count < carLoadMappingArray.length(); count++) {
                        // Missing Passengers or MaxBaggage fields read as 0, and a repeated
                        // Passengers value keeps the last entry:
                        // [{Passengers:4,MaxBaggage:2},{Passengers:4,MaxBaggage:1}] gives {4=1}.
                        carTypeHashMap.put(carLoadMappingArray.getJSONObject(count).optInt("Passengers"), carLoadMappingArray.getJSONObject(count).optInt("MaxBaggage"));
                    }
                    carTypeLimitList.add(carTypeHashMap);
                }
            }
        }
        // Must stay after the CarType block, because each TourTravel built below creates a
        // TourOrderInformation that reads carTypeLimitList at that moment. Parsed earlier, every
        // BookingCarType would get no limits.
        JSONArray tourTravelArray = object.optJSONArray("TourTravelList");
        if (tourTravelArray != null && tourTravelArray.length() > 0) {
            tourTravelList = new ArrayList<TourTravelList>();
            for (int i = 0; i < tourTravelArray.length(); i++) {
                tourTravelList.add(new TourTravelList(tourTravelArray.optJSONObject(i)));
            }
        }

        JSONArray partnerArray = object.optJSONArray("PartnerInformationList");
        if (partnerArray != null && partnerArray.length() > 0) {
            partnerInformationList = new ArrayList<PartnerInformationList>();
            for (int i = 0; i < partnerArray.length(); i++) {
                partnerInformationList.add(new PartnerInformationList(partnerArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Groups tours under the TourGroup text read from the JSON.
     */
    public class TourTravelList implements Serializable {

        private String tourGroup = "";
        private ArrayList<TourTravel> tourTravel = null;

        public TourTravelList() {
            super();
        }

        public String getTourGroup() {
            return tourGroup;
        }

        public ArrayList<TourTravel> getTourTravel() {
            return tourTravel;
        }

        public TourTravelList(JSONObject object) {
            this();

            tourGroup = object.optString("TourGroup");

            JSONArray array = object.optJSONArray("TourTravel");
            if (array != null && array.length() > 0) {
                tourTravel = new ArrayList<TourTravel>();
                for (int i = 0; i < array.length(); i++) {
                    // Building each TourTravel also builds its TourOrderInformation, so this loop
                    // is where the CarType limits reach the car types.
                    tourTravel.add(new TourTravel(array.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * Holds the Sn, Id and Name of one partner. optInt gives 0 for an absent Sn, replacing the -1
     * initial value.
     */
    public class PartnerInformationList implements Serializable {

        private int sn = -1;
        private String id = "";
        private String name = "";

        public PartnerInformationList() {
            super();
        }

        public PartnerInformationList(JSONObject object) {
            this();

            sn = object.optInt("Sn");

            id = object.optString("Id");

            name = object.optString("Name");
        }
    }

    /**
     * One address choice with a display name and AddressSn, which reads as 0 when absent rather
     * than the -1 initial value.
     */
    public class OnAddress implements Serializable {

        private String name = "";
        private int addressSn = -1;

        public OnAddress() {
            super();
        }

        public int getAddressSn() {
            return addressSn;
        }

        public String getName() {
            return name;
        }

        public OnAddress(JSONObject object) {
            this();

            name = object.optString("Name");

            addressSn = object.optInt("AddressSn");
        }
    }

    /**
     * Order data for one tour: fees, notes, car types with their baggage limits, and address
     * choices. It can only be built inside a BookingTour, since its constructor reads the
     * enclosing object's limit list.
     */
    public class TourOrderInformation implements Serializable {

        private String name = "";
        /**
         * The initial 12 holds only for the no-arg constructor. The JSON constructor's optInt sets
         * 0 when NameSize is absent, and the same holds for the other size fields in this file.
         */
        private int nameSize = 12;
        private ArrayList<BookingOtherFee> otherFeeList = null;
        private ArrayList<DescNote> descNoteList = null;
        private ArrayList<BookingCarType> bookingCarTypes = null;
        private ArrayList<OnAddress> onAddressList = null;

        public TourOrderInformation() {
            super();
        }

        public ArrayList<BookingCarType> getBookingCarTypes() {
            return bookingCarTypes;
        }

        public ArrayList<DescNote> getDescNoteList() {
            return descNoteList;
        }

        public String getName() {
            return name;
        }

        public ArrayList<OnAddress> getOnAddressList() {
            return onAddressList;
        }

        public ArrayList<BookingOtherFee> getOtherFeeList() {
            return otherFeeList;
        }

        public TourOrderInformation(JSONObject object) {
            this();

            name = object.optString("Name");
            nameSize = object.optInt("NameSize");

            JSONArray otherFeeArray = object.optJSONArray("OtherFee");
            if (otherFeeArray != null && otherFeeArray.length() > 0) {
                otherFeeList = new ArrayList<BookingOtherFee>();
                for (int i = 0; i < otherFeeArray.length(); i++) {
                    // A RuntimeException from one fee entry is logged and that fee is dropped.
                    // otherFeeList can therefore be shorter than the OtherFee array, or even empty
                    // but non-null.
                    try {
                        otherFeeList.add(new BookingOtherFee(otherFeeArray.optJSONObject(i)));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONArray descNoteArray = object.optJSONArray("DescNote");
            if (descNoteArray != null && descNoteArray.length() > 0) {
                descNoteList = new ArrayList<DescNote>();
                for (int i = 0; i < descNoteArray.length(); i++) {
                    descNoteList.add(new DescNote(descNoteArray.optJSONObject(i)));
                }
            }

            JSONArray informationArray = object.optJSONArray("Information");
            if (informationArray != null && informationArray.length() > 0) {
                bookingCarTypes = new ArrayList<BookingCarType>();
                for (int i = 0; i < informationArray.length(); i++) {
                    BookingCarType bookingCarType = null;
                    // A JSONException leaves bookingCarType null, and the null is still added.
                    // bookingCarTypes thus keeps one slot per Information entry, and readers must
                    // skip null slots.
                    try {
                        bookingCarType = new BookingCarType(informationArray.optJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bookingCarTypes.add(bookingCarType);
                    // Pairs the i-th Information entry with the i-th CarType limit map by
                    // position. Information entries beyond the CarType entries, and a null
                    // bookingCarType, get no limit map.
                    if (bookingCarType != null && BookingTour.getCarTypeLimitList(BookingTour.this) != null && i < BookingTour.getCarTypeLimitList(BookingTour.this).size()) {
                        // The cast restores the element type that the raw getCarTypeLimitList
                        // drops.
                        if (BookingTour.getCarTypeLimitList(BookingTour.this).get(i) != null) {
                            bookingCarType.setBaggageLimits((HashMap<Integer, Integer>) BookingTour.getCarTypeLimitList(BookingTour.this).get(i));
                        }
                    }
                }
            }

            JSONArray onAddressArray = object.optJSONArray("OnAddressList");
            if (onAddressArray != null && onAddressArray.length() > 0) {
                onAddressList = new ArrayList<OnAddress>();
                for (int i = 0; i < onAddressArray.length(); i++) {
                    onAddressList.add(new OnAddress(onAddressArray.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * A styled title and content pair. Colors are kept as the text sent, and sizes fall to 0 when
     * absent.
     */
    public class DescContent implements Serializable {

        private String title = "";
        private String titleColor = "";
        private int titleSize = 12;
        private String content = "";
        private String contentColor = "";
        private int contentSize = 12;

        public DescContent() {
            super();
        }

        public String getContent() {
            return content;
        }

        public String getContentColor() {
            return contentColor;
        }

        public int getContentSize() {
            return contentSize;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public DescContent(JSONObject object) {
            this();

            title = object.optString("Title");

            titleColor = object.optString("TitleColor");

            titleSize = object.optInt("TitleSize");

            content = object.optString("Content");

            contentColor = object.optString("ContentColor");

            contentSize = object.optInt("ContentSize");
        }
    }

    /**
     * Detail data of one tour: image links, name, notes, price, hours, group and styled content
     * blocks. price and tourHour read as 0 when absent.
     */
    public class TourDetail implements Serializable {

        private ArrayList<String> imageList = null;
        private String name = "";
        private int nameSize = 12;
        private ArrayList<DescNote> descNoteList = null;
        private int price = -1;
        private int tourHour = 0;
        private String tourGroup = "";
        private ArrayList<DescContent> descContentList = null;

        public TourDetail() {
            super();
        }

        public ArrayList<DescContent> getDescContentList() {
            return descContentList;
        }

        public ArrayList<String> getImageList() {
            return imageList;
        }

        public TourDetail(JSONObject object) {
            this();

            JSONArray imageArray = object.optJSONArray("ImageList");
            if (imageArray != null && imageArray.length() > 0) {
                imageList = new ArrayList<String>();
                for (int i = 0; i < imageArray.length(); i++) {
                    // optString turns non-string entries into their text form, so imageList keeps
                    // one string per array slot.
                    imageList.add(imageArray.optString(i));
                }
            }

            name = object.optString("Name");

            nameSize = object.optInt("NameSize");

            JSONArray descNoteArray = object.optJSONArray("DescNote");
            if (descNoteArray != null && descNoteArray.length() > 0) {
                descNoteList = new ArrayList<DescNote>();
                for (int i = 0; i < descNoteArray.length(); i++) {
                    descNoteList.add(new DescNote(descNoteArray.optJSONObject(i)));
                }
            }

            price = object.optInt("Price");

            tourHour = object.optInt("TourHour");

            tourGroup = object.optString("TourGroup");

            JSONArray descContentArray = object.optJSONArray("DescContent");
            if (descContentArray != null && descContentArray.length() > 0) {
                descContentList = new ArrayList<DescContent>();
                for (int i = 0; i < descContentArray.length(); i++) {
                    descContentList.add(new DescContent(descContentArray.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * A text note with its own text and background colors, alphas and size. The alphas start at 1
     * and 0.1, but optDouble yields NaN for an absent key, so a JSON note without ContentTextAlpha
     * or ContentBackGroundAlpha carries NaN there.
     */
    public class DescNote implements Serializable {

        private String content = "";
        private String contentTextColor = "";
        private double contentTextAlpha = 1;
        private String contentBackGroundColor = "";
        private double contentBackGroundAlpha = 0.1;
        private int contentSize = 12;

        public DescNote() {
            super();
        }

        public String getContent() {
            return content;
        }

        public double getContentBackGroundAlpha() {
            return contentBackGroundAlpha;
        }

        public String getContentBackGroundColor() {
            return contentBackGroundColor;
        }

        public int getContentSize() {
            return contentSize;
        }

        public double getContentTextAlpha() {
            return contentTextAlpha;
        }

        public String getContentTextColor() {
            return contentTextColor;
        }

        public DescNote(JSONObject object) {
            this();

            content = object.optString("Content");

            contentTextColor = object.optString("ContentTextColor");

            contentTextAlpha = object.optDouble("ContentTextAlpha");

            contentBackGroundColor = object.optString("ContentBackGroundColor");

            contentBackGroundAlpha = object.optDouble("ContentBackGroundAlpha");

            contentSize = object.optInt("ContentSize");
        }
    }

    /**
     * One tour in a group, with its list fields, notes, and optional detail plus order data.
     * Prices stay as strings exactly as sent, while sn, nameSize and tourHour read as 0 when
     * absent.
     */
    public class TourTravel implements Serializable {

        private int sn = -1;
        private String tourGroup = "";
        private String name = "";
        private int nameSize = 12;
        private String image = "";
        private String originalPrice = "";
        private String price = "";
        private int tourHour = -1;
        private ArrayList<DescNote> descNoteList = null;
        private TourDetail tourDetail = null;
        private TourOrderInformation tourOrderInformation = null;

        public TourTravel() {
            super();
        }

        public ArrayList<DescNote> getDescNoteList() {
            return descNoteList;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public int getNameSize() {
            return nameSize;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getPrice() {
            return price;
        }

        public int getSn() {
            return sn;
        }

        public TourDetail getTourDetail() {
            return tourDetail;
        }

        public String getTourGroup() {
            return tourGroup;
        }

        public int getTourHour() {
            return tourHour;
        }

        public TourOrderInformation getTourOrderInformation() {
            return tourOrderInformation;
        }

        public TourTravel(JSONObject object) {
            this();

            sn = object.optInt("Sn");

            tourGroup = object.optString("TourGroup");

            name = object.optString("Name");

            nameSize = object.optInt("NameSize");

            image = object.optString("Image");

            originalPrice = object.optString("OrignalPrice");

            price = object.optString("Price");

            tourHour = object.optInt("TourHour");

            JSONArray array = object.optJSONArray("DescNote");
            if (array != null && array.length() > 0) {
                descNoteList = new ArrayList<DescNote>();
                for (int i = 0; i < array.length(); i++) {
                    descNoteList.add(new DescNote(array.optJSONObject(i)));
                }
            }

            // Builds TourDetail when present; a missing one stays null. TourOrderInformation is
            // always built: if its key is missing, optJSONObject returns null and the constructor
            // throws NullPointerException, failing the whole BookingTour.
            if (object.optJSONObject("TourDetail") != null) {
                tourDetail = new TourDetail(object.optJSONObject("TourDetail"));
            }

            tourOrderInformation = new TourOrderInformation(object.optJSONObject("TourOrderInformation"));
        }
    }
}
