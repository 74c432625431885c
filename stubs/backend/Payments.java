/*
 * Part of the backend stand-in (see Backend): the pay gateway of mPay (paying the driver in the app), a
 * service that is not rebuilt. A driver starts a payment on the car's pay terminal under the car's
 * five-digit code (open, a test's call) and keys the fare (fare, a test's call), at once or later. The
 * rider's pay request (gateway sp_mpay_set_pay_s) for that code opens a trade (its number and the
 * driver's id), and the same request again for the trade's number pays it another way; a code with no
 * payment started is refused. The trade's order (gateway sp_pay_get_order_info_s by its number) and its
 * charge (gateway sp_mid_get_charge_s, polled while the driver keys the fare) give the fare; its
 * opening for a card (payTradeOpen) gives a trade number, and the card charge (paytoken3dV2.php) a 3-D
 * check page, which a test's call plays (check3d). A trade stays unpaid (gateway sp_get_wid_car_s)
 * until a test's call sets it paid (pay). The photos of signed paper bills (UploadPaperBill.php) are
 * kept by member. A pay request with no code for the points or the e-bill purse (Points.PURSE, EBILL,
 * the account field) opens a top-up trade of the member: points, discount points, or a partner's
 * item of tickets (the pid field) at the item's amount; the card charge gives the amount of the
 * others. Its ecid (sp_pay_get_ecid_s) starts the charge, and once paid the member's balance grows
 * (Points). A top-up of the e-bill purse in the prepaid mode ("2") names a signing company: once paid,
 * the company's prepaid balance grows by the amount (Signings). The member's trades charged to a card
 * and paid are the member's recent card payments (credit_log). An order
 * asked by no number is the member's last top-up, or an empty one.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Payments {
    /** The payment started in each car's terminal, by car code: its fare, or null until keyed. */
    private final Map<String, Integer> keyed = new LinkedHashMap<>();
    /** The trades by number: car, amt (once keyed), paid. */
    private final Map<String, JSONObject> trades = new LinkedHashMap<>();
    /** The paper bill photos uploaded, by member. */
    private final Map<String, byte[]> bills = new LinkedHashMap<>();
    private final Points points;
    private final Signings signings;

    Payments(Points points, Signings signings) {
        this.points = points;
        this.signings = signings;
    }

    /** The driver of the car with this code starts a payment on the car's terminal, with no fare yet. */
    public synchronized void open(String car) {
        keyed.put(car, null);
    }

    /** The driver of the car with this code keys the fare into the car's terminal (for its open trade, if any). */
    public synchronized void fare(String car, int amount) throws JSONException {
        for (JSONObject trade : trades.values()) {
            if (trade.getString("car").equals(car) && !trade.has("amt")) {
                trade.put("amt", amount);
                return;
            }
        }
        keyed.put(car, amount);
    }

    /** The photo of a paper bill that the member uploaded last, or null. */
    public synchronized byte[] bill(String phone) {
        return bills.get(phone);
    }

    /** The gateway records the trade as paid. */
    public synchronized void pay(String transNo) throws JSONException {
        JSONObject trade = trades.get(transNo).put("paid", true).put("date", LocalDateTime.now().format(Bookings.ASKED));
        if (trade.has("company")) {
            signings.prepaid(trade.getString("company"), trade.getInt("amt"));
        } else if (trade.has("member")) {
            points.add(trade.getString("kind"), trade.getString("member"), trade.optInt("points", trade.getInt("amt")), transNo);
        }
    }

    /**
     * The 3-D check page of a card charge (its PaymentUrl), passed by the card holder: the data that the
     * page hands to the web view's mpay3dCheckReturn.
     */
    public synchronized String check3d(String paymentUrl) throws JSONException {
        return new JSONObject().put("svc", "1").put("api_ret", "1").put("status", "S").put("errcode", "0")
                .put("msg", "OK").put("Ec_id", paymentUrl.substring(paymentUrl.indexOf("Ec_id=") + 6)).toString();
    }

    /**
     * Gateway sp_mpay_set_pay_s (payload "user|sp_mpay_set_pay_s|memid|car code or transNo|account|...",
     * field 14 the company and 16 the mode of a prepaid top-up, 25 the partner of tickets): res
     * "transNo|mid" of a new trade for the payment started under the code, or of the trade of that number
     * (paid another way), or one field, the refusal, for a code with none.
     */
    synchronized JSONObject request(String[] payload) throws JSONException {
        String id = payload.length > 3 ? payload[3] : "";
        if (id.isEmpty() && payload.length > 25 && (payload[4].equals(Points.PURSE) || payload[4].equals(Points.EBILL))) {
            JSONObject topUp = new JSONObject().put("car", payload[4]).put("member", payload[2]).put("paid", false)
                    .put("kind", payload[4].equals(Points.PURSE) ? "p-amount" : payload[25].isEmpty() ? "d-amount" : "sd-amount");
            if (payload[16].equals("2")) {
                topUp.put("company", payload[14]);
            }
            if (!payload[25].isEmpty()) {
                int amount = payload[22].matches("\\d+") ? Integer.parseInt(payload[22]) : 0;
                if (Points.itemPoints(payload[25], amount) == 0) {
                    return new JSONObject().put("res", "This item is not sold");
                }
                topUp.put("amt", amount).put("points", Points.itemPoints(payload[25], amount));
            }
            String transNo = "P" + (1000 + trades.size() + 1);
            trades.put(transNo, topUp);
            return new JSONObject().put("res", transNo + "|M" + payload[4]);
        }
        JSONObject trade = trades.get(id);
        if (trade != null) {
            return new JSONObject().put("res", id + "|D" + trade.getString("car"));
        }
        if (!keyed.containsKey(id)) {
            return new JSONObject().put("res", "No fare is waiting for car code " + id);
        }
        String transNo = "P" + (1000 + trades.size() + 1);
        trades.put(transNo, new JSONObject().put("car", id).put("amt", keyed.remove(id)).put("paid", false).put("rider", payload[2]));
        return new JSONObject().put("res", transNo + "|D" + id);
    }

    /**
     * Gateway sp_mid_get_charge_s (payload "user|sp_mid_get_charge_s|memid|transNo|mid|1|akey"): field 3 is
     * "0" while no fare is keyed, otherwise field 6 is the fare.
     */
    synchronized JSONObject charge(String[] payload) throws JSONException {
        JSONObject trade = trades.get(payload.length > 3 ? payload[3] : "");
        if (trade == null) {
            return null;
        }
        return new JSONObject().put("res", String.join("|", payload[3], trade.getString("car"), "D" + trade.getString("car"),
                trade.has("amt") ? "1" : "0", "", "", trade.has("amt") ? String.valueOf(trade.getInt("amt")) : ""));
    }

    /** UploadPaperBill.php (multipart memid, file): the photo kept; rt_id "1", or "0" for an empty file. */
    synchronized JSONObject upload(Map<String, String> parts) throws JSONException {
        byte[] photo = parts.getOrDefault("file", "").getBytes(StandardCharsets.ISO_8859_1);
        if (photo.length > 0) {
            bills.put(parts.getOrDefault("memid", ""), photo);
        }
        return new JSONObject().put("rt_id", photo.length > 0 ? "1" : "0");
    }

    /** Gateway sp_pay_get_order_info_s (paywid): the trade's order, or null for another number. */
    synchronized JSONObject orderInfo(JSONObject request) throws JSONException {
        String id = request.optString("paywid");
        JSONObject trade = trades.get(id);
        if (trade == null) {
            return null;
        }
        return new JSONObject().put("pkt_json", new JSONArray().put(new JSONObject()
                .put("work_id", request.optString("paywid")).put("amt", trade.has("amt") ? String.valueOf(trade.getInt("amt")) : "")
                .put("mvpn", trade.getString("car")).put("mid", "D" + trade.getString("car"))));
    }

    /**
     * Gateway sp_pay_get_ecid_s (paywid): the ecid of a trade's charge, or an empty one with the
     * gateway's message for another number or a trade already paid.
     */
    synchronized JSONObject ecid(JSONObject request) throws JSONException {
        JSONObject trade = trades.get(request.optString("paywid"));
        boolean open = trade != null && !trade.getBoolean("paid");
        return new JSONObject().put("pkt_json", new JSONArray().put(new JSONObject()
                .put("rt_ecid", open ? "E" + request.optString("paywid") : "")
                .put("rtusermsg", open ? "" : "No open payment " + request.optString("paywid"))));
    }

    /**
     * Gateway sp_pay_get_order_info_s with no number: the member's last top-up as its order, or an
     * order with no trade yet.
     */
    synchronized JSONObject topUp(JSONObject request) throws JSONException {
        String last = "";
        for (Map.Entry<String, JSONObject> trade : trades.entrySet()) {
            if (trade.getValue().optString("member").equals(request.optString("memid"))) {
                last = trade.getKey();
            }
        }
        return new JSONObject().put("pkt_json", new JSONArray().put(new JSONObject().put("work_id", last)
                .put("amt", last.isEmpty() ? "" : trades.get(last).optString("amt"))
                .put("mvpn", last.isEmpty() ? "" : trades.get(last).getString("car"))
                .put("mid", last.isEmpty() ? "" : "M" + trades.get(last).getString("car"))));
    }

    /** payTradeOpen (json order_id, memid): the trade opened with its trade number. */
    synchronized JSONObject open(JSONObject json) throws JSONException {
        if (!trades.containsKey(json.optString("order_id"))) {
            return new JSONObject().put("status", "ERR").put("msg", "Order not found");
        }
        return new JSONObject().put("status", "OK").put("trade_no", "T" + json.getString("order_id"));
    }

    /** paytoken3dV2.php (json PurchAmt, Pay_id, Ec_id, CardKey, CardToken): the charge's 3-D check page. */
    synchronized JSONObject cardCharge(JSONObject json) throws JSONException {
        JSONObject trade = trades.get(json.optString("Pay_id"));
        if (trade != null && trade.has("member") && !trade.has("amt") && json.optInt("PurchAmt") > 0) {
            trade.put("amt", json.optInt("PurchAmt"));
        }
        if (trade == null || trade.optInt("amt", -1) != json.optInt("PurchAmt")) {
            return new JSONObject().put("Svc", "1").put("Api_ret", "0").put("Msg", "The amount does not match the order");
        }
        trade.put("card", json.optString("Card_no6"));
        return new JSONObject().put("Svc", "1").put("Api_ret", "1")
                .put("PaymentUrl", "https://payapi.taxipay.example/DirectPay/3D.php?Ec_id=" + json.optString("Ec_id"));
    }

    /**
     * credit_log (json phone): the member's card payments, fares and top-ups charged to a card and paid, each
     * row an array: when paid, the trade number, the amount and the card's first six digits.
     */
    synchronized JSONObject creditLog(JSONObject request) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, JSONObject> trade : trades.entrySet()) {
            JSONObject paid = trade.getValue();
            if (paid.has("card") && paid.getBoolean("paid")
                    && paid.optString("member", paid.optString("rider")).equals(request.optString("phone"))) {
                rows.put(new JSONArray().put(paid.getString("date")).put(trade.getKey()).put("NT$" + paid.getInt("amt"))
                        .put("card " + paid.getString("card") + "******"));
            }
        }
        return new JSONObject().put("status", "OK").put("available", "1").put("pkt_o", rows);
    }

    /**
     * Gateway sp_get_wid_car_s (payload "token|sp_get_wid_car_s|transNo"): the trade's state in field 6,
     * 541 paid with its message in field 5, or 0 while unpaid.
     */
    synchronized JSONObject state(String[] payload) throws JSONException {
        JSONObject trade = trades.get(payload.length > 2 ? payload[2] : "");
        if (trade == null) {
            return null;
        }
        boolean paid = trade.getBoolean("paid");
        return new JSONObject().put("res", String.join("|", payload[2], trade.getString("car"), "D" + trade.getString("car"),
                trade.optString("amt"), "",
                !paid ? "" : trade.has("company") ? "Bought NT$" + trade.getInt("amt") + " of prepaid balance for " + trade.getString("company")
                        : trade.has("member") ? "Bought " + trade.optInt("points", trade.getInt("amt")) + " points"
                        : "Paid NT$" + trade.getInt("amt") + " to car " + trade.getString("car"), paid ? "541" : "0"));
    }
}
