package unnamed;

import android.text.Selection;
import android.text.Spannable;

/**
 * Puts back a selection that was read before the text was processed (what EmojiTextWatcher calls).
 */
public final class EmojiSelection {
    public static void update(Spannable spannable, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }
}
