/*
 * View property that reads and writes transition alpha and drops to plain alpha once the runtime
 * lacks the transition methods; prepare and restore do nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewAlphaCompat
extends ViewPropertyBase {
    // Cleared once transition alpha turns out to be unavailable, so plain alpha is used from then on
    public static boolean useTransitionAlpha = true;

    @SuppressLint(value={"NewApi"})
    @Override
    public float getValue(View view) {
        if (!useTransitionAlpha) return view.getAlpha();
        try {
            return view.getTransitionAlpha();
        }
        catch (NoSuchMethodError e) {
            // The flag is static, so one failure switches every instance in the process to plain
            // alpha.
            useTransitionAlpha = false;
            return view.getAlpha();
        }
    }

    @SuppressLint(value={"NewApi"})
    @Override
    public void setValue(View view, float f) {
        if (!useTransitionAlpha) {
            view.setAlpha(f);
            return;
        }
        try {
            view.setTransitionAlpha(f);
            return;
        }
        catch (NoSuchMethodError e) {
            useTransitionAlpha = false;
        }
        // After a failed transition-alpha call, the value still lands through setAlpha, so no
        // update is lost.
        view.setAlpha(f);
    }

    @Override
    public void prepare(View view) {
    }

    @Override
    public void restore(View view) {
    }
}
