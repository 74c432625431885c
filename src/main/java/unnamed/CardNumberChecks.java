/*
 * Checks a digit string with the Luhn sum: any non-digit fails it, while an empty string sums to 0
 * and passes.
 */
package unnamed;

/** card.io's CreditCardNumber (package-private there): the Luhn checksum of a card number. */
public final class CardNumberChecks {
    public static boolean passesChecksum(String number) {
        int sum = 0;
        boolean odd = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (d < 0 || d > 9) {
                return false;
            }
            if (odd) {
                // Every second digit from the right is doubled, minus 9 when above 9:
                // "79927398713" sums to 70 and passes.
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
            odd = !odd;
        }
        return sum % 10 == 0;
    }
}
