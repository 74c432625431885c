/*
 * List view for use inside a bottom sheet: it intercepts every touch itself and, once scrolled
 * away from its top, asks its parent not to intercept, so it scrolls its own rows; at the top the
 * parent stays free to take the drag.
 */
package com.obtetec.GetTaxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * <p>內容高度大於BottomSheet的高度時，上下捲動可自行捲動ContentView的內容，</p>
 * <p>ListView滾到最上方時，可以將Touch Event轉給BottomSheet</p>
 */
public class BottomSheetListView extends ListView {
    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives true only when rows exist and row 0 is not flush at the top; isAtBottom needs
     * notAtTop, so the result equals notAtTop.
     */
    public boolean isAtEdge(AbsListView listView) {
        boolean result = false;
        if (listView != null && listView.getChildCount() > 0) {
            boolean notAtTop = !(listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
            boolean isAtBottom = notAtTop && listView.getLastVisiblePosition() == listView.getChildCount();
            result = notAtTop || isAtBottom;
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAtEdge(this)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
