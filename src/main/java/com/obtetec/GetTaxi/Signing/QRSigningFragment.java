/*
 * Shows a list of unused QR signing items and lets the user either pick one to edit or call a taxi
 * with the current signing. Tapping an item records it and runs a payment query. The query
 * callback finds the matching signing bean, trims its tasks and opens EditSigning for a result.
 * The returned signing goes to the listener unless the screen is in redeem mode. The two call
 * buttons ask for the last location, which flows through LocationCallback and AddressCallback back
 * into startCallCar.
 */
package com.obtetec.GetTaxi.Signing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.QRSigningItem;
import com.obtetec.GetTaxi.bean.SigningTask;
import com.obtetec.GetTaxi.callcar.CallCarActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.Business;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

import unnamed.AddressLookupCallback;
import unnamed.BaseTaxiActivity;
import unnamed.BaseFragment;
import androidx.core.content.ContextCompat;
import unnamed.DefaultLocation;
import unnamed.DialogUtil;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.PaymentQueryTask;
import unnamed.QRSigningAdapter;

public class QRSigningFragment extends BaseFragment {

    public ConstraintLayout signingLayout;
    public ConstraintLayout callTaxiLayout;
    public ClickableRecyclerView recyclerView;
    public LinearLayout callTaxiButton;
    public LinearLayout prepayCallTaxiButton;

    /**
     * Items passed in under "unusedList"; unusedAdapter shows them and a tap reads them back by
     * list position.
     */
    public ArrayList<QRSigningItem> unusedList;
    public QRSigningAdapter unusedAdapter;
    /**
     * The signing in use: it comes from the arguments, is replaced by a matching query result,
     * then by what EditSigning returns, and is read by AddressCallback through getSigning.
     */
    public PaySigningBean signing;
    /**
     * Set on each list tap; the query callback compares results against its ppId and task id, so
     * it must be set before fetchSigningList runs.
     */
    public QRSigningItem selectedItem;
    /**
     * Read from "isEbqrRedeem"; when true the call-taxi bar is shown and edited signings are not
     * passed to the listener.
     */
    public boolean ebqrRedeem;

    public SigningPickListener listener;
    public LocationClient locationService;

    /**
     * Null or empty result lists are ignored. Every bean whose signing number equals the selected
     * item's ppId becomes the current signing and opens EditSigning, so duplicate matches would
     * open it more than once.
     */
    public final AddressLookupCallback<ArrayList<PaySigningBean>> signingListCallback = new AddressLookupCallback<ArrayList<PaySigningBean>>() {
        @Override
        public void onResult(ArrayList<PaySigningBean> paySigningBeans) {
            if (paySigningBeans != null && paySigningBeans.size() > 0) {
                for (PaySigningBean signing: paySigningBeans) {
                    if (signing.getSigningNo().equals(selectedItem.getPpId())) {
                        signing.setSigningNo(selectedItem.getPpId());
                        QRSigningFragment.this.signing = signing;
                        // A task id of 0 keeps every task; any other value removes the other
                        // tasks from the bean in place.
                        if (selectedItem.getTaskId() != 0 && signing.getTasks() != null && signing.getTasks().size() > 0) {
                            // Removal goes through the iterator so the list can shrink while it is
                            // walked; for selected task id 5 and tasks 3, 5, 8, only task 5
                            // remains.
                            Iterator<SigningTask> it = signing.getTasks().iterator();
                            while (it.hasNext())
                            {
                                // keep only the selected item's task
                                SigningTask t = it.next();
                                if (t.getTaskId() != selectedItem.getTaskId())
                                    it.remove();
                            }
                        }

                        // The first remaining task becomes the bean's signing task; with no tasks
                        // the signing task is left as it was.
                        if (QRSigningFragment.this.signing.getTasks() != null && QRSigningFragment.this.signing.getTasks().size() > 0)
                            QRSigningFragment.this.signing.setSigningTask(QRSigningFragment.this.signing.getTask(0));

                        openEditSigning();
                    }
                }
            }
        }
    };

