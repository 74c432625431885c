/*
 * Abstract ViewListener base giving onViewAttached an empty body.
 */
package unnamed;

import android.view.View;

public abstract class ViewCallbackAdapter implements ViewListener {
    public void onViewAttached(View view) {
    }
}
