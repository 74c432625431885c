/*
 * Holds the signed-in member's account, profile and per-session server values, restoring them from
 * the "PickTeam" shared preferences. The resources-only constructor reads stored login fields and
 * the saved "member_profile" JSON through parseProfile, which both fills profile fields and writes
 * that JSON back to preferences. The JSON constructor first runs that restore, then overwrites
 * account fields from a server login reply and parses the sidebar. The copy constructor carries
 * identity and profile fields only. Most other members are getters and setters, several of them
 * aliases that read the same field.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class  MemberInfo {
    public String phone;
    public String shortPhone;
    public String password;
    public String group;
    public String enterpriseId;
    public String fmName;
    public String name;
    public String sex;
    public String yearOfBirth;
    public String monthOfBirth;
    public String email;
    /**
     * Starts false; set from "EmailConfirmed" in parseEmailStatus, directly by setEmailConfirmed,
     * or copied by the copy constructor.
     */
    public boolean emailConfirmed;
    /**
     * Kept as a boolean but read from, and reported back as, "1" or "0" (parseProfile,
     * getGroupHunting).
     */
    public boolean groupHunting;
    /**
     * Null until parseSidebar receives an array; entries that fail to build are left out.
     */
    public ArrayList<SidebarItem> sidebarItems;
    public boolean sidebarReady;
    public String recharge;
    public String payment;
    /**
     * Static, so all instances share it; getSexName reloads it from resources on every call.
     */
    public static String[] genderNames = null;
    public Resources resources;
    /**
     * Numeric text set only by the JSON constructor, defaulting to "3600"; the other constructors
     * leave it null.
     */
    public String chatTimeout;
    public String pickup;
    public String destination;
    public String remark;
    public String complain;
    public String note;
    /**
     * Compared as a string by isAdminRole and isDriverRole; null unless a server reply or copy set
     * it.
     */
    public String role;
    public String alertTitle;
    public String alertText;
    public String serviceArea;
    public String testApi;
    public ArrayList<PayCouponBean> coupons;
    public ArrayList<FavoriteBean> favorites;
    /** The last message the server sent for the member (for example why booking is refused). */
    public String message;
    /** The reimburse (signing bill) apply page, fetched on demand and kept for this run. */
    public String reimburseUrl;
    /** A deep-link page bundle still waiting to be opened; the map screen clears it. */
    public Bundle pendingScheme;
    /** The status of the last credit log reply. */
    public String creditStatus;
    /** LastSn of the last point statement page: where the next page starts. */
    public String lastSn;
    /**
     * Index-aligned with the menu_setting_member_nickname_array resource: code i maps to name i in
     * getSexName.
     */
    public static final String[] GENDER_CODES = new String[]{"M", "F", "O"};

    public MemberInfo(Resources resources) {
        this.resources = resources;
        this.phone = TaxiApp.getInstance().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("phone", "");
        this.shortPhone = TaxiApp.getInstance().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("short_phone", "");
        // Every occurrence of "_-_" is removed from the stored password before it is kept.
        this.password = TaxiApp.getInstance().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("password", "").replace("_-_", "");
        // Without a stored group, "B002" is used, the same default the JSON constructor applies.
        this.group = TaxiApp.getInstance().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("group", "B002");
        this.enterpriseId = TaxiApp.getInstance().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("enterprise_id", "");
        // Profile defaults; the parseProfile call below replaces them when the stored profile
        // parses.
        this.fmName = "";
        this.name = "";
        this.sex = "M";
        this.yearOfBirth = "";
        this.monthOfBirth = "";
        this.email = "";
        this.groupHunting = true;
        this.emailConfirmed = false;
        this.favorites = new ArrayList();

        try {
            // With no stored profile the text "{}" parses to an empty object, so parseProfile sets
            // each profile field to its default and saves "{}" back. Stored text that is not valid
            // JSON throws here; the catch keeps the defaults above and skips the Preferences phone
            // write.
            JSONObject profile = new JSONObject(TaxiApp.getInstance().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("member_profile", "{}"));
            this.parseProfile(profile);
            Preferences.getInstance().put("phone", this.phone);
        } catch (JSONException ignored) {
        }

        // These session values are reset whatever the profile held; the JSON constructor fills
        // most of them from the server reply.
        this.complain = "";
        this.alertTitle = "";
        this.alertText = "";
        this.sidebarItems = null;
        this.sidebarReady = false;
        this.recharge = "";
        this.payment = "";
    }

    /**
     * A member without a phone number uses the app as a guest: nothing is stored for them and the
     * member-only pages stay closed.
     */
    public boolean isGuest() {
        return this.phone == null || this.phone.length() == 0;
    }

    public boolean hasEmail() {
        return this.email != null && this.email.length() > 0;
    }

    public String getMessage() {
        return this.message;
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }

    // Other names the callers use for the message, the names and the e-mail state.
    public String getErrorMessage() {
        return this.message;
    }

    public String getBookingMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLastName() {
        return this.fmName;
    }

    public String getFamilyName() {
        return this.fmName;
    }

    public String getFirstName() {
        return this.name;
    }

    public String getGivenName() {
        return this.name;
    }

    public boolean isEmailVerified() {
        return this.emailConfirmed;
    }

    public String getReimburseUrl() {
        return this.reimburseUrl;
    }

    public void setReimburseUrl(String reimburseUrl) {
        this.reimburseUrl = reimburseUrl;
    }

    public void setCreditStatus(String creditStatus) {
        this.creditStatus = creditStatus;
    }

    public void setLastSn(String lastSn) {
        this.lastSn = lastSn;
    }

    public void setPendingScheme(Bundle scheme) {
        this.pendingScheme = scheme;
    }

    /**
     * Takes the member defaults of the call-car company setting (login "callcar_info" "setting");
     * a key that is absent keeps the current value, and a null setting changes nothing.
     */
    public void applyCallCarSetting(JSONObject setting) {
        if (setting == null) {
            return;
        }
        this.pickup = setting.optString("pickup", this.pickup);
        this.destination = setting.optString("destination", this.destination);
        this.remark = setting.optString("remark", this.remark);
        this.note = setting.optString("note", this.note);
        this.serviceArea = setting.optString("service_area", this.serviceArea);
    }

    public boolean isSidebarReady() {
        return this.sidebarReady;
    }

    public boolean isEmailConfirmed() {
        return this.emailConfirmed;
    }

    /**
     * Exact string match, so a null role gives false.
     */
    public boolean isAdminRole() {
        return "99".equals(this.role);
    }

    public void setMonthOfBirth(String month) {
        this.monthOfBirth = month;
    }

    public void setYearOfBirth(String year) {
        this.yearOfBirth = year;
    }

    public void setPickup(String userAddress) {
        this.pickup = userAddress;
    }

    public void setDestination(String userAddress) {
        this.destination = userAddress;
    }

    public void setCoupons(ArrayList<PayCouponBean> coupons) {
        this.coupons = coupons;
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * A null array leaves sidebarItems as it was. Otherwise the list is replaced, and an entry
     * whose object read or SidebarItem construction throws is skipped: a 5-entry array with one
     * bad entry yields 4 items.
     */
    public final void parseSidebar(JSONArray items) {
        if (items == null) {
            return;
        }

        int itemCount = items.length();
        this.sidebarItems = new ArrayList<>(itemCount);
        for (int i = 0; i < itemCount; ++i) {
            try {
                SidebarItem item = new SidebarItem(items.getJSONObject(i));
                this.sidebarItems.add(item);
            } catch (Exception ignored) {
            }
        }
    }

    public void setSidebarReady(boolean sidebarReady) {
        this.sidebarReady = sidebarReady;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * A missing "Email" clears the address to "". "EmailConfirmed" counts as confirmed only when
     * it is exactly "1", so a missing key or "0" gives false.
     */
    public void parseEmailStatus(JSONObject status) {
        this.email = status.optString("Email", "");
        this.emailConfirmed = "1".equals(status.optString("EmailConfirmed", "0"));
    }

    public void setEmailConfirmed(boolean confirmed) {
        this.emailConfirmed = confirmed;
    }

    /**
     * Missing keys fall back to fixed defaults rather than keeping current values, so a partial
     * profile resets every field it leaves out.
     */
    public void parseProfile(JSONObject profile) {
        this.fmName = profile.optString("fm_name", "");
        this.name = profile.optString("name", "");
        this.yearOfBirth = profile.optString("year_of_birth", "");
        this.monthOfBirth = profile.optString("month_of_birth", "");
        this.sex = profile.optString("sex", "M");
        // An absent "group_hunting" counts as "1", so group hunting defaults to on.
        this.groupHunting = "1".equals(profile.optString("group_hunting", "1"));
        JSONArray addrs = profile.optJSONArray("addrs");
        // Without "addrs" the favorites list is kept; with it, the list is replaced even when
        // every entry fails.
        if (addrs != null) {
            int addrCount = addrs.length();
            this.favorites = new ArrayList<>(addrCount);

            for (int i = 0; i < addrCount; ++i) {
                try {
                    JSONObject address = addrs.getJSONObject(i);
                    // "coor" holds longitude at index 0 and latitude at index 1, so
                    // ["10.5","20.25"] becomes LatLng(20.25, 10.5). A missing key or non-numeric
                    // text throws; the error is reported and only that address is dropped.
                    JSONArray coordinate = address.getJSONArray("coor");
                    this.favorites.add(new FavoriteBean("", "",
                            new Address(address.getString("addr"),
                                    new LatLng(Double.parseDouble(coordinate.getString(1)),
                                            Double.parseDouble(coordinate.getString(0))))));
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
            }
        }

        // Writing the profile back is how the resources-only constructor restores it on the next
        // start; it also runs when that constructor parses the stored copy.
        TaxiApp.getInstance().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("member_profile", profile.toString()).apply();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public ArrayList<FavoriteBean> getFavorites() {
        return this.favorites;
    }

    public String getAlertText() {
        return this.alertText;
    }

    public String getAlertTitle() {
        return this.alertTitle;
    }

    public String getMonthOfBirth() {
        return this.monthOfBirth;
    }

    public String getYearOfBirth() {
        return this.yearOfBirth;
    }

    public String getPickup() {
        return this.pickup;
    }

    public String getDestination() {
        return this.destination;
    }

    /**
     * Integer.valueOf throws NumberFormatException on null or non-numeric text, so this needs the
     * value the JSON constructor sets; "3600" gives 3600.
     */
    public int getChatTimeout() {
        return Integer.valueOf(chatTimeout);
    }

    public String getComplain() {
        return this.complain;
    }

    public ArrayList<PayCouponBean> getCoupons() {
        return this.coupons;
    }

    public String getEnterpriseId() {
        return this.enterpriseId;
    }

    public String getFmName() {
        return this.fmName;
    }

    public String getGroup() {
        return this.group;
    }

    /**
     * Converts back to the "1"/"0" form that parseProfile reads.
     */
    public String getGroupHunting() {
        return this.groupHunting ? "1" : "0";
    }

    public String getEmail() {
        return this.email;
    }

    public String getName() {
        return this.name;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getRecharge() {
        return this.recharge;
    }

    public String getPayment() {
        return this.payment;
    }

    public String getShortPhone() {
        return this.shortPhone;
    }

    public String getTestApi() {
        return this.testApi;
    }

    public String getSex() {
        return this.sex;
    }

    /**
     * Finds the member's code in GENDER_CODES and returns the resource name at the same index: sex
     * "F" matches index 1 and returns the second array entry. An unmatched code returns an empty
     * string, and a null sex throws at equals.
     */
    public String getSexName() {
        genderNames = resources.getStringArray(R.array.menu_setting_member_nickname_array);
        for (int i = 0; i < GENDER_CODES.length; i++) {
            if (sex.equals(GENDER_CODES[i])) {
                return genderNames[i];
            }
        }
        return "";
    }

    public String getServiceArea() {
        return this.serviceArea;
    }

    /**
     * Exact string match, so a null role gives false.
     */
    public boolean isDriverRole() {
        return "44".equals(this.role);
    }

    /**
     * Builds from a server login reply on top of the stored state loaded by this(resources).
     * "phone", "short_phone", "password" and "role" are required: getString throws JSONException
     * when any is missing, aborting construction. The other keys fall back to defaults.
     */
    public MemberInfo(Resources resources, JSONObject json) throws JSONException {
        this(resources);
        this.resources = resources;
        // Captures the stored phone before the reply replaces it, for the comparison below.
        String oldPhone = this.phone;

        this.phone = json.getString("phone");
        String newPhone = this.phone;
        try {
            // Logs a "diffPhone" analytics event only when a phone was stored and the server's
            // phone differs, so a first login with nothing stored logs nothing. Failures here are
            // reported without stopping construction.
            if (oldPhone.length() > 0 && !oldPhone.equals(newPhone)) {
                Bundle bundle = new Bundle();
                bundle.putString("originPhone", oldPhone);
                bundle.putString("serverPhone", newPhone);
                FirebaseAnalytics.getInstance(TaxiApp.getInstance()).logEvent("diffPhone", bundle);
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }

        this.shortPhone = json.getString("short_phone");
        this.password = json.getString("password");
        this.role = json.getString("role");
        this.group = json.optString("group", "B002");
        this.enterpriseId = json.optString("enterprise_id", "");
        this.testApi = json.optString("test_api", "");
        this.alertTitle = json.optString("alert_title", "");
        this.alertText = json.optString("alert_text", "");

        Preferences.getInstance().put("phone", this.phone);

        this.complain = json.optString("complain", "");
        this.chatTimeout = json.optString("chat_timeout", "3600");
        // A missing "sidebar" leaves sidebarItems null, as this(resources) set it.
        this.parseSidebar(json.optJSONArray("sidebar"));
        this.recharge = json.optString("recharge", "");
    }

    /**
     * Copies identity and profile fields only, without reading preferences. favorites is the same
     * list object, so edits through either instance show in both. Session values such as message,
     * coupons, sidebar, chatTimeout and pickup stay at Java defaults (null or false).
     */
    public MemberInfo(Resources resources, MemberInfo other) {
        this.resources = resources;
        this.phone = other.phone;
        this.password = other.password;
        this.shortPhone = other.shortPhone;
        this.group = other.group;
        this.enterpriseId = other.enterpriseId;
        this.fmName = other.fmName;
        this.name = other.name;
        this.sex = other.sex;
        this.yearOfBirth = other.yearOfBirth;
        this.monthOfBirth = other.monthOfBirth;
        this.email = other.email;
        this.emailConfirmed = other.emailConfirmed;
        this.groupHunting = other.groupHunting;
        this.role = other.role;
        this.favorites = other.favorites;
    }
}
