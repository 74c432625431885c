/*
 * FrameLayout whose Context, cast to TouchListener, sees every touch in the wrapped view tree
 * before the normal dispatch decides who consumes it.
 */
package com.obtetec.GetTaxi;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class KsTouchWrapper extends FrameLayout {
    public final Context context;

    public interface TouchListener {
        void handleTouch(MotionEvent ev);
    }

    public KsTouchWrapper(Context context) {
        super(context);
        this.context = context;
    }

    // hands every touch to the hosting context before normal dispatch
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A context that is not a TouchListener, or a listener that throws, is caught here so
        // dispatch still happens; the listener cannot consume the event because the return value
        // comes only from super.
        try {
            ((TouchListener)context).handleTouch(ev);
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }
}
