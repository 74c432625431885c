/*
 * Wraps a ChipAdapter: the view registers as the adapter's Observer, and any notification from it
 * triggers refresh. refresh throws away all chip views and builds one per item. The styling
 * setters forward to the adapter and refresh at once. setChipList and removeChip rely on the
 * adapter's notification to redraw. Every method below the constructors needs setAdapter to have
 * been called first.
 */
package com.obtetec.object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.ChipAdapter;
import unnamed.ChipClickListener;
import unnamed.TextSource;

/**
 * Lays out the chips of a ChipAdapter in wrapping rows and rebuilds them whenever the adapter's
 * items change. The view's XML attributes are handed to the adapter when it is set.
 */
public class ChipView extends FlexboxLayout implements Observer {
    /**
     * Kept from construction, so the XML attributes can be passed to whichever adapter is set
     * later.
     */
    public AttributeSet attributes;
    public ChipAdapter adapter;
    public ChipClickListener chipClickListener;

    public ChipView(Context context) {
        this(context, null);
    }

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = attrs;
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setAdapter(ChipAdapter adapter) {
        // The previous adapter stops notifying this view, so its later changes no longer rebuild
        // these chips.
        if (this.adapter != null) {
            this.adapter.deleteObserver(this);
        }
        this.adapter = adapter;
        adapter.setAttributes(attributes);
        adapter.addObserver(this);
        refresh();
    }

    public void setChipLayoutRes(int layoutRes) {
        adapter.setLayoutResource(layoutRes);
        refresh();
    }

    public void setChipBackgroundColor(int color) {
        adapter.setBackgroundColor(color);
        refresh();
    }

    public void setChipBackgroundColorSelected(int color) {
        adapter.setSelectedBackgroundColor(color);
        refresh();
    }

    public void setOnChipClickListener(ChipClickListener listener) {
        chipClickListener = listener;
    }

    /**
     * No refresh is done here; the chips change only when the adapter notifies its observers.
     */
    public void setChipList(List<TextSource> chips) {
        adapter.setItems(chips);
    }

    public void removeChip(TextSource chip) {
        adapter.removeItem(chip);
    }

    public int getChipCount() {
        return adapter.getCount();
    }

    @Override
    public void update(Observable observable, Object data) {
        refresh();
    }

    /** Rebuilds one child view per adapter item; a tap on a chip goes to the click listener. */
    public void refresh() {
        // Every child is removed first, so each refresh recreates every chip view from scratch.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View chipView = adapter.getView(this, i);
            // An item whose view is null gets no chip, so the number of child views can be less
            // than getChipCount.
            if (chipView == null) {
                continue;
            }
            // The item is captured per iteration, so each chip's click reports its own item.
            final TextSource chip = adapter.getItem(i);
            chipView.setOnClickListener(v -> {
                // The listener field is read at click time, so a listener set after refresh still
                // receives clicks.
                if (chipClickListener != null) {
                    chipClickListener.onChipClick(chip);
                }
            });
            addView(chipView);
        }
    }
}
