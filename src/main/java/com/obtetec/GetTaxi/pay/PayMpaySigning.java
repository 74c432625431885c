/*
 * Hub screen for signed payments. On create it binds views, wires the buttons, starts a location
 * lookup and queries the user's signings. The query result is split into carpool and prepay lists.
 * The first prepay bean becomes selectedSigning, which decides where the prepay button leads. The
 * last known location, or a stored default, is reverse-geocoded into selectedAddress in the
 * background. The two call-taxi buttons use that address when it has arrived; otherwise they show
 * a waiting dialog and resolve a fresh one through requestCallTaxi. A one-shot global layout
 * listener sizes the scroll view to the space left above the call-taxi bar.
 */
package com.obtetec.GetTaxi.pay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.Menu.MenuPaySigningAuth;
import com.obtetec.GetTaxi.Menu.MenuSigning;
import com.obtetec.GetTaxi.Signing.EditSigning;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.mPoint.ActivityPointAdd;
import com.obtetec.GetTaxi.mPoint.ActivityPointApply;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import androidx.core.content.ContextCompat;
import unnamed.DefaultLocation;
import unnamed.DialogUtils;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.PaymentQueryTask;
import unnamed.ResultCallback;
import unnamed.SuccessListener;

public class PayMpaySigning extends BaseTaxiActivity {
    public MtaxiButton closeButton;
    public MtaxiButton openESigningButton;
    public MtaxiButton signingUrlButton;
    public MtaxiButton signingRecordButton;
    public MtaxiButton prepayAddButton;
    public LinearLayout carpoolJoinView;
    public MtaxiButton carpoolJoinButton;
    public LinearLayout callTaxiButton;
    public LinearLayout prepayCallTaxiButton;
    public ConstraintLayout callTaxiLayout;
    public NestedScrollView contentScrollView;
    public ConstraintLayout signingLayout;

