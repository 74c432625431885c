// Stand-in for the scanner overlay view of the zxing capture library the app bundled (not a served
// package): dims the camera preview outside a centred square and outlines the square.
package com.zijunlin.Zxing.Capture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class QrcodeScannerMask extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Rect frame = new Rect();

    public QrcodeScannerMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x60000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
