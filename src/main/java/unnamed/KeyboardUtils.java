package unnamed;

/** The keyboard helper that FocusKeyboardHelper calls: shows or hides the soft keyboard for a view. */
public final class KeyboardUtils {
    public static void hideKeyboard(android.view.View view) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(android.view.View view) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
