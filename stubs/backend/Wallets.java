/*
 * Part of the backend stand-in (see Backend): the e-wallet services, which are not rebuilt. EZPay
 * (getBindingUrl.php, getMemberBinding.php, getBindingInfo.php), PX Pay (BindingUrl, AccountToken,
 * BindingsStatus, Unbind) and icash Pay (getBindingInfo.php and cancelBinding.php on payapi.example)
 * hand out a binding page and look up a member's binding. A member binds a wallet only by a test's
 * call (bind), which plays the wallet app's consent, and cancels it there by another (unbind); the
 * wallet app then opens the page's return link (returnLink).
 */
package backend;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Wallets {
    /** The token of each wallet bound: member phone + " " + kind ("ezpay", "pxpay2", "icashpay") -> token. */
    private final Map<String, String> tokens = new HashMap<>();
    /** The member of each binding page handed out (EZPay intend id, PX Pay binding token). */
    private final Map<String, String> pages = new HashMap<>();
    /** The return link that the app gave for each binding page. */
    private final Map<String, String> returns = new HashMap<>();
    /** The tokens whose cancel the app sent, with its ecId. */
    public final Map<String, String> cancelled = new HashMap<>();
    private int next = 1;

    /** The member consents in the wallet app: the wallet is bound and gets its token. */
    public String bind(String phone, String kind) {
        String token = kind + "-token-" + next++;
        tokens.put(phone + " " + kind, token);
        return token;
    }

    /** The member cancels the binding in the wallet app. */
    public void unbind(String phone, String kind) {
        tokens.remove(phone + " " + kind);
    }

    /** The token of a member's bound wallet, or null. */
    public String token(String phone, String kind) {
        return tokens.get(phone + " " + kind);
    }

    private String memberOf(String kind, String token) {
        for (Map.Entry<String, String> bound : tokens.entrySet()) {
            if (bound.getValue().equals(token) && bound.getKey().endsWith(" " + kind)) {
                return bound.getKey().substring(0, bound.getKey().indexOf(' '));
            }
        }
        return null;
    }

    private String page(JSONObject json, String kind) {
        String id = kind + "-page-" + next++;
        pages.put(id, json.optString("memberId"));
        returns.put(id, json.optString("returnUrl"));
        return id;
    }

    /** The link that the wallet app opens when the member leaves the binding page (its URL as handed out). */
    public String returnLink(String pageUrl) {
        return returns.get(pageUrl.substring(pageUrl.indexOf('=') + 1));
    }

    /** getBindingUrl.php: the EZPay binding page for the member, with its intend id. */
    JSONObject ezPayLink(JSONObject json) throws JSONException {
        String intendId = page(json, "ezpay");
        return new JSONObject().put("Api_ret", 1).put("intendId", intendId)
                .put("url", "https://wallet.ezpay.example/bind?intendId=" + intendId);
    }

    /** getMemberBinding.php: the token of the binding of that page, "null" until the member consents. */
    JSONObject ezPayMember(JSONObject json) throws JSONException {
        String member = pages.get(json.optString("intendId"));
        String token = member == null || !member.equals(json.optString("memberId")) ? null : token(member, "ezpay");
        return new JSONObject().put("Api_ret", 1).put("paymentToken", token == null ? "null" : token)
                .put("paymentMethod", "EZPAY");
    }

    /** getBindingInfo.php (EZPay): the state of a token, "S" while it is bound. */
    JSONObject ezPayInfo(JSONObject json) throws JSONException {
        String member = memberOf("ezpay", json.optString("paymentToken"));
        return new JSONObject().put("Svc", 1).put("Api_ret", 1).put("Status", member == null ? "F" : "S")
                .put("Msg", member == null ? "Token not bound" : "OK").put("memberId", member == null ? "" : member)
                .put("paymentMethod", "EZPAY").put("paymentMethodMaskInfo", "").put("paymentTokenBoundDate", "")
                .put("paymentTokenLastUseDate", "").put("paymentTokenStatus", member == null ? "0" : "1");
    }

    /** BindingUrl: the PX Pay binding page for the member, with its binding token. */
    JSONObject pxLink(JSONObject json) throws JSONException {
        String bindingToken = page(json, "pxpay2");
        return new JSONObject().put("apiRet", 1).put("message", "").put("bindingToken", bindingToken)
                .put("url", "https://wallet.pxpay.example/bind?token=" + bindingToken);
    }

    /** AccountToken: the account token bound through that page, "null" until the member consents. */
    JSONObject pxAccount(JSONObject json) throws JSONException {
        String member = pages.get(json.optString("bindingToken"));
        String token = member == null ? null : token(member, "pxpay2");
        return new JSONObject().put("apiRet", 1).put("accountToken", token == null ? "null" : token);
    }

    /** BindingsStatus: the debit and unbind tokens of a bound account token (sent as bindingToken). */
    JSONObject pxStatus(JSONObject json) throws JSONException {
        String token = json.optString("bindingToken");
        if (memberOf("pxpay2", token) == null) {
            return new JSONObject().put("apiRet", 0);
        }
        return new JSONObject().put("apiRet", 1).put("auth_debit_token", "debit-" + token)
                .put("auth_unbind_token", "unbind-" + token);
    }

    /** Unbind: drops the binding of the unbind token. */
    JSONObject pxUnbind(JSONObject json) throws JSONException {
        String member = memberOf("pxpay2", json.optString("authUnbindToken").replaceFirst("^unbind-", ""));
        if (member != null) {
            unbind(member, "pxpay2");
        }
        return new JSONObject().put("apiRet", member == null ? 0 : 1);
    }

    /** getBindingInfo.php (icash Pay): the member's token, or "null". */
    JSONObject icashInfo(JSONObject json) throws JSONException {
        String token = token(json.optString("memberId"), "icashpay");
        return new JSONObject().put("token", token == null ? "null" : token);
    }

    /** cancelBinding.php: drops the binding of the token (if the member still has it) and gives the token back. */
    JSONObject icashCancel(JSONObject json) throws JSONException {
        String token = json.optString("token");
        String member = memberOf("icashpay", token);
        if (member != null) {
            unbind(member, "icashpay");
        }
        cancelled.put(token, json.optString("ecId"));
        return new JSONObject().put("token", token);
    }
}
