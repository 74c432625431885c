/*
 * Part of the backend stand-in (see Backend): the business courier (call-case) service. A company's
 * account is opened, with its password and profile, only by a test's call (open), as the service's own
 * desk does; opening it again sets a new password. The login (callcase/login) answers the profile for
 * the account's password; the account's orders, which a test's call files as the courier desk takes them
 * (order), are listed by their pickup or delivery points (querypickuphistory, querydeliverhistory), newest
 * first, for the account's password only (401 otherwise).
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallCases {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, JSONObject> profiles = new HashMap<>();
    private final Map<String, List<JSONObject>> orders = new HashMap<>();

    /** The desk opens the company's account (or sets its new password): profile of companyName, contact, invoiceAddress, phone, cellphone. */
    public synchronized void open(String account, String password, JSONObject profile) {
        passwords.put(account, password);
        profiles.put(account, profile);
    }

    /** The desk takes an order of the account: its points as the service keeps them (PickupCompany, ..., DeliverAddress, ...). */
    public synchronized void order(String account, JSONObject order) throws JSONException {
        List<JSONObject> own = orders.computeIfAbsent(account, a -> new ArrayList<>());
        own.add(0, order.put("WorkNumber", "C" + account + "-" + (own.size() + 1)));
    }

    /** callcase/login: json= of account, password, ext. */
    synchronized JSONObject login(JSONObject request) throws JSONException {
        String account = request.optString("account");
        if (!request.optString("password").equals(passwords.get(account))) {
            return new JSONObject().put("status", "ERR").put("message", "Wrong account or password");
        }
        return new JSONObject().put("status", "OK").put("data", profiles.get(account));
    }

    /** The account's orders under the list's key, for its accountID and accountPassWord. */
    synchronized Object history(JSONObject request, String key) throws JSONException {
        String account = request.optString("accountID");
        if (!request.optString("accountPassWord").equals(passwords.get(account))) {
            return new Backend.Answer(401, new JSONObject().put("message", "Wrong account or password"));
        }
        return new JSONObject().put(key, new JSONArray(Rides.of(orders, account)));
    }
}
