/*
 * Draws an image view over a colored circular background whose color setBackgroundColor changes
 * later. isOvalMode() returns the constant true, so the constructor takes the elevation branch and
 * onMeasure keeps the measured size. In the other branch, the ShadowOvalShape paints a radial
 * shadow ring and the view is padded and enlarged by shadowRadius on each side. Animation start
 * and end are forwarded to a listener set with setAnimationListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ShadowImageView extends ImageView
{
  public Animation.AnimationListener animationListener;
  public int shadowRadius;

  public ShadowImageView(Context context, int color)
  {
    super(context);
    // Example: density 2 gives offsetY 3 (3.5 truncated), shadowRadius 7 and an elevation of 8.
    float density = getContext().getResources().getDisplayMetrics().density;
    int offsetY = (int)(1.75F * density);
    int offsetX = (int)(0.0F * density);
    this.shadowRadius = ((int)(3.5F * density));
    ShapeDrawable drawable;
    if (isOvalMode())
    {
      drawable = new ShapeDrawable(new OvalShape());
      androidx.core.view.ViewCompat.setElevation(this, 4.0F * density);
    }
    else
    {
      drawable = new ShapeDrawable(new ShadowOvalShape(this.shadowRadius));
      // Layer type 1 is View.LAYER_TYPE_SOFTWARE, which the shadow layer on the next line draws
      // into.
      setLayerType(1, drawable.getPaint());
      drawable.getPaint().setShadowLayer(this.shadowRadius, offsetX, offsetY, 503316480);
      int radius = this.shadowRadius;
      setPadding(radius, radius, radius, radius);
    }
    drawable.getPaint().setColor(color);
    androidx.core.view.ViewCompat.setBackground(this, drawable);
  }

  public final boolean isOvalMode()
  {
    return true;
  }

  @Override
  public void onAnimationEnd()
  {
    super.onAnimationEnd();
    // The listener receives whatever getAnimation() returns at that moment.
    if (this.animationListener != null)
      this.animationListener.onAnimationEnd(getAnimation());
  }

  @Override
  public void onAnimationStart()
  {
    super.onAnimationStart();
    if (this.animationListener != null)
      this.animationListener.onAnimationStart(getAnimation());
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (!isOvalMode())
      setMeasuredDimension(getMeasuredWidth() + 2 * this.shadowRadius, getMeasuredHeight() + 2 * this.shadowRadius);
  }

  public void setAnimationListener(Animation.AnimationListener listener)
  {
    this.animationListener = listener;
  }

  @Override
  public void setBackgroundColor(int color)
  {
    // Only a ShapeDrawable background is recolored. Any other background is left untouched, and
    // the superclass is not called.
    if ((getBackground() instanceof ShapeDrawable))
      ((ShapeDrawable)getBackground()).getPaint().setColor(color);
  }

  public class ShadowOvalShape extends OvalShape
  {
    public RadialGradient gradient;
    public Paint paint = new Paint();

    public ShadowOvalShape(int radius)
    {
      // Sets the view's shadowRadius, not a field of the shape.
      ShadowImageView.this.shadowRadius = radius;
      // A shape that has not been resized yet gives a width of 0 here, and onResize rebuilds the
      // gradient once the shape has a size.
      updateGradient((int)rect().width());
    }

    public final void updateGradient(int size)
    {
      // The gradient is centered on the shape and spans shadowRadius. Example: size 54 puts its
      // center at (27, 27).
      this.gradient = new RadialGradient(size / 2, size / 2, ShadowImageView.this.shadowRadius, new int[] { 1023410176, 0 }, null, Shader.TileMode.CLAMP);
      this.paint.setShader(this.gradient);
    }

    @Override
    public void draw(Canvas canvas, Paint fillPaint)
    {
      int width = ShadowImageView.this.getWidth();
      int height = ShadowImageView.this.getHeight();
      // Sizes come from the view rather than the shape. Example: width 54 with shadowRadius 7
      // paints the gradient circle at radius 27, then the fill circle at radius 20 over it.
      canvas.drawCircle(width / 2, height / 2, width / 2, this.paint);
      canvas.drawCircle(width / 2, height / 2, width / 2 - ShadowImageView.this.shadowRadius, fillPaint);
    }

    @Override
    public void onResize(float width, float height)
    {
      super.onResize(width, height);
      updateGradient((int)width);
    }
  }
}
