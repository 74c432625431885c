/*
 * Shows the rider's coupons so one can be picked for payment, and returns the choice to the
 * caller. onCreate binds the views, attaches the listeners and runs init. init reads the filter
 * settings from the launching intent. It then arranges the coupon list cached on the app strings
 * if that is recent enough, or otherwise fetches a fresh list through CouponLoader. arrangeCoupons
 * marks each coupon usable or not, puts the usable coupons first, inserts the synthetic VVIP and
 * "no use" rows, and refills the adapter. Tapping a fully enabled row returns it as RESULT_OK; the
 * close button returns RESULT_CANCELED.
 */
package com.obtetec.GetTaxi.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.CouponAdapter;
import unnamed.CouponLoader;
import unnamed.DialogUtils;
import unnamed.ResultCallback;

public class PaySelectCoupon extends BaseActivity {

    /**
     * Closing without a choice reports RESULT_CANCELED, so the caller keeps its current coupon
     * state.
     */
    public View.OnClickListener closeClickListener = v -> onCloseClick(v);
    private void onCloseClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Runs when CouponLoader finishes and dismisses the progress shown by fetchCoupons. A non-null
     * list is stored on the app strings, where init can reuse it, and is then arranged. A null
     * list counts as no response: a one-button dialog appears, and pressing it closes this screen.
     */
    public ResultCallback<ArrayList<PayCouponBean>> couponCallback = new ResultCallback<ArrayList<PayCouponBean>>() { //取得coupon
        @Override
        public void onResult(ArrayList<PayCouponBean> arrayList) {
            DialogUtils.dismissProgress();
            if (arrayList != null) {
                app.getAppStrings().setCoupons(arrayList);
                arrangeCoupons(arrayList);
                return;
            }
            DialogUtils.showSecondButtonDialog(
                    PaySelectCoupon.this,
                    getString(R.string.note),
                    getString(R.string.no_resp),
                    getString(R.string.iknow),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PaySelectCoupon.this.finish();
                        }
                    },
                    false,
                    null,
                    -1
            );
        }
    };
    public String couponType;
    /**
     * init overwrites this with the intent extra, so it can become null; markFlaggedCoupon allows
     * for that.
     */
    public ArrayList<String> couponFlagList = new ArrayList<>();
    public String usedCoupon;
    public boolean enableVvip;
    public boolean preFare;
    /**
     * When null, filterByRegion never disables a coupon. When non-null but empty, it disables
     * every coupon.
     */
    public ArrayList<String> regionEnableFlags;
    public ArrayList<String> busyBusiness;
    public CouponAdapter couponAdapter;
    public ArrayList<PayCouponBean> couponList = new ArrayList<>(); //coupon list
    public MtaxiButton closeButton;
    public ClickableRecyclerView couponRecycler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select_coupon);
        bindViews();
        setListeners();
        init();
    }
    public final void bindViews(){
        closeButton = (MtaxiButton) findViewById(R.id.btn_close);
        couponRecycler = (ClickableRecyclerView) findViewById(R.id.recyclerView_coupon);
    }
    public final void setupAdapter() {
        couponAdapter = new CouponAdapter(this, couponList, false);
        couponRecycler.setLayoutManager(new LinearLayoutManager(this));
        couponRecycler.setAdapter(couponAdapter);
    }
    /**
     * Returns true when the coupon must be disabled because its call flag belongs to a busy
     * business. The mapping is "vip" to G, "super" to F, "pa85" to H and "diamond" to I; any other
     * item never matches. For example, with busyBusiness ["super"] and call flag "F", isBusyEnable
     * becomes false and the method returns true. A pre-fare order skips this check entirely.
     */
    public final boolean filterByBusyBusiness(PayCouponBean bean) { //check coupon是否可用 (busy business)
        if (preFare || busyBusiness == null || busyBusiness.size() == 0 || bean.getCallflag() == null) {
            return false;
        }
        for (String item : busyBusiness) {
            boolean matched = false;
            switch (item) {
                case "vip":
                    matched = bean.getCallflag().equals("G");
                    break;
                case "super":
                    matched = bean.getCallflag().equals("F");
                    break;
                case "pa85":
                    matched = bean.getCallflag().equals("H");
                    break;
                case "diamond":
                    matched = bean.getCallflag().equals("I");
                    break;
            }
            if (matched) {
                bean.setIsBusyEnable(false);
                return true;
            }
        }
        return false;
    }
    /**
     * Unlike the region and busy checks, true here means usable: the call flag is in
     * couponFlagList. The condition flag is written in both branches. A null or empty list
     * therefore marks every coupon as not usable.
     */
    public final boolean markFlaggedCoupon(PayCouponBean bean) { //check coupon是否可用 (couponFlagList)
        if (couponFlagList != null && couponFlagList.size() > 0 && bean.getCallflag() != null &&
                couponFlagList.contains(bean.getCallflag())) {
            bean.setIsConditionEnable(true);
            return true;
        }
        bean.setIsConditionEnable(false);
        return false;
    }

    /**
     * Returns true (disabled) when a region list is given and the call flag is not in it. A null
     * call flag also fails the check unless the list holds null. The reason shown to the user
     * comes from the app headers keyed by call flag. If there is no entry, the bean keeps whatever
     * message it already had.
     */
    public final boolean filterByRegion(PayCouponBean bean) {
        if (regionEnableFlags != null && !regionEnableFlags.contains(bean.getCallflag())) {
            bean.setIsRegionEnable(false);
            if (bean.getCallflag() != null) {
                LinkedHashMap<String, String> headers = app.getHeaders();
                if (headers.containsKey(bean.getCallflag())) {
                    bean.setRegionDisableMsg(headers.get(bean.getCallflag()));
                }
            }
            return true;
        }
        return false;
    }
    public final void arrangeCoupons(ArrayList<PayCouponBean> source) {
        ArrayList<PayCouponBean> ordered = new ArrayList<>();
        ArrayList<PayCouponBean> disabled = new ArrayList<>();

        if (source != null && source.size() > 0) {
            for (PayCouponBean item : source) {
                // Beans from the cache are reused each time the screen opens, so all three flags
                // are reset before any check runs. Without the reset, a coupon disabled on an
                // earlier visit would stay disabled.
                item.setIsRegionEnable(true);
                item.setIsBusyEnable(true);
                item.setIsConditionEnable(true);

                if (!enableVvip && markFlaggedCoupon(item)) {
                    ordered.add(item);
                } else if (enableVvip && !filterByRegion(item) && !filterByBusyBusiness(item) && markFlaggedCoupon(item)) {
                    ordered.add(item);
                } else {
                    disabled.add(item);
                }
            }
            // Disabled coupons keep their original order but follow all usable ones.
            ordered.addAll(disabled);
        }

        if (enableVvip) {
            // Example with VVIP enabled and source [A usable, B disabled, C usable]: the list ends
            // as [VVIP, noUse, A, C, B]. Without VVIP it is [noUse, A, C, B]. A null or empty
            // source still shows the synthetic rows.
            ordered.add(0, createVvipCoupon());
        }

        // Add "no use" coupon
        int index = enableVvip ? 1 : 0;
        ordered.add(index, createNoUseCoupon());
        couponAdapter.clear();
        couponAdapter.addAll(ordered);
    }
    /**
     * A synthetic row with every flag true, so tapping it always returns it. The caller can tell
     * it apart by its coupon value "VVIP".
     */
    public final PayCouponBean createVvipCoupon() {
        PayCouponBean vipCoupon = new PayCouponBean();
        vipCoupon.setCoupon("VVIP");
        vipCoupon.setEdate("");
        vipCoupon.setIsBusyEnable(true);
        vipCoupon.setIsRegionEnable(true);
        vipCoupon.setIsConditionEnable(true);
        vipCoupon.setSTxt(getString(R.string.coupon_type_vvip));
        return vipCoupon;
    }

    /**
     * A synthetic row meaning no coupon is used. All its flags are true, so selecting it returns
     * RESULT_OK with coupon value "noUse".
     */
    public final PayCouponBean createNoUseCoupon() {
        PayCouponBean noUseCoupon = new PayCouponBean();
        noUseCoupon.setCoupon("noUse");
        noUseCoupon.setEdate("");
        noUseCoupon.setIsBusyEnable(true);
        noUseCoupon.setIsRegionEnable(true);
        noUseCoupon.setIsConditionEnable(true);
        noUseCoupon.setSTxt(getString(R.string.coupon_type_no_use));
        return noUseCoupon;
    }
    public final void fetchCoupons() {
        // The progress dialog is shown only while the activity is alive; couponCallback dismisses
        // it.
        if (!isFinishingOrDestroyed() && !isFinishing()) {
            DialogUtils.showWaitingWithMessage(this, getString(R.string.waiting));
        }
        CouponLoader loader = new CouponLoader(app, couponCallback);
        // Each fetch runs on a newly created single-thread executor.
        loader.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                loader.new CouponRequest("", "D", "0")
        );
    }
    public final void setListeners() {
        closeButton.setOnClickListener(closeClickListener);

        couponRecycler.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // Disabled coupons stay in the list. Tapping one disabled by region or busy
                // explains why it can't be used; one outside the flag list does nothing. Region is
                // checked before busy, and only a fully enabled coupon is returned.
                PayCouponBean selected = couponAdapter.getItem(position);
                // Check region enable
                if (!selected.getIsRegionEnable()) {
                    DialogUtils.showSecondButtonDialog(
                            PaySelectCoupon.this,
                            getString(R.string.note),
                            selected.getRegionDisableMsg(),
                            getString(R.string.iknow),
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            false,
                            null,
                            -1
                    );
                }
                // Check busy enable
                else if (!selected.getIsBusyEnable()) {
                    DialogUtils.showSecondButtonDialog(
                            PaySelectCoupon.this,
                            getString(R.string.note),
                            getString(R.string.coupon_check_busy_msg),
                            getString(R.string.iknow),
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            false,
                            null,
                            -1
                    );
                }
                // Coupons that fail the flag list condition are not returned
                else if (!selected.getIsConditionEnable()) {
                    return;
                } else {
                    // The launching intent is reused as the result intent, carrying the chosen
                    // bean as a Serializable under "coupon".
                    Intent resultIntent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coupon", selected);
                    resultIntent.putExtras(bundle);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });

        couponRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 with no further downward scroll means the end of the list has been
                // reached. The toast can repeat for each such scroll event.
                if (dy > 0 && !couponRecycler.canScrollVertically(1)) {
                    Toast.makeText(PaySelectCoupon.this, getString(R.string.mpoint_record_bottom), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void init() {
        app = (TaxiApp) getApplicationContext();
        Intent intent = getIntent();

        String type = intent.getStringExtra("coupon_type");
        couponType = type != null ? type : "";
        // This is an unchecked cast. If the extra is missing, the field becomes null, replacing
        // the empty list it started with.
        couponFlagList = (ArrayList<String>) intent.getSerializableExtra("couponFlagList");
        String coupon = intent.getStringExtra("used_coupon");
        usedCoupon = coupon != null ? coupon : "";

        enableVvip = intent.getBooleanExtra("isEnableVVIP", false);
        preFare = intent.getBooleanExtra("isPreFare", false);
        regionEnableFlags = (ArrayList<String>) intent.getSerializableExtra("regionEnableFlagList");
        busyBusiness = (ArrayList<String>) intent.getSerializableExtra("busyBusiness");
        // The adapter must exist before either branch below calls arrangeCoupons, which clears and
        // refills it.
        setupAdapter();

        // The cache is used only if it holds more than one coupon and the last fetch time is under
        // 180000 ms ago. A missing timestamp defaults to 0, so the difference is huge and a fetch
        // follows. A cached list of exactly one coupon also triggers a fetch.
        if (app.getAppStrings().getCoupons() != null && app.getAppStrings().getCoupons().size() > 1 &&
                System.currentTimeMillis() - app.getSharedPreferences("PickTeam",
                Context.MODE_PRIVATE).getLong("last_get_coupon", 0) < 3 * 60 * 1000) { //3min內不會再戳
            arrangeCoupons(app.getAppStrings().getCoupons());
        } else {
            fetchCoupons();
        }
    }
}
