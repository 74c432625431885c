package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

public class LayoutSuppressHelper {

    /**
     * Set to false once the call is found missing, so later calls on older platforms return at
     * once.
     */
    public static boolean suppressSupported = true;

    /**
     * Suppresses or resumes layout passes of the given ViewGroup.
     * Uses the platform call directly on API 29 and above, otherwise a guarded call.
     */
    public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
        // From API 29 suppressLayout is public, so it is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewGroup.suppressLayout(suppress);
        } else {
            setSuppressLayoutCompat(viewGroup, suppress);
        }
    }

    @SuppressLint("NewApi")
    public static void setSuppressLayoutCompat(ViewGroup viewGroup, boolean suppress) {
        if (!suppressSupported) {
            return;
        }
        try {
            viewGroup.suppressLayout(suppress);
        } catch (NoSuchMethodError e) {
            suppressSupported = false;
        }
    }

    public static LayoutSuppressor createLayoutSuppressor(ViewGroup viewGroup) {
        return new ViewGroupOverlayWrapper(viewGroup);
    }
}
