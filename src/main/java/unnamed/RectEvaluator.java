/*
 * Animator evaluator that interpolates each Rect edge linearly and writes the result into one
 * shared target Rect, returning that same instance on every call.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator
implements TypeEvaluator<Rect> {
    public final Rect target;

    public RectEvaluator(Rect rect) {
        target = rect;
    }

    @Override
    public Rect evaluate(float f, Rect rect, Rect rect2) {
        int n = rect.left;
        // Each edge is start plus the truncated (end - start) * f; left going from 10 to 31 at f =
        // 0.5 gives 10 + (int)10.5 = 20.
        int n2 = (int)((float)(rect2.left - n) * f);
        int n3 = rect.top;
        int n4 = (int)((float)(rect2.top - n3) * f);
        int n5 = rect.right;
        int n6 = (int)((float)(rect2.right - n5) * f);
        int n7 = rect.bottom;
        int n8 = (int)(f * (float)(rect2.bottom - n7));
        this.target.set(n2 + n, n3 + n4, n5 + n6, n7 + n8);
        return this.target;
    }
}
