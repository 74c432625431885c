/*
 * Gives a group of edit texts one shared focus listener, so the keyboard hides only once focus has
 * left all of them, and opens the keyboard on the first field.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class FocusKeyboardHelper<S> {

    public static void hideKeyboardOnFocusLoss(EditText... editTexts) {
        // A call with no fields does nothing, which also avoids reading editTexts[0].
        if (editTexts.length == 0) {
            return;
        }

        // Hide the keyboard only once none of the given fields holds focus
        View.OnFocusChangeListener listener = (view, b) -> {
            for (EditText editText : editTexts) {
                if (editText.hasFocus()) {
                    return;
                }
            }
            KeyboardUtils.hideKeyboard(view);
        };
        for (EditText editText : editTexts) {
            editText.setOnFocusChangeListener(listener);
        }
        KeyboardUtils.showKeyboard(editTexts[0]);
    }
}
