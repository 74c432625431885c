/*
 * Reports each finger-down on the view to the abstract onPress, along with the target set through
 * setTarget, which may still be null.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public abstract class PressTouchListener implements View.OnTouchListener {
    public TouchTarget target;
    public final View view;

    public PressTouchListener(View view) {
        this.view = view;
    }

    public abstract void onPress(View view, TouchTarget target);

    public void setTarget(TouchTarget target) {
        this.target = target;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 0 is MotionEvent.ACTION_DOWN
        if (motionEvent.getAction() != 0) {
            return false;
        }
        onPress(view, this.target);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
