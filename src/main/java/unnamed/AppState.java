package unnamed;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.obtetec.GetTaxi.data.DispatchInfo;
import com.obtetec.GetTaxi.pay.select.PaySelectFragment;

/**
 * The static dispatchInfo is shared by every AppState subclass and backed up through the bundle.
 */
public abstract class AppState extends ActionTracker {
    public static DispatchInfo dispatchInfo;
    /** Told about the card picked by a screen started with request code 200. */
    public static PaySelectFragment.CardSelectListener cardListener;

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // Restore the dispatchInfo object when the activity state is restored
        super.onRestoreInstanceState(bundle);
        DispatchInfo restored = (DispatchInfo) bundle.getSerializable("dispatchInfo");
        // A bundle without the key leaves the current value in place rather than clearing it.
        if (restored!=null) {
            dispatchInfo = restored;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistentBundle) {
        // save the dispatchInfo object as part of the activity state
        super.onSaveInstanceState(bundle, persistentBundle);
        // Written with putSerializable, so DispatchInfo must stay Serializable.
        bundle.putSerializable("dispatchInfo", dispatchInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // save the dispatchInfo object as part of the ordinary activity state
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("dispatchInfo", dispatchInfo);
    }
}
