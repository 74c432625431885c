/*
 * Turns a payment token JSON string into a prime request. It pulls the signature, protocol
 * version, ephemeral public key, encrypted message and tag out of the token and nests them under
 * pay_token_data next to the app identity fields. The request is posted through an ApiPostTask,
 * and the result goes to the listener. Two token shapes are accepted: one with the key fields
 * inside a signedMessage string, and one with them at the top level.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velreto.tpdirect.api.TPDAPIHelper;

public class GooglePayPrimeApi {

    public static int connectTimeout = 4000;
    public static int readTimeout = 30000;

    public static void requestGooglePayPrime(Context context, String serverType, int appID, String appKey, String appName, String token, ApiCallback listener, TPDAPIHelper.TPDAPI TPDAPI) throws JSONException {
        JSONObject jsonObject = JsonFactory.create();
        jsonObject.put("app_id", appID);
        jsonObject.put("app_key", appKey);
        jsonObject.put("app_name", appName);

        // A malformed token, or one missing any key read below, makes this method throw
        // JSONException before any request is made.
        JSONObject cardJSON = new JSONObject(token);
        String signature = "";
        String protocolVersion = "";
        String ephemeralPublicKey = "";
        String encryptedMessage = "";
        String tag = "";

        // signedMessage holds a JSON object serialized as a string, so it is parsed a second time.
        // signature and protocolVersion are read only in this shape.
        if (cardJSON.has("signedMessage")) {
            signature = cardJSON.getString("signature");
            protocolVersion = cardJSON.getString("protocolVersion");

            JSONObject signedMessage;
            String signedKey = cardJSON.getString("signedMessage");
            signedMessage = new JSONObject(signedKey);
            ephemeralPublicKey = signedMessage.getString("ephemeralPublicKey");
            encryptedMessage = signedMessage.getString("encryptedMessage");
            tag = signedMessage.getString("tag");
        } else {
            ephemeralPublicKey = cardJSON.getString("ephemeralPublicKey");
            encryptedMessage = cardJSON.getString("encryptedMessage");
            tag = cardJSON.getString("tag");
        }

        JSONObject jsonCard = new JSONObject();

        jsonCard.put("signature", signature);
        jsonCard.put("protocolVersion", protocolVersion);
        jsonCard.put("ephemeralPublicKey", ephemeralPublicKey);
        jsonCard.put("encryptedMessage", encryptedMessage);
        jsonCard.put("tag", tag);
        jsonObject.put("pay_token_data", jsonCard);
        jsonObject.put("platform_type", 1);
        jsonObject.put("tappay_sdk_version", "3.9.0");

        // The app key is sent as both the origin and the x-api-key header values.
        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("origin", appKey);
        requestHeaders.put("x-api-key", appKey);

        // Only status 0 is listed as success.
        List<Integer> successStatus = new ArrayList<>();
        successStatus.add(0);

        PrimeRequest primeRequest = new PrimeRequest.PrimeRequestBuilder()
                .setTaskName("GetGooglePayPrimeTask")
                .setContextReference(new WeakReference<>(context))
                .setApi(TPDAPI)
                .setServerType(serverType)
                .setHeaders(requestHeaders)
                .setBody(jsonObject)
                .setSuccessStatus(successStatus)
                .setConnectTimeout(connectTimeout)
                .setReadTimeout(readTimeout)
                .setListener(listener)
                .build();

        ApiPostTask postTask = new ApiPostTask(primeRequest);
        postTask.startRequest();
    }
}
