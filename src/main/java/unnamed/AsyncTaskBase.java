package unnamed;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks: a plain AsyncTask.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
