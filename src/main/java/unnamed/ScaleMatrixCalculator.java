/*
 * Builds a Matrix that rescales content already stretched to the view's size so it shows with a
 * chosen scaling mode and anchor; fitXY is therefore scale 1 by 1. createMatrix maps each
 * ScalableType to a fit, crop, original-size or inside variant, each computes x and y factors
 * relative to the view, and pivotMatrix turns the PivotPoint into view coordinates to scale
 * around. Widths and heights serve as divisors, so zero sizes give infinite or NaN factors.
 */
package unnamed;

import android.graphics.Matrix;
import android.util.Size;

import com.yqritc.scalablevideoview.PivotPoint;
import com.yqritc.scalablevideoview.ScalableType;

public class ScaleMatrixCalculator {
  public Size viewSize;
  public Size imageSize;

  public ScaleMatrixCalculator(Size viewSize, Size imageSize) {
    this.viewSize = viewSize;
    this.imageSize = imageSize;
  }

  public final Matrix centerInside() {
    // Images no larger than the view in both dimensions keep their pixel size, centered; anything
    // larger is scaled down to fit.
    if (imageSize.getWidth() <= viewSize.getWidth()
        && imageSize.getHeight() <= viewSize.getHeight()) {
      return originalSizeMatrix(PivotPoint.CENTER);
    } else {
      return fitCenter();
    }
  }

  /**
   * Same rule as centerInside, anchored at the bottom-right corner.
   */
  public final Matrix endInside() {
    if (imageSize.getWidth() <= viewSize.getWidth()
        && imageSize.getHeight() <= viewSize.getHeight()) {
      return originalSizeMatrix(PivotPoint.RIGHT_BOTTOM);
    } else {
      return fitEnd();
    }
  }

  public final Matrix fitCenter() {
    return fitMatrix(PivotPoint.CENTER);
  }

  public final Matrix fitEnd() {
    return fitMatrix(PivotPoint.RIGHT_BOTTOM);
  }

  public final Matrix fitStart() {
    return fitMatrix(PivotPoint.LEFT_TOP);
  }

  public final Matrix fitXY() {
    return pivotMatrix(1.0F, 1.0F, PivotPoint.LEFT_TOP);
  }

  public final Matrix cropMatrix(PivotPoint pivotPoint) {
    // Max keeps the view covered: view 100x100 and image 200x100 give rates 0.5 and 1, matrixRate
    // 1, and factors 2 and 1, so the content widens to its true aspect and overflows horizontally.
    float xCropRate = (float) viewSize.getWidth() / (float) imageSize.getWidth();
    float yCropRate = (float) viewSize.getHeight() / (float) imageSize.getHeight();
    float matrixRate = Math.max(xCropRate, yCropRate);

    float xRate = matrixRate / xCropRate;
    float yRate = matrixRate / yCropRate;

    return pivotMatrix(xRate, yRate, pivotPoint);
  }

  public final Matrix fitMatrix(PivotPoint pivotPoint) {
    float xCropRate = (float) viewSize.getWidth() / (float) imageSize.getWidth();
    float yCropRate = (float) viewSize.getHeight() / (float) imageSize.getHeight();
    // Min keeps the whole image visible: view 100x100 and image 200x100 give matrixRate 0.5 and
    // factors 1 and 0.5, so the height shrinks to restore the aspect ratio.
    float matrixRate = Math.min(xCropRate, yCropRate);

    float xRate = matrixRate / xCropRate;
    float yRate = matrixRate / yCropRate;

    return pivotMatrix(xRate, yRate, pivotPoint);
  }

  public final Matrix scaleMatrix(float xScale, float yScale, float pivotX, float pivotY) {
    Matrix matrix = new Matrix();
    matrix.setScale(xScale, yScale, pivotX, pivotY);
    return matrix;
  }

