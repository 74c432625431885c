package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.progressindicator.BaseProgressIndicatorSpec;

/**
 * Draws a progress indicator for its spec into the drawable that shows it (material's DrawingDelegate, package-private
 * there; what CircularIndicatorDrawingDelegate extends).
 */
public abstract class IndicatorDrawingDelegate<S extends BaseProgressIndicatorSpec> {
    public S spec;
    public VisibilityDrawable drawable;

    public IndicatorDrawingDelegate(S spec) {
        this.spec = spec;
    }

    public abstract int getPreferredWidth();

    public abstract int getPreferredHeight();

    public abstract void adjustCanvas(Canvas canvas, Rect bounds, float fractionVisible);

    public abstract void fillIndicator(Canvas canvas, Paint paint, float startFraction, float endFraction, int color);

    public abstract void fillTrack(Canvas canvas, Paint paint);

    /** The drawable that the indicator is drawn in, while it animates in or out. */
    public abstract static class VisibilityDrawable extends Drawable {
        public abstract boolean isShowing();

        public abstract boolean isHiding();
    }
}
