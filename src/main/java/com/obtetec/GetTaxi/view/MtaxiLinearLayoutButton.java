/*
 * LinearLayout used as a pressable button: a press drops its alpha to 30% of the alpha it had, and
 * release or cancel puts that alpha back. Disabled or non-clickable layouts, or ones whose XML
 * flag turns the effect off, handle touches unchanged.
 */
package com.obtetec.GetTaxi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import unnamed.StyleableAttrs;

/**
 * @category 有點燈效果的LinearLayout
 */
public class MtaxiLinearLayoutButton extends LinearLayout {
    public boolean pressEffectEnabled;
    public float normalAlpha;

    public MtaxiLinearLayoutButton(Context context) {
        this(context, null);
    }

    public MtaxiLinearLayoutButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtaxiLinearLayoutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    public void initAttrs(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.MtaxiLinearLayoutButton, defStyleAttr, 0);
        // Styleable index 0 toggles the effect, defaulting to true; normalAlpha starts at the
        // inflated alpha.
        pressEffectEnabled = ta.getBoolean(0, true);
        normalAlpha = getAlpha();
        ta.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled() || !pressEffectEnabled) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Captured again on each press; e.g. an alpha of 0.5 becomes 0.15 while held and
                // 0.5 again on release.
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
