/*
 * Part of the backend stand-in (see Backend): the coupon and referral service. Its own promo codes
 * (OFFERS), each member's coupons (listed through the /redir gateway's sp_cpn_get_coupon_s by kind, D a call's: every kind, and
 * state: "0" usable, "1" used or expired), each member's own referral code with the share texts that the
 * login hands the app (param recomm_title, mail_body), the coupons' call conditions (coupon_switch) and
 * who used each referral code. A code redeemed (promocode) gives the member its coupon once; a friend's
 * referral code also puts the member on the friend's invitation record (InviteQry.ashx, InviteCount.ashx),
 * which makes that friend a brand ambassador of the referral promotion (pids) and one of the friends that the
 * invitation screen lists with the phone's contacts (FriendList.ashx), and the service pushes the
 * news to that friend (referralPush, which a test hands the app). A friend's phone redeems a code by a
 * test's call redeem(phone, code); a coupon is used when a ride pays with it: a test's call
 * use(phone, coupon). After a test's outage() the code service answers nothing. The ad service's benefit
 * ads (getadvertisementbenefit) are its promo codes, each opening the page where a code is typed in.
 */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Coupons {
    /** The service's own promo codes: code, company, amount off (NT$), days valid. */
    static final Object[][] OFFERS = {{"RIDE100", "City Taxi", 100, 30}, {"AIRPORT200", "Airport Taxi", 200, 60}};
    /** What a referral code gives the friend who uses it, and its promotion (activity) id. */
    static final int REFERRAL_AMOUNT = 50, REFERRAL_DAYS = 30;
    static final String REFERRAL_ACTIVITY = "MGM01";
    /** The page that a shared referral code opens. */
    static final String REFERRAL_URL = "https://m.ride-one.example/";

    /** Whether the code service has stopped answering (a test's outage()). */
    private boolean down;
    /** Each member's coupons, by phone. */
    final Map<String, List<JSONObject>> coupons = new HashMap<>();
    /** Each referral code handed out at a login, with its member's phone. */
    final Map<String, String> referrals = new HashMap<>();
    /** The phones that used each member's referral code, by the member's phone. */
    final Map<String, List<String>> invited = new HashMap<>();

    /** The member's own referral code: the phone's number in base 36. */
    public static String referralCode(String phone) {
        return "M" + Long.toString(Long.parseLong(phone), 36).toUpperCase();
    }

    /** getadvertisementbenefit: an image ad of each promo code, whose tap opens the coupon page (app page opencoupon). */
    static JSONObject benefits() throws JSONException {
        JSONArray ads = new JSONArray();
        for (Object[] offer : OFFERS) {
            ads.put(new JSONObject().put("Name", offer[0] + ": NT$" + offer[2] + " off with " + offer[1]).put("Format", "image")
                    .put("Url", "https://ads-api.example/image/" + offer[0] + ".png").put("ShowSeconds", 5)
                    .put("ActionType", 2).put("ActionTarget", "opencoupon"));
        }
        return new JSONObject().put("AdvertisementBenefitData", ads);
    }

    /**
     * The login's answer (one that succeeded) with the member's share texts added to its param, and the
     * coupon switches: the call condition of a coupon of each call flag, and the text of a refused call.
     */
    synchronized JSONObject login(JSONObject login) throws JSONException {
        if ("OK".equals(login.optString("status"))) {
            login.put("coupon_switch", new JSONArray().put(new JSONObject().put("type", "0").put("cond", "taxi_regular")
                    .put("failmsg", "This coupon cannot be used for this call.")));
            String code = referralCode(login.getString("phone"));
            referrals.put(code, login.getString("phone"));
            login.getJSONObject("param")
                    .put("recomm_activityId", REFERRAL_ACTIVITY)
                    .put("recomm_title", "Give friends NT$" + REFERRAL_AMOUNT + " off their first ride\\nYour code: " + code)
                    .put("mail_body", "NT$" + REFERRAL_AMOUNT + " off your first taxi ride with my code " + code + ": " + REFERRAL_URL + code);
        }
        return login;
    }

    /**
     * promocode (Phone, PromoCode): the code's coupon added to the member's coupons (IsOk, PromoCodeType
     * "coupon", Message); a code that is unknown, the member's own, or already redeemed is refused
     * (IsOk false, Message).
     */
    synchronized JSONObject redeem(JSONObject request) throws JSONException {
        return down ? null : redeem(request.optString("Phone"), request.optString("PromoCode"));
    }

    /** The code redeemed by the phone: also a friend's phone, whose app a test plays by this call. */
    public synchronized JSONObject redeem(String phone, String promoCode) throws JSONException {
        String code = promoCode.trim().toUpperCase();
        String company = null;
        int amount = 0, days = 0;
        for (Object[] offer : OFFERS) {
            if (offer[0].equals(code)) {
                company = (String) offer[1];
                amount = (Integer) offer[2];
                days = (Integer) offer[3];
            }
        }
        String referrer = referrals.get(code);
        if (referrer != null) {
            company = "Refer a friend";
            amount = REFERRAL_AMOUNT;
            days = REFERRAL_DAYS;
        }
        JSONObject answer = new JSONObject().put("IsOk", false);
        if (company == null) {
            return answer.put("Message", "The code " + code + " is not valid.");
        }
        if (phone.equals(referrer)) {
            return answer.put("Message", "Your own referral code is for your friends.");
        }
        List<JSONObject> kept = coupons.computeIfAbsent(phone, p -> new ArrayList<>());
        for (JSONObject coupon : kept) {
            if (coupon.getString("pcoupon").equals(code)) {
                return answer.put("Message", "The code " + code + " has already been used.");
            }
        }
        LocalDate today = LocalDate.now();
        kept.add(new JSONObject().put("coupon", code + "-" + (kept.size() + 1)).put("pcoupon", code)
                .put("kind", "C").put("uflag", "0").put("udate", "").put("comname", company)
                .put("amt", String.valueOf(amount)).put("s_txt", "").put("callflag", "0")
                .put("sdate", today.toString()).put("edate", today.plusDays(days).toString()).put("odate", today.toString())
                .put("actid", referrer != null ? REFERRAL_ACTIVITY : code).put("dynamic_flag", "0").put("dynamic_flag_flag", "0")
                .put("zoneid", "").put("receive_key", "").put("remark", ""));
        if (referrer != null) {
            invited.computeIfAbsent(referrer, p -> new ArrayList<>()).add(phone);
        }
        return new JSONObject().put("IsOk", true).put("PromoCodeType", "coupon")
                .put("Message", "NT$" + amount + " off from " + company + " is now in your coupons.");
    }

    /**
     * /redir sp_cpn_get_coupon_s (memid, coupon, kind, status): the member's coupons of that kind and state;
     * kind D, the coupons that a call can use, takes every kind.
     */
    synchronized JSONObject list(JSONObject request) throws JSONException {
        JSONArray res = new JSONArray();
        for (JSONObject coupon : Rides.of(coupons, request.optString("memid"))) {
            if ((request.optString("coupon").isEmpty() || request.optString("coupon").equals(coupon.optString("coupon")))
                    && (request.optString("kind").equals("D") || request.optString("kind").equals(coupon.optString("kind")))
                    && request.optString("status").equals(coupon.optString("uflag"))) {
                res.put(coupon);
            }
        }
        return new JSONObject().put("retid", "1").put("res", res);
    }

    /** The code service stops answering. */
    public synchronized void outage() {
        down = true;
    }

    /** A ride paid with the member's coupon: the coupon is used today. */
    public synchronized void use(String phone, String coupon) throws JSONException {
        for (JSONObject kept : Rides.of(coupons, phone)) {
            if (kept.getString("coupon").equals(coupon)) {
                kept.put("uflag", "1").put("udate", LocalDate.now().toString());
            }
        }
    }

    /** The member's coupons (code, state) as the service keeps them. */
    public synchronized List<String> of(String phone) {
        List<String> list = new ArrayList<>();
        for (JSONObject coupon : Rides.of(coupons, phone)) {
            list.add(coupon.optString("coupon") + " " + coupon.optString("uflag"));
        }
        return list;
    }

    /**
     * The push that the service sends the member once a friend used the member's code (the data that it
     * carries: page referpage, shown as an alert, about the latest friend); null before any friend used it.
     */
    public synchronized Map<String, String> referralPush(String phone) throws JSONException {
        List<String> friends = invited.getOrDefault(phone, List.of());
        if (friends.isEmpty()) {
            return null;
        }
        Map<String, String> push = new HashMap<>();
        push.put("page", "referpage");
        push.put("para", new JSONObject().put("alert", "1").toString());
        push.put("title", "A friend used your code");
        push.put("msg", friends.get(friends.size() - 1) + " used your referral code. Friends invited: " + friends.size());
        return push;
    }

    /** InviteQry.ashx (AppType, Phone): the phones that used the member's referral code. */
    synchronized JSONObject inviteQuery(Map<String, String> params) throws JSONException {
        return new JSONObject().put("status", "OK").put("code", 0).put("info", "")
                .put("phone", new JSONArray(invited.getOrDefault(params.getOrDefault("Phone", ""), List.of())));
    }

    /** InviteCount.ashx (AppType, Phone): how many friends used the member's referral code, and its texts. */
    synchronized JSONObject inviteCount(Map<String, String> params) throws JSONException {
        int count = invited.getOrDefault(params.getOrDefault("Phone", ""), List.of()).size();
        return new JSONObject().put("rec_num", count)
                .put("hint_msg", "Friends who used your code: " + count).put("email_msg", "Verify your e-mail, then invite friends with your code.");
    }

    /**
     * FriendList.ashx (AppType, Phone, Contacts: the phone's contacts, each with its name and numbers): the
     * member's friends (friend_name, friend_memid): each contact with a number, by its first one, then each
     * friend who used the member's referral code and is not among them, named by the phone.
     */
    synchronized JSONObject friends(Map<String, String> params) throws JSONException {
        JSONArray friends = new JSONArray();
        List<String> listed = new ArrayList<>();
        JSONArray contacts = new JSONArray(params.getOrDefault("Contacts", "[]"));
        for (int i = 0; i < contacts.length(); i++) {
            JSONArray numbers = contacts.getJSONObject(i).optJSONArray("friend_memid");
            if (numbers != null && numbers.length() > 0) {
                String number = numbers.getString(0).replaceAll("\\D", "");
                listed.add(number);
                friends.put(new JSONObject().put("friend_name", contacts.getJSONObject(i).optString("friend_name")).put("friend_memid", number));
            }
        }
        for (String phone : invited.getOrDefault(params.getOrDefault("Phone", ""), List.of())) {
            if (!listed.contains(phone)) {
                friends.put(new JSONObject().put("friend_name", phone).put("friend_memid", phone));
            }
        }
        return new JSONObject().put("friends", friends);
    }

    /** pids (AppId, Phone): the referral promotion, for a member whose code a friend used. */
    synchronized JSONObject pids(Map<String, String> params) throws JSONException {
        JSONArray pids = new JSONArray();
        if (!invited.getOrDefault(params.getOrDefault("Phone", ""), List.of()).isEmpty()) {
            pids.put(REFERRAL_ACTIVITY);
        }
        return new JSONObject().put("Pids", pids);
    }
}
