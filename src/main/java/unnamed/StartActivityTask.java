/*
 * Stores an intent, an activity and a request code and, when executed, starts the activity for a
 * result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class StartActivityTask extends ActivityTaskBase {
    public final Intent intent;
    public final Activity activity;
    public final int requestCode;

    public StartActivityTask(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void execute() {
        // A null intent makes execute do nothing, so no result arrives for requestCode.
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
