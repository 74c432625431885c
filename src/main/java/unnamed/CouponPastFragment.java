/*
 * Shows past coupons in a recycler view whose adapter is bound to the coupons field. Each load
 * clears and refills that same list and notifies the adapter; it never replaces the list.
 * onCreateView builds the views and then calls onBecomeVisible itself. That method loads only once
 * the adapter exists, the page is visible and the member is not a guest.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 優惠券-已使用/過期: the member's coupons that were used or have expired, loaded when the page is
 * shown. They cannot be used, so no use button is offered.
 */
public class CouponPastFragment extends LazyFragment {
    public TaxiApp app;
    public View rootView;
    public ClickableRecyclerView recyclerView;
    public TextView descView;
    public CouponAdapter adapter;
    public ArrayList<PayCouponBean> coupons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_coupon_fragment_past, container, false);
        app = (TaxiApp) getActivity().getApplicationContext();
        recyclerView = rootView.findViewById(R.id.recyclerView_coupon);
        descView = rootView.findViewById(R.id.text_desc);
        adapter = new CouponAdapter(getActivity(), coupons, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // adapter is set by now, so the check passes on that point. A call that comes before this
        // line returns at the adapter null check without loading.
        onBecomeVisible();
        return rootView;
    }

    @Override
    public void onBecomeVisible() {
        // Guests get no request, and their list keeps whatever it already holds.
        if (adapter == null || !visibleToUser || app.getAppStrings().isGuest()) {
            return;
        }
        CouponLoader loader = new CouponLoader(app, new ResultCallback<ArrayList<PayCouponBean>>() {
            @Override
            public void onResult(ArrayList<PayCouponBean> result) {
                // The result arrives after the network call, possibly once the fragment is
                // detached. Its views would then belong to a page no longer shown, so the result
                // is dropped.
                if (!isAdded()) {
                    return;
                }
                coupons.clear();
                // A failed load (null) leaves the list empty. The no-coupon text then shows just
                // as it does for a member with no past coupons.
                if (result != null) {
                    coupons.addAll(result);
                }
                adapter.notifyDataSetChanged();
                descView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // Same request as the usable list, with status "1" for used or expired coupons.
        loader.executeOnExecutor(Executors.newSingleThreadExecutor(), loader.new CouponRequest("", "C", "1"));
    }
}
