package unnamed;

import android.content.Context;

/**
 * The stored calls (the Work table of mtaxi.db, written by WorkTracker); used to drop them all at
 * logout.
 */
public class CallStore extends DatabaseHelper {

    public CallStore(Context context) {
        super(context);
    }

    public int deleteAll() {
        return database.delete("Work", null, null);
    }
}
