package unnamed;

/** card.io's StringHelper (package-private there): the digits of a string. */
public final class StringHelper {
    public static String getDigitsOnly(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
