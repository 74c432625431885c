/*
 * Part of the backend stand-in (see Backend): members, their SMS codes and their logins (packLoginV4,
 * ccappPhonePasswdSms). A phone that logs in without a known password is sent an SMS code (printed here,
 * as no SMS leaves this machine) and answered 198; the right code registers the phone, with that code as
 * its password; a wrong one is answered 199; a member that a test has refused is answered 299.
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
    private final SecureRandom random = new SecureRandom();
    /** Password of each registered phone. */
    private final Map<String, String> passwords = new HashMap<>();
    /** SMS code last sent to each phone. */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> refused = new HashSet<>();
    private int logins;

    /** The code last "sent" to the phone, as a person reads it from the SMS. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** From now on the phone's logins are refused (code 299). */
    public synchronized void refuse(String phone) {
        refused.add(phone);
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
        if (password.equals(passwords.get(phone))) {
            return member(phone, password);
        }
        if (password.isEmpty()) {
            sendCode(phone);
            return error("198", "Enter the code that was sent to " + phone);
        }
        if (password.equals(codes.get(phone))) {
            codes.remove(phone);
            passwords.put(phone, password);
            return member(phone, password);
        }
        return error("199", "Wrong code for " + phone);
    }

    private void sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": code " + code);
    }

    /** The login of a member: its profile and the settings that the app reads after a login. */
    private JSONObject member(String phone, String password) throws JSONException {
        logins++;
        JSONObject json = new JSONObject()
                .put("status", "OK")
                .put("phone", phone)
                .put("short_phone", phone.length() > 4 ? phone.substring(phone.length() - 4) : phone)
                .put("password", password)
                .put("role", "1")
                .put("group", "B002")
                .put("enterprise_id", "")
                .put("login_version", String.valueOf(logins))
                .put("version_info", new JSONObject())
                .put("mem_id", phone)
                .put("service_phone", "0800000000")
                .put("param", new JSONObject().put("referCode", Integer.toHexString(phone.hashCode())));
        return json;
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
        return new JSONObject().put("status", "ERR").put("code", code).put("msg", message)
                .put("add", new JSONObject().put("sms_prompt", message));
    }
}
