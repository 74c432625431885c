/*
 * Button that dims to 30% of its current alpha while pressed and restores that alpha on release or
 * cancel, unless the effect is turned off in XML or the button is disabled or not clickable.
 */
package com.obtetec.GetTaxi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import unnamed.StyleableAttrs;

public class MtaxiButton extends AppCompatButton {
    public boolean pressEffectEnabled;
    public float normalAlpha;

    public MtaxiButton(Context context) {
        this(context, null);
    }

    public MtaxiButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public MtaxiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    public void initAttrs(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.MtaxiButton, defStyleAttr, 0);
        // Index 0 of the styleable turns the press effect on or off; it defaults to on.
        pressEffectEnabled = ta.getBoolean(0, true);
        normalAlpha = getAlpha();
        ta.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled() || !pressEffectEnabled) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Alpha is re-read on each press so changes made between presses are kept; e.g.
                // 0.8 dims to 0.24 and is restored to 0.8.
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
