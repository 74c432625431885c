/*
 * Clear-button text field like the auto-complete variant, with two additions: the showClearButton
 * flag can suppress the button, and setText moves the cursor to the end of new text. The icon is
 * set in initAttrs, re-evaluated in onTextChanged and hit-tested in onTouchEvent against its
 * intrinsic width, calling clearListener on release.
 */
package com.obtetec.GetTaxi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.obtetec.airporttaxi.R;

import androidx.core.content.ContextCompat;
import unnamed.StyleableAttrs;

/**
 * @category 添加清除按鈕並處理相對事件
 */
public class ClearableEditText extends AppCompatAutoCompleteTextView {
    public Drawable clearButtonImg;
    public OnClearListener defaultClearListener = new OnClearListener() {
        @Override
        public void onClear() {
            // Clearing to an empty string leaves the cursor at 0, which the setText override below
            // treats as already at the end, so no selection move happens.
            ClearableEditText.this.setText("");
        }
    };

    public OnClearListener clearListener = defaultClearListener;
    /**
     * Checked only in onTextChanged, so setting it to false hides the button at the next text
     * change rather than at once; initAttrs ignores it.
     */
    public boolean showClearButton = true;

    public void setOnClearListener(final OnClearListener listener) {
        this.clearListener = listener;
    }

    public interface OnClearListener {
        void onClear();
    }

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public ClearableEditText(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    public final void initAttrs(Context context, final AttributeSet attrs, final int defStyle) {
        // Index 0 holds a custom icon; otherwise the dark gray close icon is used.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.ClearableEditText, defStyle, 0);
        if (ta.hasValue(0)) {
            clearButtonImg = ta.getDrawable(0);
        } else {
            clearButtonImg = ContextCompat.getDrawable(context, R.drawable.ic_close_circle_dark_gray);
        }
        ta.recycle();

        Drawable[] drawables = this.getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], getText().length() > 0 ? clearButtonImg : null, drawables[3]);
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Drawable[] drawables = this.getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], showClearButton && getText().length() > 0 ? clearButtonImg : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable rightDrawable = getCompoundDrawables()[2];
        if (rightDrawable == null) return super.onTouchEvent(event);

        // A release inside the icon's width from the right padding, e.g. x > 300 - 16 - 24 = 260,
        // triggers the listener; the event is still passed on to super.
        if (event.getX() > getWidth() - getPaddingRight() - clearButtonImg.getIntrinsicWidth()
                && event.getAction() == MotionEvent.ACTION_UP) {
            clearListener.onClear();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Stored only; the visible icon updates at the next text change.
     */
    public void setClearButtonImg(final Drawable clearButtonImg) {
        this.clearButtonImg = clearButtonImg;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setText(CharSequence text, TextView.BufferType bufferType) {
        super.setText(text, bufferType);
        // Null text or a cursor already at the end needs no move; otherwise, e.g.
        // setText("Taipei") with the cursor at 0, the selection goes to 6.
        if (null == text || getSelectionEnd() == text.length()) {
            return;
        }

        setSelection(text.length());
    }
}