    /**
     * These static accessors let LocationCallback and AddressCallback reach the fragment's app,
     * activity and signing; getSigning is read when the address arrives, so it reflects any later
     * change to the signing.
     */
    public static TaxiApp getTaxiApp(QRSigningFragment fragment) {
        return fragment.app;
    }

    public static TaxiApp getAppForLocation(QRSigningFragment fragment) {
        return fragment.app;
    }

    public static BaseTaxiActivity getAddressContext(QRSigningFragment fragment) {
        return fragment.activity;
    }

    public static PaySigningBean getSigning(QRSigningFragment fragment) {
        return fragment.signing;
    }

    /**
     * Looks up the views in the inflated layout; bindListeners and loadArguments both rely on
     * these fields, so this must run first.
     */
    public final void bindViews(View v) {
        recyclerView = v.findViewById(R.id.recycler);
        callTaxiLayout = v.findViewById(R.id.layout_call_taxi);
        callTaxiButton = v.findViewById(R.id.btn_call_taxi);
        prepayCallTaxiButton = v.findViewById(R.id.btn_call_prepay_taxi);
        signingLayout = v.findViewById(R.id.layout_signing);
    }

    public final void loadArguments() {
        // The location client serves requestCurrentLocation; the layout listener sizes the list
        // once the call-taxi bar has been measured.
        locationService = LocationProviders.getClient(activity);
        callTaxiLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        Bundle b = getArguments();
        // Without an "unusedList" argument no adapter, signing or redeem flag is loaded, and the
        // call-taxi bar keeps the visibility it has in the layout.
        if (b != null && b.containsKey("unusedList")) {
            unusedList = (ArrayList<QRSigningItem>) b.getSerializable("unusedList");

            if (b.containsKey("signing")) {
                this.signing = (PaySigningBean) b.getSerializable("signing");
            }
            this.ebqrRedeem = b.getBoolean("isEbqrRedeem");

            // The adapter gets the current signing number, or an empty string when no signing was
            // passed.
            unusedAdapter = new QRSigningAdapter(activity, unusedList,
                    this.signing != null ? this.signing.getSigningNo() : "");
            this.recyclerView.setAdapter(unusedAdapter);
            callTaxiLayout.setVisibility(this.ebqrRedeem ? View.VISIBLE : View.GONE);
        }
    }

    public void setListener(SigningPickListener listener) {
        this.listener = listener;
    }

