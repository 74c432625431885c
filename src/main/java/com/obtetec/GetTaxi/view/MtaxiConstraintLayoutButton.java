/*
 * ConstraintLayout that acts as a pressable button: while pressed its alpha drops to 30% of the
 * value read at press time, and release or cancel restores it. The effect applies only when the
 * layout is clickable and enabled and the XML flag leaves it on.
 */
package com.obtetec.GetTaxi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.StyleableAttrs;

/**
 * @category 有點燈效果的ConstraintLayout
 */
public class MtaxiConstraintLayoutButton extends ConstraintLayout {
    public boolean pressEffectEnabled;
    public float normalAlpha;

    public MtaxiConstraintLayoutButton(Context context) {
        this(context, null);
    }

    public MtaxiConstraintLayoutButton(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute, so no theme default style is applied.
        this(context, attrs, 0);
    }

    public MtaxiConstraintLayoutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    public void initAttrs(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.MtaxiConstraintLayoutButton, defStyleAttr, 0);
        pressEffectEnabled = ta.getBoolean(0, true);
        normalAlpha = getAlpha();
        ta.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled() || !pressEffectEnabled) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saved per press, so alpha set between presses is respected; e.g. 1.0 dims to 0.3
                // and comes back to 1.0. Touches always reach super for click handling.
                normalAlpha = getAlpha();
                setAlpha(normalAlpha * 0.3f);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(normalAlpha);
                break;
        }
        return super.onTouchEvent(event);
    }
}
