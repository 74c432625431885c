// Stand-in for OptionWheelLayout of the WheelPicker library (com.github.gzuliyujiang, not served):
// a wheel of options built on the platform NumberPicker. Options are shown by their toString().
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import unnamed.OptionSelectListener;

public class OptionWheelLayout extends FrameLayout {
    private final NumberPicker picker;
    private List<?> data = new ArrayList<>();
    private OptionSelectListener listener;

    public OptionWheelLayout(Context context) {
        this(context, null);
    }

    public OptionWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldValue, int newValue) {
                if (listener != null && newValue < data.size()) {
                    listener.onOptionSelected(newValue, data.get(newValue));
                }
            }
        });
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setData(null);
    }

    /** Replaces the options; null or an empty list leaves the wheel empty. */
    public void setData(List<?> options) {
        data = options != null ? options : new ArrayList<>();
        String[] labels = new String[Math.max(1, data.size())];
        labels[0] = "";
        for (int i = 0; i < data.size(); i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        // The shown values must be replaced while the range still fits them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(0);
        picker.setEnabled(!data.isEmpty());
    }

    /** Selects an option without telling the listener. */
    public void setDefaultPosition(int position) {
        if (position >= 0 && position < data.size()) {
            picker.setValue(position);
        }
    }

    public void setOnOptionSelectedListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(color);
        }
    }
}
