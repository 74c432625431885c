package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

/**
 * Base of the app's fragments: the host screen and the application object, set when attached.
 */
public class BaseFragment extends Fragment {
    public BaseTaxiActivity activity;
    public BaseTaxiActivity hostActivity;
    public Context context;
    public TaxiApp app;
    public TaxiApp taxiApp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof BaseTaxiActivity) {
            activity = (BaseTaxiActivity) context;
            hostActivity = activity;
        }
        app = (TaxiApp) context.getApplicationContext();
        taxiApp = app;
    }

    /**
     * Leaves this fragment: back to the previous one, or closes the screen when it is the first. A
     * fragment that has already left does nothing.
     */
    public void goBack() {
        if (!isAdded()) {
            return;
        }
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Shows another fragment over this one in the host screen, kept on the back stack. */
    public void showFragment(Fragment fragment, String tag) {
        activity.replaceFragment(fragment, tag, true);
    }

    /** True when the device has a connected network; no ConnectivityManager counts as disconnected. */
    public boolean isConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr != null ? conMgr.getActiveNetworkInfo() : null;
        return netInfo != null && netInfo.isConnected();
    }

    /** Tells the user that there is no network connection. */
    public void showConnectionError() {
        DialogUtils.showGravityDialog(activity, null, getString(R.string.net_work_is_not_connected_msg), -1);
    }
}
