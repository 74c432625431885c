/*
 * Converts bytes to and from a Base64 text form that uses its own alphabet, beginning with '.' and
 * '/', and writes 6-bit groups least significant first. encode packs each three bytes into a
 * 24-bit number and writes four characters; decode reads each four characters back into three
 * bytes. Both rely on ALPHABET order, so decodeChars must map each character to its index there
 * for a round trip to hold.
 */
package unnamed;

/**
 * base64 encoding
 */
public class CryptBase64 {

    public static String encode(byte[] ba)
    {
        int l = ba.length;
        StringBuffer sb = new StringBuffer((l+2)/3*4);
        int i = 0;
        while (l >= 3) {
            int t = ((ba[i] & 0xFF) << 16) | ((ba[i+1] & 0xFF) << 8) | (ba[i+2] & 0xFF);
            sb.append(encodeChars(t, 4));
            i += 3;
            l -= 3;
        }
        if (l == 2) {
            int t = ((ba[i] & 0xFF) << 8) | (ba[i+1] & 0xFF);
            sb.append(encodeChars(t, 3));
        }
        // One leftover byte gives two characters: byte 0x41 is 65, 65 & 63 = 1 gives '/', then 65
        // >> 6 = 1 gives '/' again, so the result is "//".
        if (l == 1) {
            int t = ba[i] & 0xFF;
            sb.append(encodeChars(t, 2));
        }
        return sb.toString();
    }

    public static byte[] decode(String s)
    {
        byte[] bs = s.getBytes();
        // Length times 3/4, rounded down, fits every case: 4n characters give 3n bytes, 4n+3 give
        // 3n+2 and 4n+2 give 3n+1, while a single leftover character is ignored.
        byte[] ba = new byte[(bs.length*3/4)];
        int i=0;
        int j=0;
        int l=bs.length;
        while (l >= 4) {
            long t = decodeChars(bs, i, 4);
            i += 4;
            l -= 4;
            for (int k = 2; k >= 0; k--) {
                ba[j+k] = (byte)(t & 0xFF);
                t >>= 8;
            }
            j += 3;
        }
        if (l == 3) {
            long t = decodeChars(bs, i, 3);
            for (int k = 1; k >= 0; k--) {
                ba[j+k] = (byte)(t & 0xFF);
                t >>= 8;
            }
        }
        if (l == 2) {
            long t = decodeChars(bs, i, 2);
            ba[j] = (byte)(t & 0xFF);
        }
        return ba;
    }

    public final static char[] ALPHABET = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    public final static long decodeChars(byte[] bs, int i, int l)
    {
        long t = 0;
        int r = 0;
        long v;
        while (l > 0) {
            v = 0;
            byte c = bs[i++];
            if (c == '/') {
                v = 1;
            }
            if ((c >= '0') && (c <= '9')) {
                v = c+2-'0';
            }
            if ((c >= 'A') && (c <= 'Z')) {
                v = c+12-'A';
            }
            if ((c >= 'a') && (c <= 'z')) {
                v = c+38-'a';
            }
            t += v << r;
            r += 6;
            l--;
        }
        return t;
    }

    public final static String encodeChars(long t, int l)
    {
        StringBuffer sb = new StringBuffer(l);
        while (l > 0) {
            int i = (int)(t & 0x3F);
            sb.append(ALPHABET[i]);
            t >>= 6;
            l--;
        }
        return sb.toString();
    }

}
