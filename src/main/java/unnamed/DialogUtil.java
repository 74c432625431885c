package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * Another name for DialogUtils, under which some screens show their dialogs; it adds the few
 * short forms those screens call.
 */
public class DialogUtil extends DialogUtils {

    /** The waiting dialog with the default text. */
    public static boolean showLoading(Context context) {
        return showWaiting(context);
    }

    public static boolean dismissLoading() {
        return dismissProgress();
    }

    public static Dialog showMessageDialog(Context context, String title, String msg, int gravity, Object... buttons) {
        return showGravityDialog(context, title, msg, gravity, buttons);
    }
}
