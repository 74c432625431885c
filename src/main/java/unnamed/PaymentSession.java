/*
 * Holds the state of one payment in progress: the chosen method, card, signing and negotiation
 * beans, session and QR identifiers, and amounts. The state round-trips through a JSON string.
 * toString() writes the keys the JSON constructor reads, but only a subset of fields. Status,
 * payId, extras, remark, dphwid, the old amount, saveCard, coupon, lockDiscountPay and the booking
 * fields are not written, so they come back at their defaults on restore. Most string fields start
 * empty rather than null, and the sid, qrId, encode and amount setters turn null into an empty
 * string to keep that.
 */
package unnamed;

import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.data.MPayMethodItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSession {


    // 數據
    public MPayMethodItem payMethod ;
    /**
     * Null when no card is chosen; toString() writes it as an empty string, which the JSON
     * constructor reads back as null.
     */
    public PayCardBean card  ;
    public boolean useBonus ;
    /**
     * Left null when the signing JSON fails to parse on restore.
     */
    public PaySigningBean signing;
    public PpeNegoMsgBean negotiation;

    /**
     * sid, qrId, encode and amount are per-attempt values that clearTransientFields() resets to
     * empty.
     */
    public String sid ;
    public String qrId  ;
    public String encode ;
    public String amount ;
    public String aKey;
    public String mid;
    public String dphwid;
    public HashMap<String, String> extras ;

    /**
     * Neither status nor payId is in the JSON form; after either constructor status is 0 and payId
     * is null.
     */
    public int status ;
    public String payId   ;

    public String remark;

    public boolean lockDiscountPay;

    public String note;
    /**
     * When non-empty, resolveAmount() returns this instead of amount.
     */
    public String oldAmount;

    // The trip being paid, the driver's car code, the pay type code ("3" for a tip), the
    // gateway's transaction number, whether the card is to be kept, and the coupon applied.
    public String workId = "";
    public String mvpn = "";
    public String payType = "";
    public String transNo = "";
    public boolean saveCard;
    public PayCouponBean coupon;

    // The mvpn of the account paid for or topped up (set beside mvpn by the pay screens), and the
    // booking being paid: its service name, type and order id (null/0 when not a booking).
    public String accountMvpn = "";
    public String serviceName;
    public String projectType;
    public int projectValue;

    /**
     * Blank session. payMethod stays null here, so set it before calling toString().
     */
    public PaymentSession() {

        // data
        payMethod = null;
        card =  null;
        useBonus =  false;
        signing =  null;
        negotiation = null;

        sid =  "";
        qrId = "" ;
        encode = "";
        amount = "";
        aKey = "";
        mid = "";
        dphwid = "";
        extras =  null ;

        remark = "";

        lockDiscountPay = false;

        note = "";
        oldAmount = "";
    }

    /**
     * Missing required keys (mpayMethod, useBonus, sid, qrId, encode, amt, aKey, mid and the three
     * bean strings) throw JSONException. The optString keys fall back to an empty string.
     */
    public PaymentSession(String sessionJson) throws JSONException {
        // data
        JSONObject jsonObject = new JSONObject(sessionJson);
        payMethod = new MPayMethodItem(jsonObject.getString("mpayMethod"));
        useBonus = jsonObject.getBoolean("useBonus");

        sid = jsonObject.getString("sid");
        qrId = jsonObject.getString("qrId");
        encode = jsonObject.getString("encode");
        amount = jsonObject.getString("amt");
        aKey = jsonObject.getString("aKey");
        mid = jsonObject.getString("mid");
        transNo = jsonObject.optString("transNo");
        mvpn = jsonObject.optString("mvpn");
        workId = jsonObject.optString("workId");
        payType = jsonObject.optString("payType");
        accountMvpn = jsonObject.optString("accountMvpn");

        // data
        String stringCard = jsonObject.getString("cardBean");
        String stringSigning = jsonObject.getString("signingBean");
        String stringNego = jsonObject.getString("negoBean");

        // An empty cardBean is how toString() encodes a null card, so "cardBean":"" restores card
        // as null.
        if ("".equals(stringCard)){
            card = null;
        } else {
            card = new PayCardBean(stringCard);
        }

        // If parsing throws, signing stays null and nothing is reported.
        try {
            signing = new PaySigningBean(stringSigning);
        } catch (Exception e) {

        }

        // Unlike signing, a negotiation parse failure is reported before negotiation is left null.
        try {
            negotiation = new PpeNegoMsgBean(stringNego);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }

        dphwid = jsonObject.optString("dphwid");
        // remark and note are not carried in the JSON, so they restart empty.
        remark = "";

        note = "";
        // toString() never writes "old", so a string it produced restores oldAmount as empty.
        oldAmount = jsonObject.optString("old");
    }


    /**
     * payMethod must be non-null. Otherwise the exception is reported before any key is put, the
     * output is "{}", and the JSON constructor throws on it.
     */
    @Override
    public String toString() {

        JSONObject session = new JSONObject();

        try {
            // data
            session.put("mpayMethod", payMethod.toString());
            // Null beans become empty strings so the required bean keys are always present for the
            // JSON constructor.
            session.put("cardBean", card!=null? card.toString(): "");
            session.put("useBonus", useBonus);
            session.put("signingBean", signing!=null ? signing.toString(): "");
            session.put("negoBean", negotiation!=null? negotiation.toString():"");

            session.put("sid", sid);
            session.put("qrId", qrId);
            session.put("encode", encode);
            session.put("amt", amount);
            session.put("aKey", aKey);
            session.put("mid", mid);
            session.put("transNo", transNo);
            session.put("mvpn", mvpn);
            session.put("workId", workId);
            session.put("payType", payType);
            session.put("accountMvpn", accountMvpn);

        } catch (Exception e) {
            ErrorLogger.report(e);
        }

        return session.toString();
    }

    /**
     * Only the per-attempt identifiers and amount are reset. Method, card, beans and oldAmount
     * remain, so a later resolveAmount() returns oldAmount if it is set, else "".
     */
    public void clearTransientFields() {
        sid = "";
        encode = "";
        qrId = "";
        amount = "";
    }

    public boolean isUseBonus() {
        return useBonus;
    }

    public void setUseBonus(boolean useBonus) {
        this.useBonus = useBonus;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getMvpn() {
        return mvpn;
    }

    public void setMvpn(String mvpn) {
        this.mvpn = mvpn;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public boolean isSaveCard() {
        return saveCard;
    }

    public PayCouponBean getCoupon() {
        return coupon;
    }

    public String getAccountMvpn() {
        return accountMvpn;
    }

    public void setAccountMvpn(String accountMvpn) {
        this.accountMvpn = accountMvpn;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public int getProjectValue() {
        return projectValue;
    }

    public void setProjectValue(int projectValue) {
        this.projectValue = projectValue;
    }

    public PaySigningBean getSigning(){
        return signing;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public boolean isLockDiscountPay() {
        return lockDiscountPay;
    }

    public void setLockDiscountPay(boolean lockDiscountPay) {
        this.lockDiscountPay = lockDiscountPay;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public String getPayId() {
        return payId;
    }

    public PayCardBean getCard() {
        return card;
    }

    public String getDphwid() {
        return dphwid;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public String getEncode() {
        return encode;
    }

    public String getMid() {
        return mid;
    }

    public MPayMethodItem getPayMethod() {
        return payMethod;
    }

    public PpeNegoMsgBean getNegotiation() {
        return negotiation;
    }

    /**
     * For example, with oldAmount "150" and amount "120" this returns "150", and with oldAmount ""
     * it returns "120". oldAmount must be non-null; both constructors and setOldAmount keep it so.
     */
    public String resolveAmount(){
        if (oldAmount.length() > 0) {
            return oldAmount;
        }
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getQrId() {
        return qrId;
    }

    public String getSid() {
        return sid;
    }

    public String getAKey() {
        return aKey;
    }

    public void setPayMethod(MPayMethodItem payMethod) {
        this.payMethod = payMethod;
    }

    public void setCard(PayCardBean card) {
        this.card = card;
    }

    public void setDphwid(String dphwid) {
        this.dphwid = dphwid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAKey(String aKey) {
        this.aKey = aKey;
    }

    /**
     * Null is stored as "", keeping amount non-null for resolveAmount() and setOldAmount().
     */
    public void setAmount(String amount) {
        if (amount != null){
            this.amount  = amount;
        } else {
            this.amount = "";
        }

    }

    public void setRemark(String remark) {
        this.remark=remark;
    }

    public void setQrId(String qrId) {
        if (qrId != null) {
            this.qrId = qrId;
        } else {
            this.qrId = "";
        }

    }

    public void setSid(String sid) {
        if (sid != null){
            this.sid = sid;
        } else {
            this.sid ="" ;
        }

    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setEncode(String encode) {
        if (encode != null){
            this.encode = encode;
        } else {
            this.encode = "";
        }

    }

    public void setSigning(PaySigningBean signing) {
        this.signing = signing;
    }

    public void setNegotiation(PpeNegoMsgBean negotiation) {
        this.negotiation = negotiation;
    }

    /**
     * Null copies the current amount instead of clearing it. With amount "80", setOldAmount(null)
     * and then setAmount("60"), resolveAmount() still gives "80".
     */
    public void setOldAmount(String oldAmount) {
        if (oldAmount != null) {
            this.oldAmount = oldAmount;
        } else {
            this.oldAmount = this.amount;
        }

    }
}