    //Data
    public LocationClient locationClient;
    /**
     * carpoolSigningList holds beans whose isCarpool() is true; prepaySigningList holds beans
     * whose getMode() equals "2". A bean can be in both. Both lists are refilled by
     * signingListCallback.
     */
    public ArrayList<PaySigningBean> carpoolSigningList = new ArrayList<>();
    public ArrayList<PaySigningBean> prepaySigningList = new ArrayList<>();
    /**
     * Stays null when no prepay bean has arrived. A null value sends the prepay button to
     * ActivityPointApply instead of ActivityPointAdd.
     */
    public PaySigningBean selectedSigning;
    /**
     * Filled in later by the background geocode. It stays null until then, and also if the geocode
     * result is null.
     */
    public Address selectedAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_signing);
        bindViews();
        setClickListeners();
        // Runs after bindViews because it uses callTaxiLayout and other bound views.
        init();
    }

    public final void init() {
        locationClient = LocationProviders.getClient(this);
        // Heights are only known after layout, so the resize is deferred to this listener.
        callTaxiLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        loadAddressFromLocation();
        loadSignings();
    }


    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        openESigningButton = findViewById(R.id.btn_open_esigning);
        signingUrlButton = findViewById(R.id.btn_signing_url);
        signingRecordButton = findViewById(R.id.btn_signing_record);
        prepayAddButton = findViewById(R.id.btn_prepay_add);
        carpoolJoinView = findViewById(R.id.view_carpool_join);
        carpoolJoinButton = findViewById(R.id.btn_carpool_join);
        callTaxiButton = findViewById(R.id.btn_call_taxi);
        prepayCallTaxiButton = findViewById(R.id.btn_call_prepay_taxi);
        callTaxiLayout = findViewById(R.id.layout_call_taxi);
        contentScrollView = findViewById(R.id.layout_content);
        signingLayout = findViewById(R.id.layout_signing);
    }

    /**
     * Returns at once when neither fine nor coarse location permission is granted. The fallback is
     * the stored default coordinates, or DefaultLocation's default center, which are kept as
     * strings and parsed with Double.valueOf. A null last location uses that fallback point.
     */
    public final void loadAddressFromLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // App does not have permission to get the location.
            return;
        }
        // The default strings are read before the asynchronous call so the callback can use them.
        String defaultLatitude = app.getSharedPreferences("PickTeam",MODE_PRIVATE).getString("default_latitude",
                String.valueOf(DefaultLocation.getDefaultCenter().latitude));
        String defaultLongitude = app.getSharedPreferences("PickTeam",MODE_PRIVATE).getString("default_longitude",
                String.valueOf(DefaultLocation.getDefaultCenter().longitude));
        locationClient.getLastLocation().addOnSuccessListener(this, new SuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                LatLng defaultLocation = new LatLng(Double.valueOf(defaultLatitude), Double.valueOf(defaultLongitude));
                LatLng latLng = location != null ?
                        new LatLng(location.getLatitude(), location.getLongitude()) :
                        defaultLocation;
                ReverseGeocodeTask geocodeTask = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                    @Override
                    public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                        if (result != null) {
                            selectedAddress = result.getAddress();
                        }
                    }
                }, app.getMapSettings().getMapApiType());
                // Each lookup gets its own new single-thread executor.
                geocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
            }
        });

    }


    public final void loadSignings() {
        PaymentQueryTask task = new PaymentQueryTask(app, signingListCallback);
        // The query is sent with two empty strings as its parameters.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new PaymentQueryParams("", ""));
    }

    public final void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        openESigningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayMpaySigning.this, MenuPaySigningAuth.class);
                // Request code 1 is checked in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        signingUrlButton.setOnClickListener(this::openSigningUrl);

        signingRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayMpaySigning.this, MenuSigning.class);
                startActivity(intent);
            }
        });

        prepayAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the first prepay signing plus the full prepay list, with mode "2", to
                // ActivityPointAdd.
                if (selectedSigning != null) {
                    Intent intent = new Intent(PayMpaySigning.this, ActivityPointAdd.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mode", "2");
                    bundle.putSerializable("signing", selectedSigning);
                    bundle.putSerializable("signingList", prepaySigningList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PayMpaySigning.this, ActivityPointApply.class);
                    startActivity(intent);
                }
            }
        });

        carpoolJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new list of the carpool beans and sends it as signing_list with
                // carpool_mode 1.
                ArrayList<PaySigningBean> list = new ArrayList<>(carpoolSigningList.size());
                for (PaySigningBean bean : carpoolSigningList) {
                    if (bean.isCarpool()) {
                        list.add(bean);
                    }
                }
                Intent intent = new Intent(PayMpaySigning.this, EditSigning.class);
                Bundle bundle = new Bundle();
                bundle.putInt("carpool_mode", 1);
                bundle.putSerializable("signing_list", list);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        callTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a resolved address the call starts at once. Otherwise a waiting dialog is
                // shown and requestCallTaxi resolves the location. The two call buttons differ
                // only in the prepay flag.
                if (selectedAddress != null) {
                    startCallCar(PayMpaySigning.this, selectedAddress, false, 4, "");
                } else {
                    DialogUtils.showWaiting(PayMpaySigning.this);
                    requestCallTaxi(false);
                }
            }
        });

        prepayCallTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAddress != null) {
                    startCallCar(PayMpaySigning.this, selectedAddress, true, 4, "");
                } else {
                    DialogUtils.showWaiting(PayMpaySigning.this);
                    requestCallTaxi(true);
                }
            }
        });
    }

    private void openSigningUrl(View v) {
        MWebView.startWebView(this, "", app.getUrlConfig().getSigningUrl());
    }

    /**
     * It removes itself after the first layout, so resizeContent runs once.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resizeContent();
            callTaxiLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    public final ResultCallback<ArrayList<PaySigningBean>> signingListCallback = new ResultCallback<ArrayList<PaySigningBean>>() {
        @Override
        public void onResult(ArrayList<PaySigningBean> result) {
            // The progress dialog is dismissed for every result. A null or empty result leaves the
            // lists, selectedSigning and the carpool view unchanged.
            DialogUtils.dismissProgress();
            if (result != null && result.size() > 0) {
                // Clearing first keeps a repeated result from adding duplicate beans.
                if (carpoolSigningList != null && carpoolSigningList.size() > 0) {
                    carpoolSigningList.clear();
                }
                if (prepaySigningList != null && prepaySigningList.size() > 0) {
                    prepaySigningList.clear();
                }
                for (PaySigningBean bean : result) {
                    if (bean.isCarpool()) {
                        carpoolSigningList.add(bean);
                        // Shown once any carpool bean arrives; this callback never hides it again.
                        carpoolJoinView.setVisibility(View.VISIBLE);
                    }
                    if (bean.getMode().equals("2")) {
                        // The first prepay bean in result order wins, and a later result does not
                        // replace it.
                        if (selectedSigning == null) {
                            selectedSigning = bean;
                        }
                        prepaySigningList.add(bean);
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful authorisation passes RESULT_OK back to the caller and closes this screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public final void resizeContent() {
        ViewGroup.LayoutParams params = contentScrollView.getLayoutParams();
        // The scroll view gets the space left above the call-taxi bar. For example, a 1200 px
        // signing layout and a 300 px call-taxi layout give a 900 px scroll view.
        params.height = signingLayout.getHeight() - callTaxiLayout.getHeight();
        contentScrollView.setLayoutParams(params);
    }

    /**
     * Without location permission it only dismisses the waiting dialog. The fallback point here is
     * DefaultLocation's default pickup, not the default center used by loadAddressFromLocation. If
     * the geocode result is null, no call starts.
     */
    public final void requestCallTaxi(final boolean prepay) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // App does not have permission to get the location.
            DialogUtils.dismissProgress();
            return;
        }

        final String defaultLatitude = app.getSharedPreferences("PickTeam",MODE_PRIVATE).getString("default_latitude",
                String.valueOf(DefaultLocation.getDefaultPickup().latitude));
        final String defaultLongitude = app.getSharedPreferences("PickTeam",MODE_PRIVATE).getString("default_longitude",
                String.valueOf(DefaultLocation.getDefaultPickup().longitude));
        locationClient.getLastLocation().addOnSuccessListener(this, new SuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The waiting dialog closes as soon as the location arrives, before geocoding
                // finishes.
                DialogUtils.dismissProgress();
                LatLng defaultLocation = new LatLng(Double.valueOf(defaultLatitude), Double.valueOf(defaultLongitude));
                LatLng latLng = location != null ?
                        new LatLng(location.getLatitude(), location.getLongitude()) :
                        defaultLocation;
                ReverseGeocodeTask geocodeTask = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                    @Override
                    public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                        if (result != null) {
                            // The geocoded address is passed straight to startCallCar and is not
                            // stored in selectedAddress.
                            startCallCar(PayMpaySigning.this, result.getAddress(), prepay, 4, "");
                        }
                    }
                }, app.getMapSettings().getMapApiType());
                geocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
            }
        });
    }

}
