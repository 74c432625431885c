/*
 * Holds the car and driver assigned to a ride, filled step by step from server JSON through
 * updateFromJson, updateLocation, updateWidPay and updateChatEnabled, or all at once by the long
 * constructor. updateLocation and updateFromJson both set mid and location, so the later call
 * carrying those keys wins. The map position is a transient LatLng that writeObject and readObject
 * carry by hand as two doubles, with 0,0 standing for no location.
 */
package com.obtetec.GetTaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class CarInfo implements Serializable {

    /**
     * These are public and not final, so any code can change them. DEFAULT_METER is applied by the
     * no-arg constructor.
     */
    public static String DEFAULT_TYPE = "01";

    public static String DEFAULT_METER = "0";

    public transient LatLng location = null;

    private String mid = "";

    private String carId = "";

    private String carBrand = "";

    private String carSubbrand = "";

    private String carNo5 = "";

    private String carColor = "";

    private String applicant = "";

    private String x1Notify = "";

    private String rating = "";

    private String driverImage = "";

    private String licenseImage = "";

    private String carImage = "";

    private String drvDisplay = "";

    private String door = "";

    private String carYear = "";

    private String afltidName = "";

    private String oldTerminal = "";

    private String newMidFlag = "Y";

    private boolean isChatFuncEnabled = false;

    private boolean isWidPay = false;

    private String meter;

    private boolean isExtTaxi = false;

    private String groupId;

    private String type = "";

    private String payHint = "";

    private String payHintFlag = "";

    /**
     * meter and groupId have no initializer, so this constructor is what sets them to
     * DEFAULT_METER and "".
     */
    public CarInfo() {
        meter = DEFAULT_METER;
        groupId = "";
    }

    /**
     * Reads the two doubles in the order writeObject writes them, latitude first. A position with
     * either coordinate exactly 0, such as (25.0, 0.0), comes back as null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        double y = in.readDouble();
        double x = in.readDouble();
        if (y != 0d && x != 0d)
            location = new LatLng(y, x);
    }

    /**
     * Two doubles are written even for a null location, so readObject always finds them after the
     * default fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (location != null) {
            out.writeDouble(location.latitude);
            out.writeDouble(location.longitude);
        } else {
            out.writeDouble(0d);
            out.writeDouble(0d);
        }
    }

    /**
     * Absent keys keep the current mid and location. A missing coordinate reads as 0, which leaves
     * the location as it was.
     */
    public void updateLocation(JSONObject json) {
        mid = json.optString("mid", mid);
        double y = json.optDouble("cary", 0d);
        double x = json.optDouble("carx", 0d);
        if (y != 0d && x != 0d)
            location = new LatLng(y, x);
    }

    /**
     * Most fields fall back to their current value when a key is absent. afltidName, oldTerminal,
     * newMidFlag, meter and isExtTaxi instead reset to "", "", "Y", "" and false, so meter then
     * becomes "" rather than DEFAULT_METER.
     */
    public void updateFromJson(JSONObject json) {
        mid = json.optString("mid", mid);
        double y = json.optDouble("cary", 0d);
        double x = json.optDouble("carx", 0d);
        if (y != 0d && x != 0d)
            location = new LatLng(y, x);
        carId = json.optString("carid", carId);
        carBrand = json.optString("car_brand", carBrand);
        carSubbrand = json.optString("car_subbrand", carSubbrand);
        carNo5 = json.optString("carno5", carNo5);
        groupId = json.optString("groupid", groupId);
        carColor = json.optString("car_color", carColor);
        applicant = json.optString("applicant", applicant);
        x1Notify = json.optString("x1_notify", x1Notify);
        // %.3s keeps at most the first three characters, so a score of "4.567" becomes "4.5" and
        // "5" stays "5".
        rating = String.format("%.3s", json.optString("score", rating));
        // Each picture URL sits under picUrl in its own nested object. A missing object or key
        // keeps the previous URL.
        JSONObject drv_pic = json.optJSONObject("drv_pic");
        if (drv_pic != null)
            driverImage = drv_pic.optString("picUrl", driverImage);
        JSONObject license = json.optJSONObject("license");
        if (license != null)
            licenseImage = license.optString("picUrl", licenseImage);
        JSONObject car_pic = json.optJSONObject("car_pic");
        if (car_pic != null)
            carImage = car_pic.optString("picUrl", carImage);
        drvDisplay = json.optString("drvDisplay", drvDisplay);
        door = json.optString("door", door);
        carYear = json.optString("car_year", carYear);
        afltidName = json.optString("afltid_name", "");
        oldTerminal = json.optString("oldTerminal", "");
        newMidFlag = json.optString("new_mid_flag", "Y");
        meter = json.optString("meter", "");
        // Only the exact string "10" marks an external taxi. Any other value, or no key, gives
        // false.
        isExtTaxi = "10".equals(json.optString("ext_taxi", ""));
    }

    public void updateWidPay(JSONObject json) {
        // True only for "1". A missing widpay key reads as "0" and gives false, even if the flag
        // was true before.
        isWidPay = "1".equals(json.optString("widpay", "0"));
    }

    /**
     * @return the afltidName
     */
    public String getAfltidName() {
        return afltidName;
    }

    /**
     * @return the applicant
     */
    public String getApplicant() {
        return applicant;
    }

    /**
     * @return the carBrand
     */
    public String getCarBrand() {
        return carBrand;
    }

    /**
     * @return the carColor
     */
    public String getCarColor() {
        return carColor;
    }

    /**
     * @return the carId
     */
    public String getCarId() {
        return carId;
    }

    /**
     * @return the carImage
     */
    public String getCarImage() {
        return carImage;
    }

    /**
     * @return the carNo5
     */
    public String getCarNo5() {
        return carNo5;
    }

    /**
     * @return the carSubbrand
     */
    public String getCarSubbrand() {
        return carSubbrand;
    }

    /**
     * @return the carYear
     */
    public String getCarYear() {
        return carYear;
    }

    /**
     * @return the door
     */
    public String getDoor() {
        return door;
    }

    /**
     * @return the driverImage
     */
    public String getDriverImage() {
        return driverImage;
    }

    /**
     * @return the drvDisplay
     */
    public String getDrvDisplay() {
        return drvDisplay;
    }

    /**
     * @return the groupId
     */
    public String getGroupId() {
        return groupId;
    }


    /**
     * @return the licenseImage
     */
    public String getLicenseImage() {
        return licenseImage;
    }

    /**
     * @return the location
     */
    public LatLng getLocation() {
        return location;
    }

    /**
     * @return the meter
     */
    public String getMeter() {
        return meter;
    }

    /**
     * @return the mid
     */
    public String getMid() {
        return mid;
    }

    /**
     * @return the newMidFlag
     */
    public String getNewMidFlag() {
        return newMidFlag;
    }

    /**
     * @return the oldTerminal
     */
    public String getOldTerminal() {
        return oldTerminal;
    }

    /**
     * @return the rating
     */
    public String getRating() {
        return rating;
    }

    /**
     * @return the x1Notify
     */
    public String getX1Notify() {
        return x1Notify;
    }

    /**
     * @return the isChatFuncEnabled
     */
    public boolean isChatFuncEnabled() {
        return isChatFuncEnabled;
    }

    /**
     * @return whether drvDisplay is "plate"
     */
    public boolean isPlateDisplay() {
        return "plate".equals(drvDisplay);
    }

    /**
     * @return the isExtTaxi
     */
    public boolean isExtTaxi() {
        return isExtTaxi;
    }

    /**
     * @return the isWidPay
     */
    public boolean isWidPay() {
        return isWidPay;
    }

    public void updateChatEnabled(JSONObject json) {
        // Follows the same rule as updateWidPay for the chat_fun key: only "1" enables chat, and a
        // missing key disables it.
        this.isChatFuncEnabled = "1".equals(json.optString("chat_fun", "0"));
    }

    /**
     * Sets the listed fields directly without calling the no-arg constructor. meter and groupId
     * stay null, while type, payHint, payHintFlag and the boolean flags keep their initial values.
     */
    public CarInfo(LatLng location, String mid, String carId, String carNo5, String carBrand, String carSubbrand, String carColor, String applicant, String x1Notify, String rating, String driverImage, String licenseImage, String carImage, String drvDisplay, String door, String carYear, String afltidName, String oldTerminal, String newMidFlag) {
        this.location = location;
        this.mid = mid;
        this.carId = carId;
        this.carNo5 = carNo5;
        this.carBrand = carBrand;
        this.carSubbrand = carSubbrand;
        this.carColor = carColor;
        this.applicant = applicant;
        this.x1Notify = x1Notify;
        this.rating = rating;
        this.driverImage = driverImage;
        this.licenseImage = licenseImage;
        this.carImage = carImage;
        this.drvDisplay = drvDisplay;
        this.door = door;
        this.carYear = carYear;
        this.afltidName = afltidName;
        this.oldTerminal = oldTerminal;
        this.newMidFlag = newMidFlag;
    }

    /**
     * Compared with DEFAULT_TYPE.
     */
    public String getType() {
        return type;
    }

    public String getPayHint() {
        return payHint;
    }

    public String getPayHintFlag() {
        return payHintFlag;
    }

    /**
     * A driver is known once the car has a member id.
     */
    public boolean hasDriver() {
        return mid.length() > 0;
    }

}
