package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs card data with the member's key (HMAC-SHA256, Base64 without line breaks), so the stored
 * and sent value is bound to the member.
 */
public final class CardSigner {
    private CardSigner() {
    }

    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            ErrorLogger.report(e);
            return "";
        }
    }
}
