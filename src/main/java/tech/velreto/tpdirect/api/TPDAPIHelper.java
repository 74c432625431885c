/*
 * Checks connectivity and input for a card or Google Pay prime request, then hands the request to
 * CardPrimeApi or GooglePayPrimeApi. The ApiCallback passed in later receives onSuccess or
 * onFailure, tagged with a TPDAPI value. In the card path, every early exit empties the caller's
 * card buffers in place before reporting, so the card data does not stay in those StringBuffers
 * after a rejected request. The TPDAPI enum names each request kind, so one callback object can
 * tell replies apart.
 */
package tech.velreto.tpdirect.api;

import android.content.Context;

import java.util.Locale;

import unnamed.ApiCallback;
import unnamed.CardPrimeApi;
import unnamed.DeviceInfo;
import unnamed.GooglePayPrimeApi;
import unnamed.NetworkUtil;
import unnamed.ParamValidator;
import unnamed.SdkLog;
import unnamed.SdkSettings;
import unnamed.TapPayUrls;

public class TPDAPIHelper {

    /**
     * Failures are checked in this order: no network gives -3 before any validation, bad input
     * gives 88004, and an exception thrown while starting the request also gives 88004. The
     * callback may be null, in which case failures are silent.
     */
    public static void getPrime(final Context context, final int appID, final String appKey, final StringBuffer cardNumber, final StringBuffer dueYear,
                                final StringBuffer dueMonth, final StringBuffer ccv, final String serverType, final ApiCallback callback) {
        final TPDAPI tpdapi = TPDAPI.GetPrime;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            clearBuffers(cardNumber, dueYear, dueMonth, ccv);
            if (callback != null) callback.onFailure(-3, "Internet Unavailable", tpdapi);
            return;
        }
        // Called with the context before the static server type is read; its return value is not
        // kept.
        SdkSettings.getInstance(context);
        final TPDServerType type = SdkSettings.getServerType();

        final String getPrimeForAppUrl = (type.equals(TPDServerType.Production) ? TapPayUrls.PROD : TapPayUrls.SANDBOX)
                + "/tpc/directpay/getprimeforapp";
        final String packageName = context.getPackageName();
        final String deviceId = DeviceInfo.getDeviceId(context);
        // check params
        boolean ok = ParamValidator.isValidAppId(appID) && ParamValidator.isValidAppKey(appKey)
                && ParamValidator.isValidPackageName(packageName) && ParamValidator.isValidDeviceId(deviceId)
                && ParamValidator.isValidCardNumber(cardNumber) && ParamValidator.isValidExpiry(dueYear, dueMonth);
        // The CCV is optional. An empty buffer skips its check, but a present CCV that fails
        // isValidCcv rejects the whole request.
        if (ccv.length() > 0) {
            ok = ok && ParamValidator.isValidCcv(ccv);
        }
        SdkLog.debug("TPDAPIHelper", "isParamsValid=" + ok);

        if (!ok) {
            clearBuffers(cardNumber, dueYear, dueMonth, ccv);
            if (callback != null) callback.onFailure(88004, "Parameter Wrong Format", tpdapi);
            return;
        }
        try {
            CardPrimeApi.requestCardPrime(context, serverType, appID, appKey, packageName, Locale.getDefault().getLanguage(),
                    cardNumber, dueYear, dueMonth, ccv, deviceId, callback, tpdapi);
        } catch (Exception e) {
            clearBuffers(cardNumber, dueYear, dueMonth, ccv);
            if (callback != null) callback.onFailure(88004, "Parameter Wrong Format", tpdapi);
        }
    }

    /**
     * Unlike getPrime, there are no buffers to clear. The app key comes from the shared
     * SdkSettings instance rather than from a parameter, and any exception while starting the
     * request is reported as 88004.
     */
    public static void getGooglePayPrime(final Context context, final int cardID, final String secretNumber, final String serverType, final ApiCallback callback) {
        final TPDAPI tpdapi = TPDAPI.GetGooglePayPrime;
        if (!NetworkUtil.isNetworkAvailable(context) && callback != null) {
            callback.onFailure(-3, "Internet Unavailable", tpdapi);
            return;
        }
        SdkSettings.getInstance(context);
        final TPDServerType type = SdkSettings.getServerType();

        final String getPrimeForAppUrl = (type.equals(TPDServerType.Production) ? TapPayUrls.PROD : TapPayUrls.SANDBOX)
                + "/tpc/google-pay/get-prime";
        final String packageName = context.getPackageName();
        try {
            GooglePayPrimeApi.requestGooglePayPrime(context, serverType, cardID, SdkSettings.getInstance(context).getAppKey(), packageName, secretNumber, callback, tpdapi);
        } catch (Exception e) {
            if (callback != null) callback.onFailure(88004, "Parameter Wrong Format", tpdapi);
        }
    }

    /**
     * Deletes the whole content of each buffer rather than replacing the references, so every
     * holder of the same StringBuffer sees it emptied; all four must be non-null.
     */
    public static void clearBuffers(StringBuffer cardNumber, StringBuffer dueYear, StringBuffer dueMonth, StringBuffer ccv) {
        cardNumber.delete(0, cardNumber.length());
        dueYear.delete(0, dueYear.length());
        dueMonth.delete(0, dueMonth.length());
        ccv.delete(0, ccv.length());
    }

    /**
     * Identifies which request a callback reply belongs to; receivers such as TPDCard switch on it
     * and ignore kinds they do not handle.
     */
    public enum TPDAPI {
        GetPrime,
        GetCcvPrime,
        GetGooglePayPrime,
        GetLinePayPrime,
        GetSamsungPayPrime,
        GetJkoPayPrime,
        GetEasyWalletPrime,
        GetAtomePayPrime,
        GetPiWalletPrime,
        GetPlusPayPrime,

        ConfirmLinePay,
        ConfirmJkoPay,
        ConfirmEasyWallet,
        ConfirmAtomePay,
        ConfirmPiWallet,
        ConfirmPlusPay,
    }

}
