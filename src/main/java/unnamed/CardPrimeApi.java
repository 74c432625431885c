/*
 * Builds a card prime request from raw card fields and device details and posts it through an
 * ApiPostTask. The month is zero-padded, and the year gets a "20" prefix to form the due date. The
 * ccv is added only when it has content, and the app key goes into two headers. The outcome
 * reaches the caller only through the supplied listener. The static timeouts are read on each
 * call, so changing them affects every request built afterwards.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velreto.tpdirect.api.TPDAPIHelper;

public class CardPrimeApi {

    public static int connectTimeout = 4000;
    public static int readTimeout = 30000;

    public static void requestCardPrime(Context context, String serverType, int appID, String appKey, String appName, String lang, StringBuffer cardNumber, StringBuffer cardYear, StringBuffer cardMonth, StringBuffer ccv, String token, ApiCallback listener, TPDAPIHelper.TPDAPI TPDAPI) throws JSONException {
        StringBuffer duedate = new StringBuffer();
        String month = cardMonth.toString();
        // A one-digit month is zero-padded, and "20" is put in front of the year as given: year
        // "27" and month "3" give "202703".
        if (month.length() == 1) {
            month = "0" + month;
        }
        duedate.append("20").append(cardYear).append(month);

        JSONObject jsonObject = JsonFactory.create();
        jsonObject.put("appid", appID);
        jsonObject.put("appkey", appKey);
        jsonObject.put("appname", appName);
        jsonObject.put("identifier", lang);
        jsonObject.put("devicetype", 2);
        jsonObject.put("sdkversion", 29L);
        jsonObject.put("osversion", "Android " + Build.VERSION.RELEASE);
        jsonObject.put("devicemodel", Build.MODEL);
        jsonObject.put("geoloc", "UNKNOWN");
        jsonObject.put("cardnumber", cardNumber);
        jsonObject.put("cardduedate", duedate);

        // A null ccv or an empty one leaves the cardccv key out of the body entirely, rather than
        // sending an empty value.
        if (ccv != null) {
            if (ccv.length() > 0) {
                jsonObject.put("cardccv", ccv);
            }
        }

        jsonObject.put("tappay_sdk_version", "3.9.0");
        jsonObject.put("device_id", token);

        // The app key is sent as the value of both the origin and the x-api-key headers.
        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("origin", appKey);
        requestHeaders.put("x-api-key", appKey);

        // The list given to the request as its success statuses holds only 0.
        List<Integer> successStatus = new ArrayList<>();
        successStatus.add(0);

        // The context is held through a WeakReference, so the pending request does not keep it
        // alive. Logging is turned off for this request, whose body carries the card number and
        // due date.
        PrimeRequest primeRequest = new PrimeRequest.PrimeRequestBuilder()
                .setTaskName("GetPrimeTask")
                .setContextReference(new WeakReference<>(context))
                .setApi(TPDAPI)
                .setServerType(serverType)
                .setHeaders(requestHeaders)
                .setBody(jsonObject)
                .setSuccessStatus(successStatus)
                .setConnectTimeout(connectTimeout)
                .setReadTimeout(readTimeout)
                .setListener(listener)
                .setLoggingEnabled(false)
                .build();

        // This method returns nothing, so the listener set above is the only way the caller learns
        // the result.
        ApiPostTask postTask = new ApiPostTask(primeRequest);
        postTask.startRequest();
    }
}
