/*
 * Keeps mutable payment state: status and timestamp, chosen method, card, coupon, offset, tip and
 * signing details. Server JSON messages update separate groups of fields through updateState,
 * updateCardInfo, applyCouponInfo and updatePayMethod, while setters cover values set locally.
 * loadSigning fetches signing details in a background task. It then writes the signing, the
 * negotiation and the raw JSON to WorkTracker under the given work id.
 */
package com.obtetec.GetTaxi.data;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.Offset;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.PaySigningTask;
import unnamed.ResultCallback;
import unnamed.WorkTracker;

public class PayState implements Serializable {
    private int state;
    private String stateTime;
    private String processState;
    /**
     * paymethodV2 is read from pay_method_v2. setPayMethod and updatePayMethod change it together
     * with paymethod.
     */
    private int paymethod;
    private String paymethodV2;
    private String encodeCardNo;
    private boolean bonus;
    private int couponAmt;
    private String couponTitle;
    private PaySigningBean signing;
    private PpeNegoMsgBean nego;
    private String signingString;

    private String amt;

    private String encode;
    private HashMap<String, String> dynamicParamMap;
    private String callflag;
    private String selectedTicketId;
    private int tip; // 小費金額
    private boolean isOffsetEnable;
    private String payPushTimeStamp;
    private String page;
    private String coupon_dynamic_flag_flag;
    private String payDesc;
    private String gacha;

    private Offset offset;
    /**
     * Initialized here rather than in a constructor, so both constructors start with an empty
     * token.
     */
    private String cardToken = "";
    // 1 paid, -1 payment failed
    private int payResult;

    public PayState() {

        this.state = 0;
        this.stateTime = "";
        this.processState = "";
        this.paymethod = 0;
        this.paymethodV2 = "";
        this.encodeCardNo = "";
        this.bonus = false;
        this.couponAmt = 0;
        this.couponTitle = "";
        this.signing = null;
        this.nego = null;

        this.amt = "";
        this.encode = "";
        this.page = "";
        this.dynamicParamMap = null;
        this.selectedTicketId = "";
        this.tip = 0;
        this.callflag="";
        this.isOffsetEnable = false;
        this.payPushTimeStamp ="";
        this.payDesc = "";
        this.gacha = "0";
    }

    /**
     * Sets only the given fields, and the rest keep Java defaults. For example, getAmt, getPage
     * and getGacha return null here, whereas the no-argument constructor sets them to empty
     * strings or "0".
     */
    public PayState(int state, String stateTime, String processState, int paymethod, String paymethodV2, String encodeCardNo, boolean bonus, int couponAmt, PaySigningBean signing, PpeNegoMsgBean nego, String signingString, int tip) {

        this.state = state;
        this.stateTime = stateTime;
        this.processState = processState;
        this.paymethod = paymethod;
        this.paymethodV2 = paymethodV2;
        this.encodeCardNo = encodeCardNo;
        this.bonus = bonus;
        this.couponAmt = couponAmt;
        this.signing = signing;
        this.nego = nego;
        this.signingString = signingString;
        this.tip = tip;
    }

    public int getTip() {
        return this.tip;
    }

    public boolean isBonus() {
        return this.bonus;
    }

    public boolean isOffsetEnable() {
        return this.isOffsetEnable;
    }

    public String getCardToken() {
        return this.cardToken;
    }

