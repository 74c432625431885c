/*
 * Holds one place for the taxi app: structured parts (postal code, country, district, street,
 * number), an optional map position, display texts, a visibility flag and optional Guide, Dph and
 * Danger extras. Instances are built from explicit values or from JSON. That JSON is the flat
 * format that fromJson reads and toJson writes, a place object with AddressComponent, Location and
 * PlaceExtra, or a geocoder result chosen by MapApiType. Because latLng is transient, writeObject
 * and readObject carry the position by hand as two doubles. Display text falls back from full, to
 * address, to the bare concatenation in toString.
 */
package com.obtetec.GetTaxi.data;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.util.MapApiType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable {
    /**
     * Set only by the place-JSON constructor (key "Spr") and the longest constructor; fromJson and
     * toJson neither read nor write it, so it is lost on a JSON round trip.
     */
    private boolean specialRegion;
    /**
     * Empty-string defaults keep the getters and toString free of null unless a constructor is
     * passed null explicitly.
     */
    private String postalCode = "", country = "", district = "", street = "", number = "";
    /**
     * Null means no known position. Being transient, it is skipped by defaultWriteObject and is
     * carried by writeObject and readObject instead.
     */
    public transient LatLng latLng = null;
    /**
     * precise defaults to "1", but fromJson stores "" when the key is missing and the place
     * constructor stores "1" or "0".
     */
    private String address = "", full = "", name = "", navi = "", desc = "", precise = "1";
    private Guide guide = null;
    private Dph dph = null;
    private boolean visible = true;

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Filled only from PlaceExtra.App.PageId or the longest constructor, and is not part of the
     * toJson output.
     */
    private String pageId = "";
    private Danger danger = null;

    /**
     * Used by fromJson, which then assigns every field it reads; the public constructors chain to
     * it as well.
     */
    private Address() {
    }

    /**
     * Keeps order and size, so an address without a position contributes a null entry at the same
     * index.
     */
    public static ArrayList<LatLng> toLatLngs(ArrayList<Address> addresses) {
        ArrayList<LatLng> res = new ArrayList<>(addresses.size());
        for (Address ad : addresses) {
            res.add(ad.getLatLng());
        }
        return res;
    }

    /**
     * Returns null, not an empty list, both for a null or empty array and when any element fails
     * to parse. A single bad element, such as one that is not an object, discards the whole
     * result.
     */
    public static ArrayList<Address> fromJsonArray(JSONArray jsonArray) {

        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<Address> res = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    res.add(fromJson(jo));
                }
                return res;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Any exception, whether from toJson or from a null list or null entry, yields an empty array
     * rather than a partial one.
     */
    public static JSONArray toJsonArray(ArrayList<Address> addresses) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Address ad : addresses) {
                jsonArray.put(ad.toJson());
            }
            return jsonArray;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static Address fromJson(JSONObject jo) {
        Address address = new Address();
        address.postalCode = jo.optString("postalCode", "");
        address.country = jo.optString("country", "");
        address.district = jo.optString("district", "");
        address.street = jo.optString("street", "");
        address.number = jo.optString("number", "");
        // optDouble yields NaN when a key is absent, so a missing lat or lng leaves latLng null,
        // as does an explicit 0 on either axis.
        double lat = jo.optDouble("lat");
        double lng = jo.optDouble("lng");
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && lat != 0 && lng != 0) {
            address.latLng = new LatLng(lat, lng);
        }
        // optString with a fallback keeps these fields non-null even when a key is absent.
        address.address = jo.optString("address", "");

        // "display" wins over "full" when both exist; toJson writes "display", so its own output
        // reads back into full.
        address.full = jo.optString(!jo.has("display") ? "full" : "display", "");
        String visible = jo.optString("visible", "1");
        // Only the exact string "0" hides the address; a missing key, "1" or any other value
        // leaves it visible.
        address.visible = !"0".equals(visible);
        address.name = jo.optString("name", "");
        address.navi = jo.optString("navi", "");
        address.desc = jo.optString("desc", "");
        // Unlike the field default of "1", a missing key gives "".
        address.precise = jo.optString("precise", "");
        // Each extra is built only when its key holds a JSON object; otherwise it stays null.
        final JSONObject obGuide = jo.optJSONObject("Guide");
        if (obGuide != null) {
            address.guide = new Guide(obGuide);
        }
        final JSONObject objDph = jo.optJSONObject("Dph");
        if (objDph != null) {
            address.dph = new Dph(objDph);
        }
        final JSONObject objDanger = jo.optJSONObject("Danger");
        if (objDanger != null) {
            address.danger = new Danger(objDanger);
        }

        return address;
    }

    /**
     * Must read the two doubles in the same order writeObject wrote them. A null position was
     * stored as (0, 0), so (0, 0) is read back as null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        final double lat = in.readDouble();
        final double lng = in.readDouble();
        latLng = (lat != 0 || lng != 0) ? new LatLng(lat, lng) : null;
    }

    /**
     * Writes the default fields first and then exactly two doubles, which readObject reads back in
     * the same order. A null position is written as (0, 0) so that the stream layout never
     * changes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (latLng != null) {
            out.writeDouble(latLng.latitude);
            out.writeDouble(latLng.longitude);
        } else {
            out.writeDouble(0);
            out.writeDouble(0);
        }
    }

    /**
     * Produces the flat format that fromJson reads. The position is written as two strings and
     * only when it is known; fromJson's optDouble parses those strings back. specialRegion and
     * pageId are not written.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject jo = new JSONObject();
        jo.put("postalCode", postalCode);
        jo.put("country", country);
        jo.put("district", district);
        jo.put("street", street);
        jo.put("number", number);
        if (latLng != null) {
            jo.put("lat", String.valueOf(latLng.latitude));
            jo.put("lng", String.valueOf(latLng.longitude));
        }
        // Written under "display", the key fromJson checks first.
        jo.put("display", full);
        jo.put("address", address);
        jo.put("visible", visible ? "1" : "0");
        jo.put("name", name);
        jo.put("navi", navi);
        jo.put("desc", desc);
        jo.put("precise", precise);
        // These keys match the ones Guide(JSONObject) reads, so a guide survives the round trip.
        if (guide != null) {
            final JSONObject objGuide = new JSONObject();
            objGuide.put("DriverMemo", guide.getDriverMsg());
            objGuide.put("CustomMemo", guide.getUserMsg());
            objGuide.put("GuideUrl", guide.getGuideUrl());
            jo.put("Guide", objGuide);
        }
        // The capitalised keys match what Dph(JSONObject) checks first; "url" is lower-case and
        // relies on that constructor's fallback.
        if (dph != null) {
            final JSONObject objDph = new JSONObject();
            objDph.put("Cond", dph.getCond());
            objDph.put("CondFlag", dph.getCondFlag());
            objDph.put("DynamicFlag", dph.getDynamicFlag());
            objDph.put("DynamicFlagFlag", dph.getDynamicFlagFlag());
            objDph.put("Alert", dph.getAlert());
            objDph.put("FleetId", dph.getFleetId());
            objDph.put("FleetIdFlag", dph.isFleetIdFlag());
            objDph.put("url", dph.getUrl());
            jo.put("Dph", objDph);
        }
        // Key names match Danger(JSONObject), which reads AbortTime back with optInt.
        if (danger != null) {
            final JSONObject objDanger = new JSONObject();
            objDanger.put("Action", danger.getAction());
            objDanger.put("PreMessage", danger.getPreMessage());
            objDanger.put("PostMessage", danger.getPostMessage());
            objDanger.put("StartTime", danger.getStartTime());
            objDanger.put("EndTime", danger.getEndTime());
            objDanger.put("AbortTime", danger.getAbortTime());
            jo.put("Danger", objDanger);
        }
        return jo;
    }

    /**
     * Uses the address text if it is non-empty; otherwise it falls back to toString. For example,
     * with address "" and parts "A", "B", "C", "12", the result is "ABC12".
     */
    public String getAddressText() {
        if (address.length() > 0) {
            return address;
        } else {
            return toString();
        }
    }

    public String getCountry() {
        return country;
    }

    public Danger getDanger() {
        return danger;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Fallback chain: full, then address, then the toString concatenation.
     */
    public String getFullAddress() {
        if (full.length() > 0) {
            return full;
        } else {
            return getAddressText();
        }
    }

    public String getDistrict() {
        return district;
    }

    public Dph getDph() {
        return dph;
    }

    public Guide getGuide() {
        return guide;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getName() {
        return name;
    }

    public String getNavi() {
        return navi;
    }

    public String getNumber() {
        return number;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPrecise() {
        return precise;
    }

    public String getStreet() {
        return street;
    }

    /**
     * True only when a Dph exists and its fleetId is exactly "B320". The null check covers a Dph
     * built from a null object, which leaves fleetId null.
     */
    public boolean isB320Dph() {
        return dph != null && dph.getFleetId() != null && dph.getFleetId().equals("B320");
    }

    public boolean isB330Dph() {
        return dph != null && dph.getFleetId() != null && dph.getFleetId().equals("B330");
    }

    public boolean isSpecialRegion() {
        return specialRegion;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Copies only postalCode, country, district and street, turning null into "". Number,
     * position, texts and extras stay as they were, and a null argument changes nothing.
     */
    public void copyFrom(Address address) {
        if (address != null) {
            postalCode = address.postalCode != null ? address.postalCode : "";
            this.country = address.country != null ? address.country : "";
            this.district = address.district != null ? address.district : "";
            this.street = address.street != null ? address.street : "";
        }
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFull(String full) {
        this.full = full;
    }

    @Override
    public String toString() {
        // Parts are joined with no separator, so "A", "B", "C", "12" becomes "ABC12".
        return String.format("%s%s%s%s", country, district, street, number);
    }

    /**
     * Creates an address that is always visible.
     */
    public Address(String address, LatLng latLng) {
        this(address, latLng, true);
    }

    /**
     * Sets both address and full to the same text; every other field keeps its default, including
     * precise "1".
     */
    public Address(String address, LatLng latLng, boolean visible) {
        this();
        this.address = address;
        full = address;
        this.latLng = latLng;
        this.visible = visible;
        name = "";
        desc = "";
    }

    /**
     * Stores every argument as given, with no null replacement; pageId and specialRegion keep
     * their defaults.
     */
    public Address(String full, LatLng latLng, String address, boolean visible, String navi, String name, String desc, String country, String district, String street, String number, String precise, String postalCode, Guide guide, Dph dph, Danger danger) {
        this();
        this.latLng = latLng;
        this.address = address;
        this.full = full;
        this.visible = visible;
        this.name = name;
        this.navi = navi;
        this.desc = desc;
        this.country = country;
        this.district = district;
        this.street = street;
        this.number = number;
        this.precise = precise;
        this.postalCode = postalCode;
        this.guide = guide;
        this.dph = dph;
        this.danger = danger;
    }

    public Address(String full, String address, LatLng latLng, String name, String postalCode, String country, String district, String content) {
        this();
        this.full = full;
        this.address = address;
        this.latLng = latLng;
        this.name = name;
        this.postalCode = postalCode;
        this.country = country;
        this.district = district;
    }
    /**
     * address stays "", so getAddressText falls through to the toString concatenation.
     */
    public Address(String full, LatLng latLng, String name, String postalCode, String country, String district) {
        this();
        this.full = full;
        this.latLng = latLng;
        this.name = name;
        this.postalCode = postalCode;
        this.country = country;
        this.district = district;
    }

    public Address(String address, String full, String name, String postalCode, String country, String district, String street, String number, LatLng latLng, String navi, boolean visible, String desc, String precise, Guide guide, Dph dph, String pageId, Danger danger, boolean specialRegion) {
        this();
        this.address = address;
        this.full = full;
        this.name = name;
        this.postalCode = postalCode;
        this.country = country;
        this.district = district;
        this.street = street;
        this.number = number;
        this.latLng = latLng;
        this.navi = navi;
        this.visible = visible;
        this.desc = desc;
        this.precise = precise;
        this.guide = guide;
        this.dph = dph;
        this.pageId = pageId;
        this.danger = danger;
        this.specialRegion = specialRegion;
    }

    /**
     * Reads the place format. String fields use their current "" value as the optString fallback,
     * so missing keys leave them empty.
     */
    public Address(JSONObject place) throws JSONException {
        this();

        final JSONObject addressComponent = place.optJSONObject("AddressComponent");
        final JSONObject location = place.optJSONObject("Location");
        if (addressComponent != null) {
            postalCode = addressComponent.optString("PostalCode", postalCode);
            // The "City" value is stored in the country field and "CityArea" in district.
            country = addressComponent.optString("City", country);
            district = addressComponent.optString("CityArea", district);
            street = addressComponent.optString("Street", street);
            number = addressComponent.optString("StreetNumber", number);
        }

        if (location != null) {
            // getDouble throws JSONException when Lat or Lng is missing or not numeric, which
            // aborts construction. Without a Location object, latLng stays null.
            latLng = new LatLng(location.getDouble("Lat"), location.getDouble("Lng"));
        }

        address = place.optString("Address", address);
        full = place.optString("Full", full);
        name = place.optString("Name", name);
        desc = place.optString("Desc", desc);
        navi = place.optString("Navi", navi);
        // Stores "1" unless Precise is explicitly false, so a missing key counts as precise.
        precise = place.optBoolean("Precise", true) ? "1" : "0";
        specialRegion = place.optBoolean("Spr", specialRegion);

        final JSONObject placeExtra = place.optJSONObject("PlaceExtra");
        // When PlaceExtra is present, a Guide and a Dph are always created, even if their
        // sub-objects are absent. Guide(null) keeps "" fields, but Dph(null) leaves its strings
        // null.
        if (placeExtra != null) {
            final JSONObject objGuide = placeExtra.optJSONObject("Guide");
            guide = new Guide(objGuide);

            final JSONObject objDph = placeExtra.optJSONObject("Dph");
            dph = new Dph(objDph);

            final JSONObject objApp = placeExtra.optJSONObject("App");
            if (objApp != null) {
                // With no fallback given, optString returns "" when PageId is missing.
                pageId = objApp.optString("PageId");
            }

            final JSONObject objDanger = placeExtra.optJSONObject("Danger");
            // Danger(JSONObject) has no null check of its own, so the guard here is required.
            if (objDanger != null) {
                danger = new Danger(objDanger);
            }
        }
    }

    /**
     * Dispatch settings attached to an address. Each field can be read from either a capitalised
     * key or a snake_case key.
     */
    public static class Dph implements Serializable {
        private String cond;
        private boolean condFlag;
        private String dynamicFlag;
        private boolean dynamicFlagFlag;
        private String alert;
        private String url;
        private String fleetId;

        public String getAlert() {
            return alert;
        }

        public String getCond() {
            return cond;
        }

        public String getDynamicFlag() {
            return dynamicFlag;
        }

        public String getFleetId() {
            return fleetId;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the primitive flag boxed as a Boolean, so it is never null.
         */
        public Boolean getCondFlag() {
            return condFlag;
        }

        public Boolean getDynamicFlagFlag() {
            return dynamicFlagFlag;
        }

        private boolean fleetIdFlag;

        public boolean isFleetIdFlag() {
            return fleetIdFlag;
        }

        /**
         * Unlike Dph(null), this constructor gives every string "" and every flag false.
         */
        public Dph() {
            cond = "";
            condFlag = false;
            dynamicFlag = "";
            dynamicFlagFlag = false;
            alert = "";
            url = "";
            fleetId = "";
            fleetIdFlag = false;
        }

        public Dph(String cond, boolean condFlag, String dynamicFlag, boolean dynamicFlagFlag, String fleetId, boolean fleetIdFlag, String alert, String url) {
            this.cond = cond;
            this.condFlag = condFlag;
            this.dynamicFlag = dynamicFlag;
            this.dynamicFlagFlag = dynamicFlagFlag;
            this.fleetId = fleetId;
            this.fleetIdFlag = fleetIdFlag;
            this.alert = alert;
            this.url = url;
        }

        /**
         * For each field, the capitalised key is read when it is present, and the snake_case key
         * is read otherwise. A null argument leaves the strings null and the flags false.
         */
        public Dph(JSONObject objDph) {
            if (objDph != null) {
                cond = objDph.optString(!objDph.has("Cond") ? "dispatch_cond" : "Cond");
                condFlag = objDph.optBoolean(!objDph.has("CondFlag") ? "dispatch_cond_flag" : "CondFlag");
                dynamicFlag = objDph.optString(!objDph.has("DynamicFlag") ? "dynamic_flag" : "DynamicFlag");
                // The capitalised key is read as a boolean, while the snake_case key counts only
                // when its text is "1". For example, {"dynamic_flag_flag":"1"} gives true and
                // {"dynamic_flag_flag":"true"} gives false. condFlag instead reads both of its
                // keys with optBoolean.
                dynamicFlagFlag = objDph.has("DynamicFlagFlag") ? objDph.optBoolean("DynamicFlagFlag") : objDph.optString("dynamic_flag_flag").equals("1");
                alert = objDph.optString(!objDph.has("Alert") ? "successAlert" : "Alert");
                // Reads "Url" when present; otherwise the "url" key that toJson writes.
                url = objDph.optString(!objDph.has("Url") ? "url" : "Url");
                fleetId = objDph.optString(!objDph.has("FleetId") ? "fleet_id" : "FleetId");
                fleetIdFlag = objDph.has("FleetIdFlag") ? objDph.optBoolean("FleetIdFlag") : objDph.optString("fleet_id_flag").equals("1");
            }
        }
    }

    public static class Guide implements Serializable {
        private String driverMsg = "";
        private String userMsg = "";
        private String guideUrl = "";

        public String getDriverMsg() {
            return driverMsg;
        }

        public String getGuideUrl() {
            return guideUrl;
        }

        public String getUserMsg() {
            return userMsg;
        }

        public Guide() {
        }

        public Guide(String driverMsg, String userMsg, String guideUrl) {
            this();
            this.driverMsg = driverMsg;
            this.userMsg = userMsg;
            this.guideUrl = guideUrl;
        }

        /**
         * A null object keeps all three messages as "".
         */
        public Guide(JSONObject obGuide) {
            this();
            if (obGuide != null) {
                driverMsg = obGuide.optString("DriverMemo");
                userMsg = obGuide.optString("CustomMemo");
                guideUrl = obGuide.optString("GuideUrl");
            }
        }
    }

    public static class Danger implements Serializable {

        private String action = "";
        private String preMessage = "";
        private String postMessage = "";
        private String startTime = "";
        private String endTime = "";
        private int abortTime = 0;

        public int getAbortTime() {
            return abortTime;
        }

        public String getAction() {
            return action;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPostMessage() {
            return postMessage;
        }

        public String getPreMessage() {
            return preMessage;
        }

        public String getStartTime() {
            return startTime;
        }

        public Danger() {
        }

        public Danger(String action, String preMessage, String postMessage, String startTime, String endTime, int abortTime) {
            this();
            this.action = action;
            this.preMessage = preMessage;
            this.postMessage = postMessage;
            this.startTime = startTime;
            this.endTime = endTime;
            this.abortTime = abortTime;
        }

        /**
         * The argument must not be null. Missing keys give "" for the strings and 0 for AbortTime.
         */
        public Danger(JSONObject objDanger) {
            action = objDanger.optString("Action");
            preMessage = objDanger.optString("PreMessage");
            postMessage = objDanger.optString("PostMessage");
            startTime = objDanger.optString("StartTime");
            endTime = objDanger.optString("EndTime");
            abortTime = objDanger.optInt("AbortTime");
        }
    }

    /**
     * Builds an address from one geocoder result of the given provider. A provider value matching
     * neither case leaves all defaults, and a null type throws.
     */
    public Address(JSONObject jo, MapApiType type) throws JSONException {
        this();
        switch (type) {
            case google:
                // getJSONArray and getJSONObject throw JSONException when these required parts are
                // absent, which aborts construction.
                JSONArray joAddrArr = jo.getJSONArray("address_components");
                JSONObject obGeo = jo.getJSONObject("geometry");
                JSONObject location = obGeo.getJSONObject("location");

                // A component can list several types, and each matching type assigns its field.
                // When two components share a type, the later one overwrites the earlier.
                for (int i = 0; i < joAddrArr.length(); i++) {
                    JSONObject addrObject = joAddrArr.getJSONObject(i);
                    JSONArray types = addrObject.getJSONArray("types");
                    for (int j = 0; j < types.length(); j++) {
                        String componentType = types.getString(j);
                        switch (componentType) {
                            case "postal_code":
                                postalCode = addrObject.optString("long_name", "");
                                break;
                            // The level-1 area is stored in the country field.
                            case "administrative_area_level_1":
                                //國家
                                country = addrObject.optString("long_name", "");
                                break;
                            case "administrative_area_level_2":
                                // Level 2 fills country only while it is still empty; a level 1
                                // component overwrites it.
                                if (country == null || country.length() == 0) {
                                    country = addrObject.optString("long_name", "");
                                }
                                break;
                            case "administrative_area_level_3":
                                //區域
                                district = addrObject.optString("long_name", "");
                                break;
                            case "route":
                                //街道
                                street = addrObject.optString("long_name", "");
                                break;
                            case "street_number":
                                //本番地
                                String number = addrObject.optString("long_name", "");
                                // Appends "號" unless the number already ends with it. For example,
                                // "12" becomes "12號", "12號" is unchanged and "" stays "".
                                if (number.length() > 0 && !"號".equals(number.substring(number.length() - 1))) {
                                    number += "號";
                                }
                                this.number = number;
                                break;
                        }
                    }
                }
                // The position is always set here and comes from geometry.location.
                latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));

                break;

            case here:
                final JSONObject obDisplayPosition = jo.getJSONObject("DisplayPosition");
                final JSONObject obAddress = jo.getJSONObject("Address");
                postalCode = obAddress.optString("PostalCode", "");
                // This provider's "County" value is stored in the country field.
                country = obAddress.optString("County", "");
                district = obAddress.optString("District", "");
                street = obAddress.optString("Street", "");
                String houseNumber = obAddress.optString("HouseNumber", "");//本番地
                // Applies the same "號" suffix rule as the other provider.
                houseNumber = houseNumber.length() > 0 && !"號".equals(houseNumber.substring(houseNumber.length() - 1)) ? houseNumber + "號" : houseNumber;
                number = houseNumber;
                latLng = new LatLng(obDisplayPosition.getDouble("Latitude"), obDisplayPosition.getDouble("Longitude"));
                break;
        }
    }
}
