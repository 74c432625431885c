/*
 * Part of the backend stand-in (see Backend): the e-wallet service (not rebuilt) that keeps each member's
 * points (p-amount). A member buys points through mPay's pay gateway (Payments) into the points purse,
 * whose code the login names (paymvpn_purse); a top-up counts once the gateway has it paid. The balance
 * (p-amount/balance) and the statement (p-amount/slip-statement) are computed from the top-ups kept.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Points {
    /** The points purse's code at the pay gateway. */
    static final String PURSE = "90001";
    /** Each member's statement, oldest first: DealTime, SubjectName, ActionCode, Amount, Balance, Memo. */
    private final Map<String, List<JSONObject>> records = new LinkedHashMap<>();

    /** A paid top-up of the member (by the gateway's trade number): the points grow by the amount. */
    synchronized void add(String phone, int amount, String transNo) throws JSONException {
        List<JSONObject> statement = records.computeIfAbsent(phone, p -> new ArrayList<>());
        statement.add(new JSONObject().put("DealTime", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()))
                .put("SubjectName", "Points bought").put("ActionCode", "add").put("Amount", amount)
                .put("Balance", balance(phone) + amount).put("Memo", transNo));
    }

    private int balance(String phone) {
        List<JSONObject> statement = records.getOrDefault(phone, List.of());
        return statement.isEmpty() ? 0 : statement.get(statement.size() - 1).optInt("Balance");
    }

    /**
     * p-amount/balance and p-amount/slip-statement (json Individual.User): Status "Ok" with the Balance, or
     * the Statements newest first; a member that a test has refused (Members.refuse) is refused with a
     * StatusMessage.
     */
    synchronized JSONObject answer(String name, JSONObject json, Members members) throws JSONException {
        String phone = json.optJSONObject("Individual") == null ? "" : json.getJSONObject("Individual").optString("User");
        if (members.refused(phone)) {
            return new JSONObject().put("Status", "Error").put("StatusMessage", "The points account of " + phone + " is suspended");
        }
        if (name.equals("balance")) {
            return new JSONObject().put("Status", "Ok").put("Balance", balance(phone));
        }
        JSONArray statements = new JSONArray();
        List<JSONObject> statement = records.getOrDefault(phone, List.of());
        for (int i = statement.size() - 1; i >= 0; i--) {
            statements.put(statement.get(i));
        }
        return new JSONObject().put("Status", "Ok").put("Statements", statements);
    }
}
