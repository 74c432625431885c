/*
 * Mirrors an Adapter into child views. setAdapter moves the shared DataSetObserver from the old
 * adapter to the new one and calls rebuild. Any change or invalidation reported by the adapter
 * also calls rebuild, which removes every row and inflates all rows again. Row clicks go to
 * onItemClickListener with the row's position and item id.
 */
package com.obtetec.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every row of an Adapter (no scrolling or recycling) and reports taps
 * on the rows. The rows are rebuilt whenever the adapter's data changes.
 */
public class AdapterLinearLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(AdapterLinearLayout parent, View view, int position, long id);
    }

    public Adapter adapter;
    public OnItemClickListener onItemClickListener;

    /**
     * One observer instance is used for both registering and unregistering, so the old adapter can
     * be detached exactly.
     */
    public final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter newAdapter) {
        // Unregistering the old adapter stops its changes from rebuilding rows that now belong to
        // another adapter.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Setting a null adapter still runs rebuild, which clears all rows.
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public final void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Each row is created with a null convertView, so no row view is reused and large adapters
        // inflate every row.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View row = adapter.getView(i, null, this);
            // This replaces any click listener the adapter may have set on the row view itself.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The item id is fetched from the adapter when the row is clicked, not
                        // when it was built.
                        onItemClickListener.onItemClick(AdapterLinearLayout.this, row, position,
                                adapter.getItemId(position));
                    }
                }
            });
            addView(row);
        }
    }
}