    public final void bindListeners() {
        recyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int type) {
                // The tapped item is stored for the query callback, then marked in the adapter by
                // its ppId before the query starts.
                selectedItem = unusedAdapter.getItem(position);
                unusedAdapter.setSelectedNo(selectedItem.getPpId());

                // The query starts with an empty signing number; the callback filters its results
                // by the selected item's ppId.
                fetchSigningList("");
            }
        });

        callTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons show a waiting dialog and differ only in the prepay flag passed on
                // to the address and call-car steps.
                DialogUtil.showWaiting(activity);
                requestCurrentLocation(false);
            }
        });

        prepayCallTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showWaiting(activity);
                requestCurrentLocation(true);
            }
        });
    }

    /**
     * With neither location permission granted, the caller's waiting dialog is closed and the
     * permission is asked for; the call starts on the next tap.
     */
    public final void requestCurrentLocation(final boolean isPrepay) {
        // Either fine or coarse permission is enough to ask for the last location.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Stored default coordinates fall back to DefaultLocation when unset; these strings
            // feed the address lookup when no location is fetched.
            final String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
                    .getString("default_latitude", String.valueOf(DefaultLocation.get().latitude));
            final String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
                    .getString("default_longitude", String.valueOf(DefaultLocation.get().longitude));
            // LocationCallback receives the fallback coordinates and the prepay flag along with
            // this fragment.
            locationService.getLastLocation().addOnSuccessListener(activity,
                    new LocationCallback(this, latitude, longitude, isPrepay));
        } else {
            DialogUtil.dismissLoading();
            activity.requestLocationPermission();
        }
    }

    /**
     * Runs once: the first global layout sets the list height, then the listener removes itself so
     * later layouts do not resize the list.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateListHeight();
            callTaxiLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Gives the list the space above the call-taxi bar: a 1200 px signing layout with a 200 px bar
     * leaves 1000 px for the list.
     */
    public final void updateListHeight() {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = signingLayout.getHeight() - callTaxiLayout.getHeight();
        recyclerView.setLayoutParams(params);
    }

    /**
     * Each call builds a new task and executor; results arrive in signingListCallback.
     */
    public final void fetchSigningList(String signingNo) {
        final PaymentQueryTask paymentQueryTask = new PaymentQueryTask(
                app, signingListCallback);
        PaymentQueryTask.PaymentQueryParams params = paymentQueryTask.new PaymentQueryParams(signingNo, "");
        paymentQueryTask.executeOnExecutor(Executors.newSingleThreadExecutor(), params);
    }

    public void startCallCar(BaseTaxiActivity activity, Address address, boolean prepay,
                                    int pay, PaySigningBean signing) {
        // isGacha becomes true when any of the member's businesses has fleet id "pack-gacha"; with
        // no member info or businesses it stays false.
        boolean isGacha = false;
        if (app.getMemberInfo() != null && app.getMemberInfo().getBusinesses() != null
                && app.getMemberInfo().getBusinesses().size() > 0) {
            for (Business b : app.getMemberInfo().getBusinesses()) {
                if (b.getBfleetId().equals("pack-gacha"))
                    isGacha = true;
            }
        }
        // Gacha picks one of two conditions by prepay. Otherwise prepay wins, and without prepay
        // pay 7 or 4 picks a separate condition. From AddressCallback, pay 9 without prepay
        // outside gacha keeps "coupon_F70_drvPay_Super".
        String condition = "coupon_F70_drvPay_Super";
        if (isGacha) {
            condition = prepay ? "fix0_auto_cond" : "coupon_autocond";
        } else {
            if (prepay) {
                condition = "fix0_y0_comfort_nometer_thentaxi";
            } else {
                condition = pay == 7 || pay == 4 ? "coupon_B_compPay_Mtaxi" : "coupon_F70_drvPay_Super";
            }
        }
        Intent intent = new Intent(activity, CallCarActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("currentAddress", address);
        // The business string follows the same gacha-then-prepay order as the condition.
        b.putString("business", isGacha ? "pack-gacha" : prepay ? "pack-fix0" : "pack-taxi");
        b.putString("condition", condition);
        b.putInt("pay", pay);
        b.putString("desc", "ebillqr");
        b.putSerializable("paySigningBean", signing);
        intent.putExtras(b);
        // When the app holds an extras bundle, the same six values are written into it and stored
        // back, so the app-level extras match the intent.
        if (app.getExtras() != null) {
            Bundle bundle = app.getExtras();
            bundle.putSerializable("currentAddress", address);
            bundle.putString("business", isGacha ? "pack-gacha" : prepay ? "pack-fix0" : "pack-taxi");
            bundle.putString("condition", condition);
            bundle.putInt("pay", pay);
            bundle.putString("desc", "ebillqr");
            bundle.putSerializable("paySigningBean", signing);
            app.setExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Opens EditSigning with request code 3, which onActivityResult checks; the signing sent is
     * the trimmed bean chosen in the query callback.
     */
    public final void openEditSigning() {
        Intent intent = new Intent(activity, EditSigning.class);
        Bundle b = new Bundle();
        b.putSerializable("isQRSigning", true);
        b.putSerializable("signing", signing);
        b.putSerializable("nego", null);
        b.putInt("carpool_mode", 0);
        intent.putExtras(b);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            // A result counts only when it carries both "signing" and "nego"; the returned signing
            // then replaces the current one.
            if (data != null && data.hasExtra("signing") && data.hasExtra("nego")) {
                this.signing = (PaySigningBean) data.getSerializableExtra("signing");
                if (!ebqrRedeem) {
                    listener.onSigningPicked(signing);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The order matters: bindViews fills the fields that bindListeners and loadArguments use.
        View v = inflater.inflate(R.layout.fragment_signing, container, false);
        this.bindViews(v);
        this.bindListeners();
        this.loadArguments();
        return v;
    }

    /**
     * Implemented by the host to receive the signing returned from EditSigning outside redeem
     * mode.
     */
    public interface SigningPickListener {
        void onSigningPicked(PaySigningBean signing);
    }
}
