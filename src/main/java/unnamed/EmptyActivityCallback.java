/*
 * Activity callback whose creation hook does nothing with the activity it receives.
 */
package unnamed;

import android.app.Activity;

public final class EmptyActivityCallback implements ActivityCallback {
    @Override // unnamed.ActivityCallback
    public void onActivityCreated(Activity activity) {
    }
}
