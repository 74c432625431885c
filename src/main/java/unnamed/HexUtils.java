/*
 * Converts bytes to a lowercase hex string, two digits per byte. Masking with 0xFF turns a byte of
 * -1 into "ff".
 */
package unnamed;

public final class HexUtils {

    public static String toHex(byte[] bytes) {
        int length = bytes.length;
        StringBuilder sb = new StringBuilder(length + length);

        for (int i = 0; i < length; i++) {
            int value = bytes[i] & 0xFF;
            sb.append("0123456789abcdef".charAt(value >> 4));
            sb.append("0123456789abcdef".charAt(value & 0x0F));
        }
        return sb.toString();
    }
}
