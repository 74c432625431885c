/*
 * A ViewPager whose finger swiping can be switched off: while pagingEnabled is false, both touch
 * hooks return false without calling the ViewPager versions, so drags are neither intercepted from
 * child views nor turned into page changes.
 */
package com.obtetec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {

    public boolean pagingEnabled;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swiping is allowed until setPagingEnabled(false) is called.
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean val = false;
        if (this.pagingEnabled)
            val = super.onInterceptTouchEvent(ev);
        return val;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean val = false;
        if (this.pagingEnabled)
            val = super.onTouchEvent(event);
        return val;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
