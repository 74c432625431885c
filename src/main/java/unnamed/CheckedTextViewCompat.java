/*
 * Static helpers that read a CheckedTextView's check-mark drawable and set its tint list or tint
 * mode. The outer methods forward to two nested holder classes, one for the drawable getter and
 * one for the two tint setters, and these call the platform methods on the view directly with no
 * version checks.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

public final class CheckedTextViewCompat {
    public static Drawable getCheckMarkDrawable(CheckedTextView view) {
        return CheckedTextViewCompat.CheckMarkApi.getCheckMarkDrawable(view);
    }

    public static void setCheckMarkTintList(CheckedTextView view, ColorStateList tint) {
        CheckedTextViewCompat.TintApi.setCheckMarkTintList(view, tint);
    }

    public static void setCheckMarkTintMode(CheckedTextView view, PorterDuff.Mode mode) {
        CheckedTextViewCompat.TintApi.setCheckMarkTintMode(view, mode);
    }

    public static class CheckMarkApi {
        public static Drawable getCheckMarkDrawable(CheckedTextView view) {
            return view.getCheckMarkDrawable();
        }
    }

    public static class TintApi {
        public static void setCheckMarkTintList(CheckedTextView view, ColorStateList tintList) {
            view.setCheckMarkTintList(tintList);
        }

        public static void setCheckMarkTintMode(CheckedTextView view, PorterDuff.Mode mode) {
            view.setCheckMarkTintMode(mode);
        }
    }
}
