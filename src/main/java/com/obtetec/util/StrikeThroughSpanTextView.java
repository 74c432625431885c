/*
 * A text view that draws one horizontal line across its whole width at half its height, over the
 * text, using a paint that every constructor sets up before any drawing.
 */
package com.obtetec.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obtetec.airporttaxi.R;

public class StrikeThroughSpanTextView extends AppCompatTextView
{
  public Paint paint;
  public int lineColor;

  public StrikeThroughSpanTextView(Context context)
  {
    super(context);
    initPaint(context);
  }

  public StrikeThroughSpanTextView(Context context, AttributeSet attrSet)
  {
    super(context, attrSet);
    initPaint(context);
  }

  public StrikeThroughSpanTextView(Context context, AttributeSet attrSet, int defStyle)
  {
    super(context, attrSet, defStyle);
    initPaint(context);
  }

  @Override
  public void onDraw(Canvas canvas)
  {      
    super.onDraw(canvas);
    // Drawn after super.onDraw so the line lies on top of the text, and it spans the view's full
    // width rather than only the text.
    canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, paint);
  }

  public final void initPaint(Context context)
  {
    // The stroke width of 6 is in pixels.
    lineColor = context.getResources().getColor(R.color.text_warning);
    paint = new Paint();
    paint.setColor(lineColor);
    paint.setStrokeWidth(6);
  }

  public void setColor(int color)
  {
    // Only the paint changes: lineColor keeps the resource color, and the new color shows at the
    // next draw.
    paint.setColor(color);
  }
}
