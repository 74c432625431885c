package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the decoder of the password in the SMS ("tmcCC*..."). The real decoding is not
 * reproduced: each step passes its input through, so the text after the prefix is filled in as it
 * is.
 */
public final class CryptoUtil {
    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return data;
    }

    public static String bytesToString(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }
}