    public int getPayResult() {
        return this.payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    /**
     * Each key falls back to the current value, so a message without state or pay_state_stamp
     * leaves that field unchanged.
     */
    public void updateState(JSONObject json) {

        this.state = json.optInt("state", this.state);
        this.stateTime = json.optString("pay_state_stamp", this.stateTime);
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setCardInfo(String encodeCardNo, boolean bonus) {
        this.encodeCardNo = encodeCardNo;
        this.bonus = bonus;
    }

    public void updateCardInfo(JSONObject json) {

        this.encodeCardNo = json.optString("card_no", this.encodeCardNo);
        this.cardToken = json.optString("cc_token", this.cardToken);
        // The current flag is turned back into "1" or "0" as the fallback. An absent cc_reward
        // therefore keeps the flag, while any present value other than "1" clears it.
        this.bonus = "1".equals(json.optString("cc_reward", this.bonus ? "1" : "0"));
    }

    /**
     * Unlike the other update methods, this one has no fallback to current values. An absent key
     * sets the string to empty and the amount to 0, replacing earlier coupon data; gacha becomes
     * an empty string, not the constructor's "0".
     */
    public void applyCouponInfo(JSONObject json) {
        this.callflag = json.optString("callflag");
        this.gacha = json.optString("gacha");
        this.couponAmt = json.optInt("amt", 0);
        this.couponTitle = json.optString("coupon_title");
        this.coupon_dynamic_flag_flag = json.optString("dynamic_flag_flag");
    }

    public void setDynamicParamMap(HashMap<String, String> dynamicParamMap) {
        this.dynamicParamMap = dynamicParamMap;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setOffset(Offset offset) {
        this.offset = offset;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPayPushTimeStamp(String payPushTimeStamp) {
        this.payPushTimeStamp = payPushTimeStamp;
    }

    public void setPayMethod(int paymethod, String paymethodV2) {

        this.paymethod = paymethod;
        this.paymethodV2 = paymethodV2;
    }

    public void updatePayMethod(JSONObject json) {

        this.paymethod = json.optInt("pay_method", this.paymethod);
        this.paymethodV2 = json.optString("pay_method_v2", this.paymethodV2);
        // The offset object is replaced only when the message has an offset key. offsetName may
        // still be absent, and then the name is empty.
        if (json.has("offset")) {
            this.offset = new Offset(json.optString("offsetName"), json.optString("offset"));
        }
        // Without offsetEnable the flag turns false, and without payDesc the description becomes
        // empty, even if earlier messages set them.
        this.isOffsetEnable = json.optString("offsetEnable").equals("1") ? true : false;
        this.payDesc = json.optString("payDesc");
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    public void setSelectedTicketId(String selectedTicketId) {
        this.selectedTicketId = selectedTicketId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public String getAmt() {
        return this.amt;
    }

    public String getCallflag() {
        return this.callflag;
    }

    public int getCouponAmt() {
        return this.couponAmt;
    }

    public String getCouponTitle() {
        return this.couponTitle;
    }

    public String getCouponDynamicFlagFlag() {
        return this.coupon_dynamic_flag_flag;
    }

    public HashMap<String, String> getDynamicParamMap() {
        return this.dynamicParamMap;
    }

    public String getEncode() {
        return this.encode;
    }

    public String getEncodeCardNo() {
        return this.encodeCardNo;
    }

    public String getGacha() {
        return gacha;
    }

    public PpeNegoMsgBean getNego() {
        return this.nego;
    }

    public Offset getOffset() {
        return this.offset;
    }

    public String getPage() {
        return this.page;
    }

    public String getPayPushTimeStamp() {
        return payPushTimeStamp;
    }

    public int getPaymethod() {
        return paymethod;
    }

    public String getPaymethodV2() {
        return paymethodV2;
    }

    public String getProcessState() {
        return processState;
    }

    public String getSelectedTicketId() {
        return selectedTicketId;
    }

    public PaySigningBean getSigning() {
        return this.signing;
    }

    public String getSigningString() {
        return this.signingString;
    }

    public int getState() {
        return state;
    }

    public String getStateTime() {
        return stateTime;
    }

    /**
     * Does nothing unless the JSON has a non-empty id. All values are read into final locals
     * before the task starts, so the callback can use them after this method returns.
     */
    public void loadSigning(final String workId, final JSONObject json) {

        final String id = json.optString("id", "");
        final String depNo = json.optString("depno", "");
        final String prjId = json.optString("prj_id", "");
        final String reason = json.optString("reason", "");
        final String ppMemo = json.optString("pp_memo", "");
        // The nego flag is matched without regard to case, so "y" and "Y" both enable it.
        final boolean isNego = "Y".equals(json.optString("nego", "").toUpperCase());
        final String negoFee = json.optString("nego_fee", "");
        final String negoOnAddr = json.optString("nego_on_addr", "");
        final String negoOfAddr = json.optString("nego_of_addr", "");
        final boolean isCoRide = json.optBoolean("coride_flag", false);
        final boolean isNewVersion = json.optBoolean("isNewVersion", false);

        if (id.length() > 0) {
            final TaxiApp appContext = (TaxiApp) TaxiApp.getAppContext().getApplicationContext();
            // When a result arrives, its signing details and the raw JSON replace the stored ones.
            // nego is replaced only for a negotiated signing and otherwise keeps any earlier
            // value.
            ResultCallback<PaySigningBean> callback = new ResultCallback<PaySigningBean>() {
                @Override
                public void onResult(PaySigningBean result) {
                    if (result != null) {
                        result.setSigningDetails(depNo, prjId, ppMemo, reason, false);
                        signing = result;
                        if (isNego) {
                            nego = new PpeNegoMsgBean(negoFee, negoOnAddr, negoOfAddr);
                        }
                        signingString = json.toString();
                    }
                    // This save runs whether or not a result arrived, so after a null result it
                    // writes the earlier signing and nego together with the new JSON. The tracker
                    // is opened before the save and closed after it.
                    WorkTracker tracker = new WorkTracker(TaxiApp.getAppContext());
                    tracker.open();
                    tracker.savePaySigning(workId, getSigning(), getNego(), json.toString());
                    tracker.close();
                }
            };
            // The lookup runs on a new single-thread executor created for each call, with the id
            // as the only task argument.
            new PaySigningTask(appContext, callback).executeOnExecutor(Executors.newSingleThreadExecutor(), id);
        }
    }
}
