/*
 * Draws a row of page-indicator dots centred near the bottom of a RecyclerView, over its items.
 * Each frame it sizes the row from the adapter's item count and paints every dot in the inactive
 * colour. It then paints one active dot that slides toward the next dot as the first visible child
 * scrolls off the left edge. Both draws share one Paint, so each sets colour and alpha before
 * drawing.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DotIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixels per dp, read once from system resources; every dimension below is a dp value
     * multiplied by it.
     */
    public static final float DENSITY;
    public final int bottomMargin;
    public final float strokeWidth;
    public final float dotSize;
    public final float dotSpacing;
    public final AccelerateDecelerateInterpolator interpolator;
    public final Paint paint;
    public int activeColor = Color.WHITE;
    public int inactiveColor = 0x66FFFFFF;
    public int itemCount;

    static {
        DENSITY = Resources.getSystem().getDisplayMetrics().density;
    }

    public DotIndicatorDecoration() {
        bottomMargin = (int) (18 * DENSITY);
        strokeWidth = 5 * DENSITY;
        dotSize = 3 * DENSITY;
        dotSpacing = 10 * DENSITY;

        interpolator = new AccelerateDecelerateInterpolator();
        paint = new Paint();

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        itemCount = parent.getAdapter().getItemCount();

        // The row is n dots plus n - 1 gaps. With 6 px dots, 20 px gaps and 3 items it is 18 + 40
        // = 58 px. gapCount stays 0 when the adapter is empty.
        int gapCount = Math.max(0, itemCount - 1);
        float totalLength = dotSize * itemCount;
        float dotsWidth = totalLength + gapCount * dotSpacing;

        float startX = (parent.getWidth() - dotsWidth) / 2F;
        float startY = parent.getHeight() - bottomMargin;

        drawInactiveDots(canvas, startX, startY, itemCount);

        // Needs a LinearLayoutManager. NO_POSITION, meaning no visible child, skips the active
        // dot.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        View activeChild = layoutManager.findViewByPosition(activePosition);
        
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();
        
        // Fraction of the child scrolled past the left edge. Left -300 on a 1000 px child gives
        // 0.3, which the interpolator eases to about 0.21.
        float progress = interpolator.getInterpolation(left * -1 / (float) width);
        
        drawActiveDot(canvas, startX, startY, activePosition, progress);
    }

    public final void drawActiveDot(Canvas canvas, float startX, float startY, int currentIndex, float progress) {
        paint.setColor(activeColor);
        // setAlpha after setColor replaces the colour's alpha channel, so the dot is drawn at
        // alpha 150 whatever activeColor holds.
        paint.setAlpha(150);
        float dotShift = dotSize + dotSpacing;
        
        if (progress == 0) {
            float centerX = startX + dotShift * currentIndex;
            canvas.drawCircle(centerX, startY, dotSize / 2f, paint);
        } else {
            // Shift the active dot toward the next one by the scroll progress
            float centerX = startX + dotShift * currentIndex + (dotSize * progress + dotSpacing * progress);
            
            canvas.drawCircle(centerX, startY, dotSize / 2f, paint);
        }
    }

    public final void drawInactiveDots(Canvas canvas, float startX, float y, int itemCount) {
        paint.setColor(inactiveColor);
        // Likewise, alpha 100 overrides the 0x66 alpha of inactiveColor.
        paint.setAlpha(100);

        float dotShift = dotSize + dotSpacing;
        
        for (int i = 0; i < itemCount; i++) {
            // Steps by dotSize + dotSpacing, the same step drawActiveDot uses, so at progress 0
            // the active dot covers an inactive one.
            canvas.drawCircle(startX, y, dotSize / 2f, paint);
            startX += dotShift;
        }
    }
}
