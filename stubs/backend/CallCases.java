/*
 * Part of the backend stand-in (see Backend): the business courier (call-case) service. A company's
 * account is opened, with its password and profile, only by a test's call (open), as the service's own
 * desk does; opening it again sets a new password. The login (callcase/login) answers the profile for
 * the account's password; the account's orders, which a test's call files as the courier desk takes them
 * (order), are listed by their pickup or delivery points (querypickuphistory, querydeliverhistory), newest
 * first, for the account's password only (401 otherwise). The service's own offer of goods categories
 * (querycasecategory) and payment types (querypaymenttype) is listed for the account's password; an
 * order that the app places (createcallorder) is kept among the account's orders as the desk's are, and
 * the account's orders are listed as placed (queryorderhistory). Once the courier has delivered an order
 * and its bill is signed (a test's call, sign), the signed bill's picture is found by the bill's number
 * (querysignbillbybillno).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
    /** The signed bills by their numbers: billNo, imageUrl. */
    private final Map<String, JSONObject> bills = new HashMap<>();
    /** The service's goods categories and payment types: name, code. */
    private static final String[][] CATEGORIES = {{"Documents", "1"}, {"Parcel", "2"}, {"Samples", "3"}};
    private static final String[][] PAYMENT_TYPES = {{"Monthly bill", "1"}, {"Cash on pickup", "2"}};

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

    /** The account's orders as the service keeps them, newest first. */
    public synchronized List<JSONObject> orders(String account) {
        return new ArrayList<>(Rides.of(orders, account));
    }

    /** querycasecategory and querypaymenttype: the service's offer under the list's key, for the account's password. */
    synchronized Object options(JSONObject request, String key) throws JSONException {
        if (!request.optString("accountPassWord").equals(passwords.get(request.optString("accountID")))) {
            return new Backend.Answer(401, new JSONObject().put("message", "Wrong account or password"));
        }
        JSONArray list = new JSONArray();
        for (String[] option : key.equals("casesCategoryList") ? CATEGORIES : PAYMENT_TYPES) {
            list.put(new JSONObject().put("text", option[0]).put("value", option[1]));
        }
        return new JSONObject().put(key, list);
    }

    /** createcallorder: the order kept with the account's orders, as the service names its fields. */
    synchronized JSONObject create(JSONObject request) throws JSONException {
        String account = request.optString("accountID");
        if (!request.optString("accountPassWord").equals(passwords.get(account))) {
            return new JSONObject().put("Status", "Fail").put("Message", "Wrong account or password");
        }
        order(account, new JSONObject().put("CreateDate", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()))
                .put("PickupCompany", request.optString("pickupCompany")).put("PickupContact", request.optString("pickupContact"))
                .put("PickupPhone", request.optString("pickupTel")).put("PickupExtension", request.optString("pickupExtension"))
                .put("PickupCellphone", request.optString("pickupPhoneNum")).put("PickupAddress", request.optString("pickupAddress"))
                .put("DeliverCompany", request.optString("sendCompany")).put("DeliverContact", request.optString("sendContact"))
                .put("DeliverPhone", request.optString("sendTel")).put("DeliverExtension", request.optString("sendExtension"))
                .put("DeliverCellphone", request.optString("sendPhoneNum")).put("DeliverAddress", request.optString("sendAddress"))
                .put("CasesCategoryName", request.optString("caseCategoryShow")).put("CaseNumber", request.optString("caseNum"))
                .put("PaymentType", request.optString("paymenttypeShow")).put("Memo", request.optString("notes"))
                .put("ReservationDate", request.optString("reservationDate")).put("ReservationTime", request.optString("reservationTime"))
                .put("CargoState", "Awaiting pickup"));
        return new JSONObject().put("Status", "OK");
    }

    /** queryorderhistory: the account's newest orders, at most the request's limit. */
    synchronized Object placed(JSONObject request) throws JSONException {
        Object answer = history(request, "orderHistoryList");
        if (answer instanceof JSONObject) {
            JSONArray all = ((JSONObject) answer).getJSONArray("orderHistoryList");
            JSONArray list = new JSONArray();
            for (int i = 0; i < Math.min(all.length(), request.optInt("limit", all.length())); i++) {
                list.put(all.get(i));
            }
            return new JSONObject().put("orderHistoryList", list);
        }
        return answer;
    }

    /** The courier delivers the order of that work number and the bill is signed: its new 10-digit number. */
    public synchronized String sign(String workNumber) throws JSONException {
        String billNo = String.format("%010d", 3100000001L + bills.size());
        for (List<JSONObject> own : orders.values()) {
            for (JSONObject order : own) {
                if (order.getString("WorkNumber").equals(workNumber)) {
                    order.put("CargoState", "Delivered");
                    bills.put(billNo, new JSONObject().put("billNo", billNo).put("imageUrl", "http://bills.example:8090/image/" + billNo + ".jpg"));
                    return billNo;
                }
            }
        }
        return null;
    }

    /** querysignbillbybillno: the pictures of the signed bill of that number (none for another). */
    synchronized JSONObject bill(Map<String, String> params) throws JSONException {
        JSONArray list = new JSONArray();
        if (bills.containsKey(params.get("billNo"))) {
            list.put(bills.get(params.get("billNo")));
        }
        return new JSONObject().put("billImageList", list);
    }
}
