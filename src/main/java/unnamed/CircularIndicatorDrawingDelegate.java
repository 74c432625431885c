/*
 * Draws a circular progress indicator. adjustCanvas moves the origin to the circle's centre,
 * scales, rotates and clips the canvas, and stores the direction, stroke width, cap radius and arc
 * radius that fillTrack and fillIndicator read. It must run before either fill method on each
 * draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

public final class CircularIndicatorDrawingDelegate extends IndicatorDrawingDelegate<CircularProgressIndicatorSpec> {
  public int direction = 1;
  public float strokeWidth;
  public float capRadius;
  public float arcRadius;

  public CircularIndicatorDrawingDelegate(CircularProgressIndicatorSpec spec) {
    super(spec);
  }

  @Override
  public void adjustCanvas(Canvas canvas, Rect bounds, float fractionVisible) {
      // Ratios of the actual bounds to the preferred square size; for example, bounds 80 wide with
      // a preferred size of 40 give 2, so everything below is drawn at double scale.
      float sizeMultiplier = (float) bounds.width() / getPreferredHeight();
      float heightMultiplier = (float) bounds.height() / getPreferredWidth();
      float offset = spec.indicatorSize / 2.0f + spec.indicatorInset;

      canvas.translate(
              offset * sizeMultiplier + bounds.left,
              offset * heightMultiplier + bounds.top);
      canvas.scale(sizeMultiplier, heightMultiplier);

      // start the arc at the top
      canvas.rotate(-90);
      canvas.clipRect(
              -offset,
              -offset,
              offset,
              offset);

      direction = spec.indicatorDirection == 0 ? 1 : -1;

      // Stroke width and cap radius shrink linearly with fractionVisible and reach 0 when it is 0.
      strokeWidth = spec.trackThickness * fractionVisible;
      capRadius = spec.trackCornerRadius * fractionVisible;
      // Radius of the stroke's centre line, chosen so the outer edge meets indicatorSize: size 40
      // and thickness 4 give 18, so the stroke spans 16 to 20.
      arcRadius = (spec.indicatorSize - spec.trackThickness) / 2.0f;

      // During show or hide the radius shifts by up to half the thickness. With thickness 4 and
      // fractionVisible 0.5 it moves by 1, growing in this branch and shrinking in the next.
      if ((drawable.isShowing() && spec.showAnimationBehavior == 2)
              || (drawable.isHiding() && spec.hideAnimationBehavior == 1)) {
          arcRadius += ((1 - fractionVisible) * spec.trackThickness / 2);
      } else if ((drawable.isShowing() && spec.showAnimationBehavior == 1)
              || (drawable.isHiding() && spec.hideAnimationBehavior == 2)) {
          arcRadius -= ((1 - fractionVisible) * spec.trackThickness / 2);
      }
  }

  @Override
  public void fillIndicator(
      Canvas canvas,
      Paint paint,
      float startFraction,
      float endFraction,
      int color) {
    // fully hidden, just abort drawing
    if (startFraction == endFraction) {
      return;
    }

    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.BUTT);
    paint.setAntiAlias(true);
    paint.setColor(color);
    paint.setStrokeWidth(strokeWidth);

    // Fractions are whole turns, and direction -1 draws counter-clockwise. When end is below start
    // the arc wraps past zero: start 0.9 and end 0.1 give a start of 324° and a sweep of 0.2 × 360
    // = 72°.
    float startAngle = startFraction * 360 * direction;
    float sweepAngle =
        ((endFraction >= startFraction) ? endFraction - startFraction : endFraction + 1 - startFraction)
            * 360
            * direction;

    canvas.drawArc(
        new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius),
        startAngle,
        sweepAngle,
        /* useCenter= */ false,
        paint);

    // draw anchors if needed
    if (capRadius > 0 && Math.abs(sweepAngle) < 360) {
      paint.setStyle(Paint.Style.FILL);
      drawRoundedEnd(canvas, paint, strokeWidth, capRadius, startAngle);
      drawRoundedEnd(canvas, paint, strokeWidth, capRadius, startAngle + sweepAngle);
    }
  }

  @Override
  public void fillTrack(Canvas canvas, Paint paint) {
    // The track colour is combined with the drawable's current alpha, so the track fades with it.
    int trackAlpha = drawable.getAlpha();
    int trackColor = MaterialColors.compositeARGBWithAlpha(spec.trackColor, trackAlpha);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.BUTT);
    paint.setAntiAlias(true);
    paint.setColor(trackColor);
    paint.setStrokeWidth(strokeWidth);

    canvas.drawArc(
        new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius),
        /* startAngle= */ 0,
        /* sweepAngle= */ 360,
        /* useCenter= */ false,
        paint);
  }

  @Override
  public int getPreferredWidth() {
    return getPreferredSize();
  }

  @Override
  public int getPreferredHeight() {
    return getPreferredSize();
  }

  // guaranteed to be square
  public final int getPreferredSize() {
    // With size 40 and inset 4 this gives 48, used for both width and height.
    return spec.indicatorSize + spec.indicatorInset * 2;
  }

  public final void drawRoundedEnd(
      Canvas canvas, Paint paint, float thickness, float radius, float angle) {
    // Save and restore keep the rotation from affecting later drawing on the same canvas.
    canvas.save();
    canvas.rotate(angle);
    canvas.drawRoundRect(
        new RectF(
            arcRadius - thickness / 2,
            radius,
            arcRadius + thickness / 2,
            -radius),
        radius,
        radius,
        paint);

    canvas.restore();
  }
}
