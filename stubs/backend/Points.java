/*
 * Part of the backend stand-in (see Backend): the e-wallet service (not rebuilt) that keeps each member's
 * points (p-amount), discount points (d-amount) and the partners' discount tickets (sd-amount). A member
 * buys them through mPay's pay gateway (Payments): points into the points purse, discount points and
 * tickets into the e-bill purse, whose codes the login names (paymvpn_purse, paymvpn_ebill); a top-up
 * counts once the gateway has it paid. Each partner sells its own tickets (sd-amount/sale-items). The
 * balances (KIND/balance) and the statements (KIND/slip-statement) are computed from the top-ups kept.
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
    /** The points purse's and the e-bill purse's codes at the pay gateway. */
    static final String PURSE = "90001";
    static final String EBILL = "90002";
    /** The one partner whose tickets are sold, to the cards of its bank: its id, and its items (points for an amount). */
    static final String PARTNER = "FAMILY";
    private static final int[][] ITEMS = {{1000, 1100}, {2000, 2300}};
    /** Each member's statement by kind ("p-amount ", "d-amount ", "sd-amount " + phone), oldest first. */
    private final Map<String, List<JSONObject>> records = new LinkedHashMap<>();
    private int sn;

    /** A paid top-up of the member (by the gateway's trade number): the kind's balance grows by the points. */
    synchronized void add(String kind, String phone, int points, String transNo) throws JSONException {
        List<JSONObject> statement = records.computeIfAbsent(kind + " " + phone, p -> new ArrayList<>());
        sn++;
        statement.add(new JSONObject().put("Sn", String.valueOf(sn))
                .put("DealTime", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()))
                .put("SubjectName", kind.equals("sd-amount") ? "Partner tickets bought" : "Points bought")
                .put("ActionCode", "add").put("Amount", points).put("Balance", balance(kind, phone) + points)
                .put("Memo", transNo).put("TicketId", kind.equals("sd-amount") ? "T" + sn : ""));
    }

    private int balance(String kind, String phone) {
        List<JSONObject> statement = records.getOrDefault(kind + " " + phone, List.of());
        return statement.isEmpty() ? 0 : statement.get(statement.size() - 1).optInt("Balance");
    }

    /** The points of a partner's item sold for the amount, or 0 for no such item. */
    static int itemPoints(String partner, int amount) {
        for (int[] item : ITEMS) {
            if (partner.equals(PARTNER) && item[0] == amount) {
                return item[1];
            }
        }
        return 0;
    }

    /**
     * KIND/balance and KIND/slip-statement (json User, or Individual.User; StatementType, LastSn):
     * Status "Ok" with the Balance (none pending), or the Statements newest first from the first page
     * ("" LastSn) with the LastSn of the next, "0" after the last ("pending" ones: none); a member that a
     * test has refused (Members.refuse) is refused with a StatusMessage. sd-amount/sale-items
     * (PartnerId): the partner's items, or 400 with a Title for another partner.
     */
    synchronized Object answer(String kind, String name, JSONObject json, Members members) throws JSONException {
        String phone = json.optJSONObject("Individual") != null ? json.getJSONObject("Individual").optString("User")
                : json.optString("User");
        if (name.equals("sale-items")) {
            if (!json.optString("PartnerId").equals(PARTNER)) {
                return new Backend.Answer(400, new JSONObject().put("Title", "This partner sells no tickets now"));
            }
            JSONArray items = new JSONArray();
            for (int[] item : ITEMS) {
                items.put(new JSONObject().put("Desc", item[1] + " ticket points for NT$" + item[0]).put("Memo", "")
                        .put("Points", item[1]).put("Amount", item[0]).put("CheckBankAllow", true)
                        .put("ExpireDay", "2027/12/31").put("MktTag", PARTNER).put("ActionId", PARTNER + item[0]));
            }
            return new JSONObject().put("Title", "Tickets of our partner").put("Items", items).put("BankAllowed",
                    new JSONArray().put(new JSONObject().put("Type", "VISA").put("CardPin", new JSONArray().put(411111)).put("Name", "Partner Bank"))
                            .put(new JSONObject().put("Type", "MASTER").put("CardPin", new JSONArray().put(510510)).put("Name", "Partner Bank")));
        }
        if (members.refused(phone)) {
            return new JSONObject().put("Status", "Error").put("StatusMessage", "The account of " + phone + " is suspended");
        }
        if (name.equals("balance")) {
            return new JSONObject().put("Status", "Ok").put("Balance", balance(kind, phone)).put("PendingBalance", 0);
        }
        JSONArray statements = new JSONArray();
        List<JSONObject> statement = records.getOrDefault(kind + " " + phone, List.of());
        if (json.optString("LastSn").isEmpty() && !json.optString("StatementType").equals("pending")) {
            for (int i = statement.size() - 1; i >= 0; i--) {
                statements.put(statement.get(i));
            }
        }
        return new JSONObject().put("Status", "Ok").put("Statements", statements)
                .put("LastSn", statements.length() == 0 ? "0" : statements.getJSONObject(statements.length() - 1).getString("Sn"));
    }
}
