/*
 * Auto-complete text field with a clear button in the right compound-drawable slot: the button is
 * shown only while there is text, and a touch released over it calls the current clear listener.
 * initAttrs sets the icon once at construction, onTextChanged re-evaluates it on every edit, and
 * onTouchEvent hit-tests against the icon's intrinsic width.
 */
package com.obtetec.GetTaxi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.obtetec.airporttaxi.R;

import androidx.core.content.ContextCompat;
import unnamed.StyleableAttrs;

/**
 * @category 添加清除按鈕並處理相對事件
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public Drawable clearButtonImg;
    /**
     * The default action empties the text; the false argument tells AutoCompleteTextView not to
     * filter, so clearing does not run the suggestion filter.
     */
    public OnClearListener defaultClearListener = new OnClearListener() {
        @Override
        public void onClear() {
            ClearableAutoCompleteTextView.this.setText("", false);
        }
    };

    /**
     * Replaced through setOnClearListener and read on each release over the button, so it must not
     * be set to null while the button can be touched.
     */
    public OnClearListener clearListener = defaultClearListener;

    public void setOnClearListener(final OnClearListener listener) {
        this.clearListener = listener;
    }

    public interface OnClearListener {
        void onClear();
    }

    public ClearableAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public ClearableAutoCompleteTextView(Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public ClearableAutoCompleteTextView(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    public final void initAttrs(Context context, final AttributeSet attrs, final int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.ClearableAutoCompleteTextView, defStyle, 0);
        // Index 0 of the styleable holds a custom icon; without it the dark gray close icon is
        // used, and the TypedArray is recycled once read.
        if (ta.hasValue(0)) {
            clearButtonImg = ta.getDrawable(0);
        } else {
            clearButtonImg = ContextCompat.getDrawable(context, R.drawable.ic_close_circle_dark_gray);
        }
        ta.recycle();

        Drawable[] drawables = this.getCompoundDrawables();
        // Left, top and bottom drawables are kept; only the right slot changes, holding the icon
        // only when text is present.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], getText().length() > 0 ? clearButtonImg : null, drawables[3]);
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Drawable[] drawables = this.getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], getText().length() > 0 ? clearButtonImg : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable rightDrawable = getCompoundDrawables()[2];
        if (rightDrawable == null) return super.onTouchEvent(event);

        // The hit area is the icon's width inside the right padding, e.g. width 300, padding 16
        // and icon 24 give x > 260; the event still reaches super, so normal text handling runs
        // too.
        if (event.getX() > getWidth() - getPaddingRight() - clearButtonImg.getIntrinsicWidth()
                && event.getAction() == MotionEvent.ACTION_UP) {
            clearListener.onClear();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Only stored; the shown icon changes at the next text change.
     */
    public void setClearButtonImg(Drawable clearButtonImg) {
        this.clearButtonImg = clearButtonImg;
    }
}
