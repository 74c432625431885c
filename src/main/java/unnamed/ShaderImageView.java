/*
 * Clips an image to a vector shape loaded through RawResourceCache and can draw a border made from
 * the same shape. Constructors or XML attributes supply the shape resource, border type and stroke
 * settings, and initAttributes applies each one through its setter, which configures the inherited
 * strokePaint. updateShape rebuilds two paths: shapePath is fitted to the content area and
 * borderPath to the bounds. drawShape paints the border first and then the image path under
 * displayMatrix. Because shapePath is mapped through the inverse of displayMatrix, the concat in
 * drawShape cancels out and the shape lands where it was computed.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.R;
import com.github.siyamed.shapeimageview.path.parser.PathInfo;

/**
 * Draws the image clipped to a shape loaded from a resource, with an optional border.
 */
public class ShaderImageView extends BaseShapeView {

    public final Path shapePath = new Path();
    public final Path borderPath = new Path();
    public final Matrix matrix = new Matrix();
    /**
     * Width and height of the shape's own coordinate space, refreshed on each updateShape.
     */
    public final float[] shapeSize = new float[2];
    public PathInfo shape;
    /**
     * -1 means no shape; setShape rejects it.
     */
    public int shapeResId = -1;
    /**
     * 0 strokes the border inset within the bounds, 1 fills it, and any other value strokes it
     * without the inset.
     */
    public int borderType = 0;
    /**
     * For these three, -1 and other unlisted values leave the paint's existing setting untouched,
     * because the setters act only on the values they handle.
     */
    public int strokeCap = -1;
    public int strokeJoin = -1;
    public int strokeMiter = 0;

    public ShaderImageView() {

    }

    /**
     * @param resId resource ID of the shape document to use
     */
    public ShaderImageView(int resId) {
        this.shapeResId = resId;
    }

    public ShaderImageView(int shapeResId, int borderType) {
        this.shapeResId = shapeResId;
        this.borderType = borderType;
    }

    @Override
    public void clearPaths() {
        shapePath.reset();
        borderPath.reset();
    }

    @Override
    public void drawShape(Canvas canvas, Paint imagePaint, Paint strokePaint) {
        // borderPath is drawn in view coordinates before the concat, while shapePath was
        // pre-multiplied by the inverse of displayMatrix, so both end up in view space.
        canvas.save();
        canvas.drawPath(borderPath, strokePaint);
        canvas.concat(displayMatrix);
        canvas.drawPath(shapePath, imagePaint);
        canvas.restore();
    }

    @Override
    public void updateShape(int viewWidth, final int viewHeight,
                               final float contentWidth, final float contentHeight,
                               final float paddingL, final float paddingT,
                               final float paddingR) {
        shapePath.reset();
        borderPath.reset();

        // Requires shape to be set, which initAttributes ensures through setShape.
        shapeSize[0] = shape.getWidth();
        shapeSize[1] = shape.getHeight();

        matrix.reset();
        // Uniform fit that is centred on the slack axis: a 200x100 content area and a 50x50 shape
        // give scale min(4, 2) = 2, a 100x100 result, dx = 50 and dy = 0.
        float shapeScale = Math.min(contentWidth / shapeSize[0], contentHeight / shapeSize[1]);
        float dx = Math.round((contentWidth - shapeSize[0] * shapeScale) * 0.5f);
        float dy = Math.round((contentHeight - shapeSize[1] * shapeScale) * 0.5f);
        matrix.setScale(shapeScale, shapeScale);
        matrix.postTranslate(dx, dy);
        shape.transform(matrix, shapePath);

        // Moves the shape inside the border so the content starts at borderWidth on both axes.
        shapePath.offset(borderWidth, borderWidth);

        if (borderWidth > 0) {
            matrix.reset();
            float width;
            float height;
            float offset;
            // Type 0 shrinks the fit box by one border width and offsets it by half, so a stroke
            // centred on the path stays inside the bounds. For example, bounds of 100x100 with
            // borderWidth 10 give a 90x90 box at offset 5, and the stroke then covers 0 to 100.
            if (borderType == 0) {
                width = boundsWidth - borderWidth;
                height = boundsHeight - borderWidth;
                offset = borderWidth / 2f;
            } else {
                width = boundsWidth;
                height = boundsHeight;
                offset = 0;
            }
            shapeScale = Math.min(width / shapeSize[0], height / shapeSize[1]);
            dx = Math.round(offset + (width - shapeSize[0] * shapeScale) * 0.5f);
            dy = Math.round(offset + (height - shapeSize[1] * shapeScale) * 0.5f);
            matrix.setScale(shapeScale, shapeScale);
            matrix.postTranslate(dx, dy);
            shape.transform(matrix, borderPath);
        }

        matrix.reset();
        // If displayMatrix cannot be inverted, invert leaves matrix as the identity set by reset,
        // so shapePath is left unchanged.
        displayMatrix.invert(matrix);
        shapePath.transform(matrix);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        super.initAttributes(context, attrs, defStyle);
        // With no attributes, the values set by the constructors stay in place.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);
            shapeResId = array.getResourceId(R.styleable.ShaderImageView_siShape, shapeResId);
            borderType = array.getInt(R.styleable.ShaderImageView_siBorderType, borderType);
            strokeCap = array.getInt(R.styleable.ShaderImageView_siStrokeCap, strokeCap);
            strokeJoin = array.getInt(R.styleable.ShaderImageView_siStrokeJoin, strokeJoin);
            strokeMiter = array.getDimensionPixelSize(R.styleable.ShaderImageView_siStrokeMiter, strokeMiter);
            array.recycle();
        }
        // Throws when neither the attributes nor a constructor supplied a shape resource.
        setShape(context, shapeResId);
        setBorderType(borderType);
        setStrokeCap(strokeCap);
        setStrokeJoin(strokeJoin);
        setStrokeMiter(strokeMiter);
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
        // Any value other than 1 gives a stroked border.
        if (borderType != 1) {
            strokePaint.setStyle(Paint.Style.STROKE);
        } else {
            strokePaint.setStyle(Paint.Style.FILL);
        }
    }

    public void setShape(Context context, int resId) {
        if (resId == -1)
            throw new RuntimeException("No resource is defined as shape");

        this.shape = RawResourceCache.get(context, resId);
    }

    public void setStrokeCap(int strokeCap) {
        this.strokeCap = strokeCap;
        // Values outside 0 to 2, including the default -1, leave the cap unchanged.
        switch (strokeCap) {
            case 0:
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
                break;
            case 1:
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case 2:
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
                break;
        }
    }

    public void setStrokeJoin(int strokeJoin) {
        this.strokeJoin = strokeJoin;
        // Values outside 0 to 2 leave the join unchanged.
        switch (strokeJoin) {
            case 0:
                strokePaint.setStrokeJoin(Paint.Join.BEVEL);
                break;
            case 1:
                strokePaint.setStrokeJoin(Paint.Join.MITER);
                break;
            case 2:
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
        }
    }

    public void setStrokeMiter(int strokeMiter) {
        this.strokeMiter = strokeMiter;
        // Zero or a negative value keeps the paint's existing miter.
        if (strokeMiter > 0) {
            strokePaint.setStrokeMiter(strokeMiter);
        }
    }
}
