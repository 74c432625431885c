package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.R;

/**
 * Draws an image in a shape with a border (android-shape-imageview's ShaderHelper, whose members have other names
 * there; what ShaderImageView extends): the view's size, the image's display matrix and the border's paint and width.
 */
public abstract class BaseShapeView {
    public final Matrix displayMatrix = new Matrix();
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int borderWidth;
    public int boundsWidth;
    public int boundsHeight;

    public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        strokePaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);
            strokePaint.setColor(array.getColor(R.styleable.ShaderImageView_siBorderColor, Color.BLACK));
            borderWidth = array.getDimensionPixelSize(R.styleable.ShaderImageView_siBorderWidth, borderWidth);
            array.recycle();
        }
        strokePaint.setStrokeWidth(borderWidth);
    }

    public abstract void clearPaths();

    public abstract void drawShape(Canvas canvas, Paint imagePaint, Paint strokePaint);

    public abstract void updateShape(int viewWidth, int viewHeight, float contentWidth, float contentHeight,
                                     float paddingL, float paddingT, float paddingR);
}
