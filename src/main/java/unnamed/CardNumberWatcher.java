/*
 * Formats card number entry into grouped digits. filter rejects input that would exceed the
 * detected card type's length and inserts separator spaces into incoming text, while
 * afterTextChanged re-places every space and stores the bare digits. The two share
 * pendingSpaceIndex: filter sets it when a separator space is deleted, and the next
 * afterTextChanged uses it to delete the digit before that space.
 */
package unnamed;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import io.card.payment.CardType;

public class CardNumberWatcher implements TextValidator {
    public String cardNumber;
    /**
     * Position of a separator space the user has just deleted, or 0 when none is pending.
     */
    public int pendingSpaceIndex;

    public static final int[] spacesFor15Digits = {
            4, 11
    };

    public static final int[] spacesFor16Digits = {
            4, 9, 14
    };


    public CardNumberWatcher() {
    }

    public CardNumberWatcher(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        String digitsOnly = StringHelper.getDigitsOnly(value);
        cardNumber = digitsOnly;

        CardType cardType = CardType.fromCardNumber(digitsOnly);

        // A separator space was deleted: also drop the digit before it
        int pending = pendingSpaceIndex;
        // Example: deleting the space in "1234 5678" leaves "12345678" with pending 4. Index 3 is
        // then deleted, giving "1235678", and the loop below restores "1235 678".
        if (pending > 1) {
            int ind = pending - 1;

            pendingSpaceIndex = 0;
            if (pending > ind) {
                s.delete(ind, pending);
            }

        }

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            // Space slots are 4 and 11 for 15-digit types (e.g. "1234 567890 12345"), and 4, 9 and
            // 14 for 14- or 16-digit types. A space anywhere else is removed, and i steps back so
            // the character that shifted into i is checked too.
            if (cardType.numberLength() == 15 && (i == 4 || i == 11) || (cardType.numberLength() == 16 || cardType.numberLength() == 14) && (i == 4 || i == 9 || i == 14)) {
                if (c != ' ') {
                    s.insert(i, " ");
                }
            } else if (c == ' ') {
                s.delete(i, i + 1);
                i--;
            }
        }

    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(dest);
        ssb.replace(destStart, destEnd, source, sourceStart, sourceEnd);

        String result = ssb.toString();
        result = StringHelper.getDigitsOnly(result);

        CardType cardType = CardType.fromCardNumber(result);
        // Returning the empty string discards the edit, so input that would make the number longer
        // than its type allows is ignored.
        if (result.length() > cardType.numberLength()) {
            return "";
        }

        ssb = new SpannableStringBuilder(source);
        int spacesSourceEnd = sourceEnd;

        int charsRemoved = destEnd - destStart;

        // Insert separator spaces into the incoming text where they fall
        int[] spaces = cardType.numberLength() == 15 ? spacesFor15Digits : spacesFor16Digits;
        for (int i = 0; i < spaces.length; i++) {
            if (source.length() == 0 && destStart == spaces[i] && dest.charAt(destStart) == ' ') {
                pendingSpaceIndex = spaces[i];
            }

            // Only separator slots inside the edited span get a space, and spacesSourceEnd grows
            // with each insert so later slots line up. Example: typing "5" after "1234" gives
            // destStart 4 and spaceIndex 0, so " 5" is returned.
            if (destStart - charsRemoved <= spaces[i]
                    && destStart + spacesSourceEnd - charsRemoved >= spaces[i]) {
                int spaceIndex = spaces[i] - destStart;

                if (spaceIndex == spacesSourceEnd ||
                        (spaceIndex >= 0 && spaceIndex < spacesSourceEnd && ssb.charAt(spaceIndex) != ' ')
                ) {
                    ssb.insert(spaceIndex, " ");
                    spacesSourceEnd++;
                }
            }
        }

        return ssb;
    }

    @Override
    public boolean isLengthComplete() {
        if (TextUtils.isEmpty(cardNumber)) {
            return false;
        }

        CardType cardType = CardType.fromCardNumber(this.cardNumber);

        if (cardNumber.length() == cardType.numberLength()) {
            return true;
        }

        return false;
    }

    @Override
    public String getValue() {
        return cardNumber;
    }

    @Override
    public boolean isValid() {
        if (!isLengthComplete()) {
            return false;
        }

        if (!CardNumberChecks.passesChecksum(cardNumber)) {
            return false;
        }

        return true;
    }
}
