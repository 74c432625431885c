/*
 * Part of the backend stand-in (see Backend): the card gateway, a billing service that is not rebuilt.
 * Its tokeniser (TapPay: getprimeforapp) turns a card number, due date and CCV into a one-time prime
 * for the brands it knows by the number's first digits, and its certificate server (get) hands out
 * the key that the SDK pins (the stand-in's own server key). The card service binds a prime once to the
 * member's card (BindCard3D.php: a card key and token and the 3-D check page of the binding), and a
 * bank refuses a card only after a test's call (decline), and the card service stops answering after one
 * (outage). The 3-D check page is played by a test's call
 * (check3d), which gives the data that the page hands to the app's web view. checkBonus.php names the
 * bank of a card's first six digits; RemoveCard.php drops a bound card.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Cards {
    /** The card number of each prime issued and not yet bound. */
    private final Map<String, String> primes = new HashMap<>();
    /** The bound cards: Memid, CardNo (last four), CardKey, CardToken, Ec_id, Checked (3-D check passed). */
    private final List<JSONObject> bound = new ArrayList<>();
    private final Set<String> declined = new HashSet<>();
    private final String serverKey;
    private boolean out;

    Cards(String serverKey) {
        this.serverKey = serverKey;
    }

    /** The card's bank refuses to bind the card of this number. */
    public synchronized void decline(String number) {
        declined.add(number);
    }

    /** The card service stops answering (503 with no body) until the next start. */
    public synchronized void outage() {
        out = true;
    }

    /** The cards bound and not removed. */
    public synchronized List<JSONObject> bound() {
        return new ArrayList<>(bound);
    }

    /**
     * The 3-D check page of a binding (its PaymentUrl), passed or failed by the card holder: the data that
     * the page hands to the web view's card3dCheckReturn.
     */
    public synchronized String check3d(String paymentUrl, boolean passed) throws JSONException {
        String ecId = paymentUrl.substring(paymentUrl.indexOf("Ec_id=") + 6);
        for (JSONObject card : bound) {
            if (card.getString("Ec_id").equals(ecId)) {
                card.put("Checked", passed);
            }
        }
        return new JSONObject().put("svc", "1").put("api_ret", passed ? "1" : "0").put("status", passed ? "S" : "F")
                .put("errcode", passed ? "0" : "3D01").put("msg", passed ? "OK" : "3-D check failed")
                .put("Ec_id", ecId).toString();
    }

    /** The brand's type number (1 VISA, 2 MASTER, 3 JCB, 4 UNION, 5 AE) by the number's first digits, 0 if none. */
    static int brand(String number) {
        if (number.startsWith("4")) return 1;
        if (number.matches("5[1-5].*")) return 2;
        if (number.startsWith("35")) return 3;
        if (number.startsWith("62")) return 4;
        if (number.matches("3[47].*")) return 5;
        return 0;
    }

    /** getprimeforapp (json cardnumber, cardduedate, cardccv): a prime for a card of a known brand. */
    synchronized JSONObject prime(JSONObject json) throws JSONException {
        String number = json.optString("cardnumber");
        int type = brand(number);
        if (type == 0) {
            return new JSONObject().put("status", 10003).put("msg", "Card number not supported");
        }
        String prime = "prime" + (primes.size() + bound.size() + 1) + "_" + number.substring(number.length() - 4);
        primes.put(prime, number);
        return new JSONObject().put("status", 0).put("msg", "Success")
                .put("card", new JSONObject().put("prime", prime))
                .put("card_identifier", "id" + number.hashCode())
                .put("cardinfo", new JSONObject().put("type", type).put("bincode", number.substring(0, 6))
                        .put("lastfour", number.substring(number.length() - 4)));
    }

    /** get (certificate server): the keys that the SDK pins, the stand-in server's own. */
    JSONObject certificate() throws JSONException {
        return new JSONObject().put("status", 0).put("msg", "Success")
                .put("certificate", new JSONObject().put("pkcs8", new JSONArray().put(serverKey)));
    }

    /** BindCard3D.php (json Memid, Prime, CardType): the card bound, with its 3-D check page; a prime once. */
    synchronized Object bind(JSONObject json) throws JSONException {
        if (out) {
            return new Backend.Answer(503, null);
        }
        String number = primes.remove(json.optString("Prime"));
        if (number == null) {
            return new JSONObject().put("Api_ret", 0).put("Msg", "Prime is invalid or used");
        }
        if (declined.contains(number)) {
            return new JSONObject().put("Api_ret", 0).put("Msg", "The bank declined this card");
        }
        String ecId = "EC" + (bound.size() + 1) + number.substring(number.length() - 4);
        JSONObject card = new JSONObject().put("Memid", json.optString("Memid"))
                .put("CardNo", number.substring(number.length() - 4)).put("CardType", json.optString("CardType"))
                .put("CardKey", "KEY" + ecId).put("CardToken", "TOKEN" + ecId).put("Ec_id", ecId).put("Checked", false);
        bound.add(card);
        return new JSONObject().put("Api_ret", 1).put("CardKey", card.get("CardKey")).put("CardToken", card.get("CardToken"))
                .put("Ec_id", ecId).put("PaymentUrl", "https://payapi.payment.example/DirectPay/3D.php?Ec_id=" + ecId);
    }

    /** checkBonus.php (json Card_no6): the bank of the card's first six digits; no bonus redemption. */
    JSONObject bonus(JSONObject json) throws JSONException {
        String[] banks = {"", "Visa Bank", "Master Bank", "JCB Bank", "UnionPay Bank", "AmEx Bank"};
        int type = brand(json.optString("Card_no6"));
        return type == 0 ? new JSONObject().put("Api_ret", 0)
                : new JSONObject().put("Api_ret", 1).put("Bonus", "N").put("AuthResult", banks[type]);
    }

    /** RemoveCard.php (json Memid, CardKey, CardToken): the bound card dropped. */
    synchronized JSONObject remove(JSONObject json) throws JSONException {
        boolean removed = bound.removeIf(card -> card.optString("CardKey").equals(json.optString("CardKey"))
                && card.optString("CardToken").equals(json.optString("CardToken")));
        return new JSONObject().put("Api_ret", removed ? 1 : 0);
    }
}
