/*
 * Builds its own FrameLayout as the view. Once the view exists, it starts an e-bill list fetch on
 * a new single-thread executor. When the callback runs, it places a QRSigningFragment as a child
 * in that container, with the first list and the redeem-mode arguments. The child is shown only
 * after the fetch finishes, so until then the screen is empty.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtetec.GetTaxi.Signing.QRSigningFragment;
import com.obtetec.GetTaxi.bean.QRSigningItem;

import java.util.ArrayList;

/**
 * Redeems an e-bill QR code opened from a link (argument "qrid"): loads the member's unused
 * e-bills and shows them in a QRSigningFragment in redeem mode, where one is picked to call a car.
 */
public class EBillRedeemFragment extends BaseFragment {
    public FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        // replace() finds its container by id, so the programmatic layout needs a generated unique
        // id.
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new FetchEbillListTask(app, new ResultCallback<ArrayList<ArrayList<QRSigningItem>>>() {
            @Override
            public void onResult(ArrayList<ArrayList<QRSigningItem>> lists) {
                // The fetch can finish after the fragment has been detached. Returning here keeps
                // getChildFragmentManager from being used on a fragment that is not added, where
                // it would throw.
                if (!isAdded()) {
                    return;
                }
                // Only the first list is shown. A null or empty result gives an empty list, so the
                // signing screen still opens.
                ArrayList<QRSigningItem> unused = lists != null && lists.size() > 0 ? lists.get(0) : new ArrayList<QRSigningItem>();
                Bundle args = new Bundle();
                args.putSerializable("unusedList", unused);
                args.putBoolean("isEbqrRedeem", true);
                // Without fragment arguments no "qrid" is put in the bundle, and the child gets
                // none.
                if (getArguments() != null) {
                    args.putString("qrid", getArguments().getString("qrid"));
                }
                QRSigningFragment signingFragment = new QRSigningFragment();
                signingFragment.setArguments(args);
                // commitAllowingStateLoss lets the replace go through even if the state was
                // already saved; the cost is that the change may be lost on restore.
                getChildFragmentManager().beginTransaction().replace(container.getId(), signingFragment).commitAllowingStateLoss();
            }
        }).executeOnExecutor(java.util.concurrent.Executors.newSingleThreadExecutor());
    }
}
