/*
 * Records an edit field's text after each change and treats it as valid only at exactly maxLength
 * characters, while its filter blocks insertions that would exceed that length.
 */
package unnamed;

import android.text.Editable;
import android.text.Spanned;

public class MaxLengthValidator implements TextValidator {

    public int maxLength;
    public String text;

    public MaxLengthValidator(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public boolean validate() {
        return isValid();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        text = s.toString();
    }

    @Override
    public String getValue() {
        return text;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        final int filterEnd = dend;
        // Returns an empty replacement when the new length would exceed maxLength, counting end
        // characters of source. With maxLength 4, four existing characters and one typed at the
        // end, 4 - 0 + 1 = 5 blocks it. Deletions (end 0) always pass, and null keeps the change.
        if (end > 0 && (dest.length() - (filterEnd - dstart) + end) > maxLength)
            return "";
        else
            return null;
    }

    @Override
    public boolean isValid() {
        // text is null before the first afterTextChanged, so an untouched field is invalid.
        return (text != null && text.length() == maxLength);
    }
}