  public final Matrix pivotMatrix(float xScale, float yScale, PivotPoint pivotPoint) {
    // Pivots are in view coordinates; scaling around a right or bottom pivot keeps that edge fixed
    // while the content shrinks or grows toward it.
    switch (pivotPoint) {
      case LEFT_TOP:
        return scaleMatrix(xScale, yScale, 0.0F, 0.0F);
      case LEFT_CENTER:
        return scaleMatrix(xScale, yScale, 0.0F, viewSize.getHeight() / 2.0F);
      case LEFT_BOTTOM:
        return scaleMatrix(xScale, yScale, 0.0F, viewSize.getHeight());
      case CENTER_TOP:
        return scaleMatrix(xScale, yScale, viewSize.getWidth() / 2.0F, 0.0F);
      case CENTER:
        return scaleMatrix(xScale, yScale, viewSize.getWidth() / 2.0F, viewSize.getHeight() / 2.0F);
      case CENTER_BOTTOM:
        return scaleMatrix(xScale, yScale, viewSize.getWidth() / 2.0F, viewSize.getHeight());
      case RIGHT_TOP:
        return scaleMatrix(xScale, yScale, viewSize.getWidth(), 0.0F);
      case RIGHT_CENTER:
        return scaleMatrix(xScale, yScale, viewSize.getWidth(), viewSize.getHeight() / 2.0F);
      case RIGHT_BOTTOM:
        return scaleMatrix(xScale, yScale, viewSize.getWidth(), viewSize.getHeight());
      default:
        throw new IllegalArgumentException("Illegal PivotPoint");
    }
  }

  public final Matrix noneMatrix() {
    // Undoes the stretch to the view from the top-left corner: image 50x40 in view 100x80 gives
    // factors 0.5 and 0.5.
    return pivotMatrix((float) imageSize.getWidth() / (float) viewSize.getWidth(),
        (float) imageSize.getHeight() / (float) viewSize.getHeight(), PivotPoint.LEFT_TOP);
  }

  public final Matrix originalSizeMatrix(PivotPoint pivotPoint) {
    return pivotMatrix((float) imageSize.getWidth() / (float) viewSize.getWidth(),
        (float) imageSize.getHeight() / (float) viewSize.getHeight(), pivotPoint);
  }

  public Matrix createMatrix(ScalableType scalableType) {
    switch (scalableType) {
      case NONE:
        return noneMatrix();
      case FIT_XY:
        return fitXY();
      case FIT_CENTER:
        return fitCenter();
      case FIT_START:
        return fitStart();
      case FIT_END:
        return fitEnd();
      case LEFT_TOP:
        return originalSizeMatrix(PivotPoint.LEFT_TOP);
      case LEFT_CENTER:
        return originalSizeMatrix(PivotPoint.LEFT_CENTER);
      case LEFT_BOTTOM:
        return originalSizeMatrix(PivotPoint.LEFT_BOTTOM);
      case CENTER_TOP:
        return originalSizeMatrix(PivotPoint.CENTER_TOP);
      case CENTER:
        return originalSizeMatrix(PivotPoint.CENTER);
      case CENTER_BOTTOM:
        return originalSizeMatrix(PivotPoint.CENTER_BOTTOM);
      case RIGHT_TOP:
        return originalSizeMatrix(PivotPoint.RIGHT_TOP);
      case RIGHT_CENTER:
        return originalSizeMatrix(PivotPoint.RIGHT_CENTER);
      case RIGHT_BOTTOM:
        return originalSizeMatrix(PivotPoint.RIGHT_BOTTOM);
      case LEFT_TOP_CROP:
        return cropMatrix(PivotPoint.LEFT_TOP);
      case LEFT_CENTER_CROP:
        return cropMatrix(PivotPoint.LEFT_CENTER);
      case LEFT_BOTTOM_CROP:
        return cropMatrix(PivotPoint.LEFT_BOTTOM);
      case CENTER_TOP_CROP:
        return cropMatrix(PivotPoint.CENTER_TOP);
      case CENTER_CROP:
        return cropMatrix(PivotPoint.CENTER);
      case CENTER_BOTTOM_CROP:
        return cropMatrix(PivotPoint.CENTER_BOTTOM);
      case RIGHT_TOP_CROP:
        return cropMatrix(PivotPoint.RIGHT_TOP);
      case RIGHT_CENTER_CROP:
        return cropMatrix(PivotPoint.RIGHT_CENTER);
      case RIGHT_BOTTOM_CROP:
        return cropMatrix(PivotPoint.RIGHT_BOTTOM);
      case START_INSIDE:
        return startInside();
      case CENTER_INSIDE:
        return centerInside();
      case END_INSIDE:
        return endInside();
    }
    // Reached when scalableType matches none of the cases above; a null scalableType throws at the
    // switch instead.
    return null;
  }

  /**
   * Same rule as centerInside, anchored at the top-left corner.
   */
  public final Matrix startInside() {
    if (imageSize.getWidth() <= viewSize.getWidth()
        && imageSize.getHeight() <= viewSize.getHeight()) {
      return originalSizeMatrix(PivotPoint.LEFT_TOP);
    } else {
      return fitStart();
    }
  }
}
