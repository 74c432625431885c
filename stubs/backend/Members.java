/*
 * Part of the backend stand-in (see Backend): members, their SMS codes and their logins (packLoginV4,
 * ccappPhonePasswdSms), and what the app asks about a member after the login: the e-mail state
 * (getemailstatus; setemailconfirm takes an address and mails it a link, which a test's call
 * confirmEmail(phone) opens), the profile that the member saves (setmemberprofile) and the call-car stops after no-shows and cancels (memPaneltyGet). A phone that logs in without a known password
 * is sent an SMS code (printed here, as no SMS leaves this machine) and answered 198; the right code
 * registers the phone, with that code as its password; a wrong one is answered 199; a member that a test
 * has refused is answered 299, and the updates of its trips, its booking reminders and its profile are not taken, nor its personal menu served. A login answers the member's
 * profile with the settings of the Catalog.
 */
package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class Members {
    /** A registered phone. */
    static final class Member {
        final String phone;
        final String password;
        String email = "";
        boolean emailConfirmed;
        /** The profile last saved (fm_name, name, sex, year_of_birth, month_of_birth, group_hunting). */
        JSONObject profile = new JSONObject();
        /** Until when ("yyyy-MM-dd HH:mm:ss", "" for none) the member may not call, after no-shows, cancels, late cancels. */
        String noShowStop = "", cancelStop = "", lateCancelStop = "";
        int logins;

        Member(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> members = new HashMap<>();
    /** SMS code last sent to each phone. */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> refused = new HashSet<>();

    /** The code last "sent" to the phone, as a person reads it from the SMS. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** From now on the phone's logins are refused (code 299). */
    public synchronized void refuse(String phone) {
        refused.add(phone);
    }

    synchronized boolean refused(String phone) {
        return refused.contains(phone);
    }

    synchronized JSONObject sendPasswordSms(JSONObject request) throws JSONException {
        String phone = request.optString("phone");
        if (phone.isEmpty()) {
            return error("101", "phone is required");
        }
        sendCode(phone);
        return new JSONObject().put("status", "OK");
    }

    synchronized JSONObject login(JSONObject request) throws JSONException {
        String phone = phoneOf(request.optString("encode_phone"));
        String password = request.optString("password");
        if (phone.isEmpty()) {
            return error("101", "phone is required");
        }
        if (refused.contains(phone)) {
            return error("299", "login refused for " + phone);
        }
        Member member = members.get(phone);
        if (member != null && password.equals(member.password)) {
            return answer(member);
        }
        if (password.isEmpty()) {
            sendCode(phone);
            return error("198", "Enter the code that was sent to " + phone);
        }
        if (password.equals(codes.get(phone))) {
            codes.remove(phone);
            member = new Member(phone, password);
            members.put(phone, member);
            return answer(member);
        }
        return error("199", "Wrong code for " + phone);
    }

    /** getemailstatus?Phone=: the member's e-mail and whether it is confirmed ("1"). */
    synchronized JSONObject emailStatus(Map<String, String> params) throws JSONException {
        Member member = members.get(params.getOrDefault("Phone", ""));
        if (member == null) {
            return null;
        }
        return new JSONObject().put("Email", member.email).put("EmailConfirmed", member.emailConfirmed ? "1" : "0");
    }

    /** setmemberprofile (Phone, Profile): keeps the member's profile; a refused member's is not taken. */
    synchronized JSONObject saveProfile(JSONObject request) throws JSONException {
        Member member = members.get(request.optString("Phone"));
        if (member == null || refused.contains(member.phone)) {
            return null;
        }
        member.profile = request.getJSONObject("Profile");
        return new JSONObject().put("Status", "OK");
    }

    /**
     * setemailconfirm (Phone, Email): an address that is not one is refused with a message; the confirmed address
     * answers "1"; another one becomes the member's, unconfirmed, and a confirmation link is mailed to it.
     */
    synchronized JSONObject confirmEmailRequest(JSONObject request) throws JSONException {
        Member member = members.get(request.optString("Phone"));
        if (member == null) {
            return null;
        }
        String email = request.optString("Email");
        JSONObject answer = new JSONObject().put("EmailConfirmed", "0");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer.put("Message", email + " is not an e-mail address.");
        }
        if (email.equals(member.email) && member.emailConfirmed) {
            return answer.put("EmailConfirmed", "1").put("Message", "");
        }
        member.email = email;
        member.emailConfirmed = false;
        return answer.put("Message", "A confirmation link was mailed to " + email + ".");
    }

    /** The member opens the confirmation link mailed to its address. */
    public synchronized void confirmEmail(String phone) {
        members.get(phone).emailConfirmed = true;
    }

    /** The profile that the member saved last. */
    public synchronized JSONObject profile(String phone) {
        return members.get(phone).profile;
    }

    /** memPaneltyGet: until when the member (encode_short_phone) may not call a car. */
    synchronized JSONObject penalty(JSONObject request) throws JSONException {
        Member member = members.get(phoneOf(request.optString("encode_short_phone")));
        if (member == null) {
            return error("102", "not a member");
        }
        return new JSONObject().put("status", "OK").put("panelty", new JSONObject()
                .put("noshow_stop_time", member.noShowStop)
                .put("cancel_stop_time", member.cancelStop)
                .put("latecancel_stop_time", member.lateCancelStop));
    }

    private void sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": code " + code);
    }

    /** The login of a member: its profile and the settings that the app reads after a login. */
    private JSONObject answer(Member member) throws JSONException {
        member.logins++;
        String phone = member.phone;
        return new JSONObject()
                .put("status", "OK")
                .put("phone", phone)
                .put("short_phone", phone.length() > 4 ? phone.substring(phone.length() - 4) : phone)
                .put("password", member.password)
                .put("role", "1")
                .put("group", "B002")
                .put("enterprise_id", "")
                .put("login_version", String.valueOf(member.logins))
                .put("version_info", new JSONObject())
                .put("mem_id", phone)
                .put("service_phone", "0800000000")
                .put("point_apply_url", "https://www.taxi.example/prepaid/apply")
                .put("point_apply_text", "A company opens a prepaid purse by mail to prepaid@taxi.example")
                .put("disp_fee", "0")
                .put("param", new JSONObject().put("referCode", Integer.toHexString(phone.hashCode()))
                        .put("paymvpn_purse", Points.PURSE).put("paymvpn_ebill", Points.EBILL))
                .put("service", Catalog.services())
                .put("business", Catalog.businesses())
                .put("pay_list", Catalog.wallets());
    }

    /** The encoded phone of a login: the app shifts each digit to a letter ('a' for 0). */
    static String phoneOf(String encoded) {
        StringBuilder phone = new StringBuilder();
        for (char c : encoded.toCharArray()) {
            phone.append(c >= 'a' && c <= 'j' ? (char) ('0' + c - 'a') : c);
        }
        return phone.toString();
    }

    static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("status", "ERR").put("code", code).put("msg", message).put("desc", message)
                .put("add", new JSONObject().put("sms_prompt", message));
    }
}
