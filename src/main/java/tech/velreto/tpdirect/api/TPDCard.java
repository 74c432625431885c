/*
 * Wraps card details and the app's SdkSettings so that getPrime can send them through TPDAPIHelper
 * with this object as the ApiCallback. Replies come back into onFailure and onSuccess. Both act
 * only on the GetPrime kind and forward to the error or success callbacks set by the chained
 * setters, so those setters should be called before getPrime.
 */
package tech.velreto.tpdirect.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.CardInfo;
import unnamed.MerchantReferenceInfo;
import unnamed.PrimeErrorCallback;
import unnamed.PrimeSuccessCallback;
import unnamed.SdkLog;
import unnamed.SdkSettings;

public final class TPDCard implements ApiCallback {
    public Context context;
    public PrimeErrorCallback errorCallback;
    public PrimeSuccessCallback successCallback;

    public StringBuffer cardNumber;
    public StringBuffer dueYear;
    public StringBuffer dueMonth;

    public StringBuffer ccv;
    public SdkSettings settings;

    /**
     * Null buffers become empty ones. Given buffers are kept by reference, so clearing done by
     * TPDAPIHelper on a rejected request empties the caller's own buffers too. The parameter order
     * here is month before year.
     */
    public TPDCard(Context context, StringBuffer cardNumber, StringBuffer dueMonth, StringBuffer dueYear, StringBuffer ccv) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.cardNumber = cardNumber == null ? new StringBuffer("") : cardNumber;
        this.dueMonth = dueMonth == null ? new StringBuffer("") : dueMonth;
        this.dueYear = dueYear == null ? new StringBuffer("") : dueYear;
        this.ccv = ccv == null ? new StringBuffer("") : ccv;
        this.settings = SdkSettings.getInstance(this.context);
    }

    /**
     * The numeric values match the card type codes that TPDForm.updateCardIcon switches on, for
     * example 4 for the American Express icon and 5 for UnionPay.
     */
    public enum CardType {
        Unknown(0),
        Visa(2),
        MasterCard(3),
        JCB(1),
        AmericanExpress(4),
        UnionPay(5);

        private int value;

        private CardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AuthMethod {
        PanOnly("PAN_ONLY"),
        Cryptogram3DS("CRYPTOGRAM_3DS");

        private String value;

        AuthMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The app ID, app key and server type name all come from the settings captured in the
     * constructor.
     */
    public void getPrime(String description) {
        TPDAPIHelper.getPrime(this.context, this.settings.getAppId(), this.settings.getAppKey(), this.cardNumber, this.dueYear,
                this.dueMonth, this.ccv, this.settings.getServerTypeName(), this);
    }

    public TPDCard setErrorCallback(PrimeErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public TPDCard setSuccessCallback(PrimeSuccessCallback successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    /**
     * Replies for any other TPDAPI kind are only logged, and a null error callback drops the
     * failure.
     */
    @Override
    public void onFailure(int status, String message, TPDAPIHelper.TPDAPI tpdApi) {
        switch (tpdApi) {
            case GetPrime:
                if (errorCallback != null) errorCallback.onError(status, message);
                break;
            default:
                SdkLog.error("TPDCard", "Wrong tpdApi:" + tpdApi);
        }
    }

    @Override
    public void onSuccess(JSONObject jSONObject, TPDAPIHelper.TPDAPI tpdApi) {
        switch (tpdApi) {
            case GetPrime:
                // The card object with its prime, card_identifier and cardinfo are required, and a
                // missing one throws JSONException, which is reported as -4.
                // merchant_reference_info is optional, because optJSONObject gives null when it is
                // absent.
                try {
                    JSONObject card = jSONObject.getJSONObject("card");
                    String cardIdentifier = jSONObject.getString("card_identifier");
                    String token = card.getString("prime");
                    JSONObject cardObj = jSONObject.getJSONObject("cardinfo");
                    CardInfo cardInfo = CardInfo.fromJson(cardObj);
                    JSONObject merchantObj = jSONObject.optJSONObject("merchant_reference_info");
                    MerchantReferenceInfo merchantReferenceInfo = MerchantReferenceInfo.fromJson(merchantObj);
                    if (successCallback != null)
                        successCallback.onSuccess(token, cardInfo, cardIdentifier, merchantReferenceInfo);
                } catch (JSONException e) {
                    if (errorCallback != null) errorCallback.onError(-4, "Unknown Error");
                }
                break;
            default:
                SdkLog.error("TPDCard", "Wrong tpdApi:" + tpdApi);
        }
    }
}
