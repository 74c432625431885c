/*
 * Describes a rectangular search region on a BitMatrix by four corner points plus their integer x
 * and y extremes. The validating constructor rejects corner sets that lack a top or a bottom
 * corner, or that have a side with only its top corner. initialize then stores the corners, and
 * calculateMinMax places an absent side at the image edge and recomputes the extremes. merge and
 * addMissingRows both build new boxes through the validating constructor.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class BoundingBox {
    public BitMatrix image;
    public ResultPoint topLeft;
    public ResultPoint bottomLeft;
    public ResultPoint topRight;
    public ResultPoint bottomRight;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;

    /**
     * Copies another box's image and corners, skipping the validity check that the other
     * constructor applies.
     */
    public BoundingBox(BoundingBox box) {
        this.initialize(box.image, box.topLeft, box.bottomLeft, box.topRight, box.bottomRight);
    }

    public BoundingBox(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint bottomRight) throws NotFoundException {
        // Accepted only when some top corner and some bottom corner exist and each present top
        // corner has the bottom corner on its own side; e.g. topLeft with bottomLeft passes, but
        // topLeft with only bottomRight fails.
        if ((topLeft != null || topRight != null) && (bottomLeft != null || bottomRight != null) && (topLeft == null || bottomLeft != null) && (topRight == null || bottomRight != null)) {
            this.initialize(image, topLeft, bottomLeft, topRight, bottomRight);
        } else {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Returns the other box when one is null; otherwise it takes the image and left corners from
     * leftBox and the right corners from rightBox, revalidated by the constructor.
     */
    public static BoundingBox merge(BoundingBox leftBox, BoundingBox rightBox) throws NotFoundException {
        return leftBox == null ? rightBox : (rightBox == null ? leftBox : new BoundingBox(leftBox.image, leftBox.topLeft, leftBox.bottomLeft, rightBox.topRight, rightBox.bottomRight));
    }

    /**
     * Moves the chosen side's top corner up by missingStartRows, clamped at row 0, and its bottom
     * corner down by missingEndRows, clamped at the last image row; counts of zero or less leave
     * that corner alone. Example: top y 10 with 15 missing gives 0, and bottom y 90 with 20
     * missing on a 100-row image gives 99. This box's corners stay unchanged.
     */
    public BoundingBox addMissingRows(int missingStartRows, int missingEndRows, boolean isLeft) throws NotFoundException {
        ResultPoint newTopLeft = this.topLeft;
        ResultPoint newBottomLeft = this.bottomLeft;
        ResultPoint newTopRight = this.topRight;
        ResultPoint newBottomRight = this.bottomRight;
        ResultPoint point;
        if (missingStartRows > 0) {
            if (isLeft) {
                point = this.topLeft;
            } else {
                point = this.topRight;
            }

            // The parameter is reused as scratch, and the float y is truncated to int before
            // subtracting.
            missingStartRows = (int)point.getY() - missingStartRows;
            int newMinY = missingStartRows;
            if (missingStartRows < 0) {
                newMinY = 0;
            }

            point = new ResultPoint(point.getX(), (float)newMinY);
            if (isLeft) {
                newTopLeft = point;
            } else {
                newTopRight = point;
            }
        }

        ResultPoint newBottom;
        if (missingEndRows > 0) {
            if (isLeft) {
                point = this.bottomLeft;
            } else {
                point = this.bottomRight;
            }

            missingStartRows = (int)point.getY() + missingEndRows;
            missingEndRows = missingStartRows;
            if (missingStartRows >= this.image.getHeight()) {
                missingEndRows = this.image.getHeight() - 1;
            }

            newBottom = new ResultPoint(point.getX(), (float)missingEndRows);
            if (isLeft) {
                newBottomLeft = newBottom;
            } else {
                newBottomRight = newBottom;
            }
        }

        this.calculateMinMax();
        return new BoundingBox(this.image, newTopLeft, newBottomLeft, newTopRight, newBottomRight);
    }

    /**
     * Absent left corners are placed at x 0 with the right corners' y values; otherwise an absent
     * right side goes at x width-1 with the left y values. The extremes are truncated to int, e.g.
     * left x values 3.7 and 5.2 give minX 3.
     */
    public final void calculateMinMax() {
        if (this.topLeft == null) {
            this.topLeft = new ResultPoint(0.0F, this.topRight.getY());
            this.bottomLeft = new ResultPoint(0.0F, this.bottomRight.getY());
        } else if (this.topRight == null) {
            this.topRight = new ResultPoint((float)(this.image.getWidth() - 1), this.topLeft.getY());
            this.bottomRight = new ResultPoint((float)(this.image.getWidth() - 1), this.bottomLeft.getY());
        }

        this.minX = (int)Math.min(this.topLeft.getX(), this.bottomLeft.getX());
        this.maxX = (int)Math.max(this.topRight.getX(), this.bottomRight.getX());
        this.minY = (int)Math.min(this.topLeft.getY(), this.topRight.getY());
        this.maxY = (int)Math.max(this.bottomLeft.getY(), this.bottomRight.getY());
    }

    public ResultPoint getBottomLeft() {
        return this.bottomLeft;
    }

    public ResultPoint getBottomRight() {
        return this.bottomRight;
    }

    public int getMaxX() {
        return this.maxX;
    }

    public int getMaxY() {
        return this.maxY;
    }

    public int getMinX() {
        return this.minX;
    }

    public int getMinY() {
        return this.minY;
    }

    public ResultPoint getTopLeft() {
        return this.topLeft;
    }

    public ResultPoint getTopRight() {
        return this.topRight;
    }

    public final void initialize(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint bottomRight) {
        this.image = image;
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.calculateMinMax();
    }
}
