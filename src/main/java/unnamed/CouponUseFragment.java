/*
 * Lists usable coupons in a recycler view. onCreateView binds views, adds a scroll listener, then
 * activate sets the initialized flag, attaches the adapter and calls onBecomeVisible. When
 * initialized and visible, guests get a login prompt while other users start a coupon load on a
 * new single-thread executor. couponCallback refills the adapter, stores coupons on the app
 * strings and toggles the empty-state text; a null result instead shows a dialog whose button
 * closes the fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 優惠券-可使用
 */
public class CouponUseFragment extends LazyFragment {
    /**
     * Set by activate; until then onBecomeVisible returns early, so the adapter and views exist
     * before any load.
     */
    public boolean initialized;

    public TaxiApp app;

    public View rootView;
    public ClickableRecyclerView recyclerView;
    public CouponAdapter adapter;
    public TextView descView;

    public ArrayList<PayCouponBean> coupons = new ArrayList<>();

    @Override
    public void onBecomeVisible() {
        // Both conditions are required; since activate calls this right after setup, the first
        // load happens then only if the fragment is already visible to the user.
        if (!initialized || !visibleToUser) {
            return;
        }

        if (app.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(getActivity(), false);
        } else {
            loadCoupons();
        }

        // Logged on each visible pass, for guests as well as signed-in users.
        TaxiUtils.logEvent(app, "check_coupon", "04", "check_coupon");
    }

    public final void bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView_coupon);
        descView = rootView.findViewById(R.id.text_desc);
    }

    public final void loadCoupons() {
        // The waiting dialog is skipped when the activity is finishing or destroyed, but the load
        // still starts.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            DialogUtils.showWaitingWithMessage(activity, getString(R.string.waiting));
        }

        CouponLoader loader = new CouponLoader(app, couponCallback);
        Executor executor = Executors.newSingleThreadExecutor();
        CouponLoader.CouponRequest request = loader.new CouponRequest("", "C", "0");
        loader.executeOnExecutor(executor, request);
    }

    public final void activate() {
        initialized = true;
        setupAdapter();
        onBecomeVisible();
    }

    public final void setupAdapter() {
        adapter = new CouponAdapter(activity, coupons, true);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public final void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked, and every such scroll event at the bottom
                // shows another toast.
                if(dy > 0) {
                    //判斷RecyclerView是否已經達到底部
                    if(!CouponUseFragment.this.recyclerView.canScrollVertically(1)) {
                        Toast.makeText(activity, getString(R.string.mpoint_record_bottom), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_coupon_fragment_use, container, false);
        app = (TaxiApp) getActivity().getApplicationContext();

        bindViews();
        setupScrollListener();
        // activate must follow bindViews because setupAdapter uses recyclerView.
        activate();

        return rootView;
    }

    public ResultCallback<ArrayList<PayCouponBean>> couponCallback = new ResultCallback<ArrayList<PayCouponBean>>() {
        @Override
        public void onResult(ArrayList<PayCouponBean> result) {
            DialogUtils.dismissProgress();
            if (result != null) {
                adapter.showMenuButton = true;
                coupons.clear();
                adapter.addItems(result);
                adapter.notifyDataSetChanged();
                app.getAppStrings().setCoupons(coupons);
            } else if (isAdded() && activity != null) {
                DialogUtils.showSecondButtonDialog(activity,
                        getString(R.string.note),
                        getString(R.string.no_resp),
                        getString(R.string.iknow),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                goBack();
                            }
                        }, false, null, -1);
            }

            // Runs for both outcomes, so the empty-state text appears whenever the adapter holds
            // no items, such as after a failed first load.
            descView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    };
}
