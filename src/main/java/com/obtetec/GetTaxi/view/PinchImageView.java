/*
 * Clamps a pinch scale between 1x and 4x and applies it to the view's own scaleX and scaleY.
 * onTouchEvent decides whether a touch belongs to the pinch or to normal view handling.
 */
package com.obtetec.GetTaxi.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that two fingers zoom (1x to 4x); a tap still reaches the click listener.
 */
public class PinchImageView extends AppCompatImageView {
    public float scale = 1f;
    public ScaleGestureDetector scaleDetector;

    public PinchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is multiplied into the running scale and then clamped; e.g. 3.5 × 1.5
                // = 5.25 becomes 4, and 1.2 × 0.7 = 0.84 becomes 1.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is running, the event is consumed so the base view never treats it as a
        // click. Any other event goes to the base class, which is where taps become clicks.
        if (scaleDetector.isInProgress()) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
