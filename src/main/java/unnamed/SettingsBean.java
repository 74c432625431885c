/*
 * Reads a login response into plain fields once, in the constructor, and exposes them through
 * getters. Missing keys fall back to org.json defaults, so the strings become "" and the counts 0.
 * The two lists start empty and only grow, so they are never null.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Member account data from the login response: member id, service phone, the third-party payment
 * methods offered, the member's stored credit cards, and the late-cancel and no-show counts.
 */
public class SettingsBean {
    public String memberId;
    public String servicePhone;
    public ArrayList<PayMethod2> payMethods = new ArrayList<>();
    public ArrayList<JSONObject> creditCards = new ArrayList<>();
    public int lateCancelCount;
    public int noShowCount;

    /** Payment methods that fail to parse are logged and left out. */
    public SettingsBean(JSONObject response) {
        memberId = response.optString("mem_id");
        servicePhone = response.optString("service_phone");
        lateCancelCount = response.optInt("late_cancel_cnt");
        noShowCount = response.optInt("no_show_cnt");

        // optJSONArray gives null when "pay_list" is absent or not an array, so the loop is
        // skipped and payMethods stays empty.
        JSONArray payList = response.optJSONArray("pay_list");
        if (payList != null) {
            for (int i = 0; i < payList.length(); i++) {
                try {
                    // Each entry is parsed on its own. getJSONObject throws for a non-object entry
                    // and the PayMethod2 constructor may throw; either way only that entry is
                    // dropped. For example, three entries with the second one broken leave two
                    // methods.
                    payMethods.add(new PayMethod2(payList.getJSONObject(i)));
                } catch (Exception e) {
                    // optString(i) logs the raw text of the entry that failed.
                    ErrorLogger.log(e, "pay", payList.optString(i));
                }
            }
        }
        JSONArray cards = response.optJSONArray("credit_cards");
        if (cards != null) {
            for (int i = 0; i < cards.length(); i++) {
                // Unlike payment methods, entries that are not objects are skipped without
                // logging. The cards are kept as raw JSON objects.
                JSONObject card = cards.optJSONObject(i);
                if (card != null) {
                    creditCards.add(card);
                }
            }
        }
    }

    public String getMemberId() {
        return memberId;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    /**
     * Returns the field's own list, so changes made by a caller show up in this bean.
     */
    public ArrayList<PayMethod2> getPayMethods() {
        return payMethods;
    }

    public ArrayList<JSONObject> getCreditCards() {
        return creditCards;
    }

    public int getLateCancelCount() {
        return lateCancelCount;
    }

    public int getNoShowCount() {
        return noShowCount;
    }
}
