/*
 * Sets a LinearLayoutManager in every constructor. Taps are detected through an item touch
 * listener that never intercepts. For a touch over a row, a GestureDetector decides whether it is
 * a single tap, and if so the row's adapter position and view type go to onItemClickListener.
 */
package com.obtetec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical RecyclerView that reports taps on its rows: the row view, its adapter position and
 * its view type.
 */
public class ClickableRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int viewType);
    }

    public OnItemClickListener onItemClickListener;
    public final GestureDetector tapDetector;

    public ClickableRecyclerView(Context context) {
        this(context, null);
    }

    public ClickableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        // The listener returns true only from onSingleTapUp, so the detector reports true on the
        // up event of a single tap and false for drags and long presses.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                View child = view.findChildViewUnder(e.getX(), e.getY());
                // Thanks to short-circuiting, the detector sees only events that land on a row
                // while a listener is set.
                if (child != null && onItemClickListener != null && tapDetector.onTouchEvent(e)) {
                    int position = view.getChildAdapterPosition(child);
                    // NO_POSITION appears for a row no longer bound to an adapter position, e.g.
                    // one being removed; such taps are dropped.
                    if (position != NO_POSITION) {
                        onItemClickListener.onItemClick(child, position,
                                view.getChildViewHolder(child).getItemViewType());
                    }
                }
                // Returning false never intercepts, so scrolling and the rows' own touch handling
                // continue as usual.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
