/*
 * Screen that starts a taxi call from a coupon (mode 0) or from a passed pickup list (any other
 * mode), picking a start address and handing it to CallCarActivity. onCreateView binds the views,
 * sets the click listeners, then reads the arguments. readArguments may set currentAddress at once
 * from the pickup list, while background reverse-geocode tasks on the stored default coordinates
 * may replace it later. Each call button uses currentAddress when it is known and fetches recent
 * keywords first when the app holds none; with no address it locates and geocodes before calling.
 * startCallCarActivity builds the Intent extras and, in mode 0, also copies them into the app-wide
 * extras bundle.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.callcar.CallCarActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.Business;
import com.obtetec.GetTaxi.data.DispatchInfo;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

//優惠劵計程車
public class CouponFragment extends BaseFragment {

    /**
     * Set in onCreateView before bindViews runs, because every view lookup goes through it.
     */
    public View rootView;

    public MtaxiButton backButton;//'返回'按鈕
    public LinearLayout callTaxiButton;//叫車按鈕
    public LinearLayout prepayButton;//預付叫車按鈕
    public LinearLayout b330Button;//B330叫車按鈕

    /**
     * Created in readArguments; loadDefaultLocation and checkPermissionAndLocate both call
     * getLastLocation on it, so they need readArguments to have run first.
     */
    public LocationClient locationProvider;

    public Address currentAddress;// 目前位置地址
    public ArrayList<Address> addressList;// 上車點(BfleetMode)
    public PayCouponBean selectedPayCoupon;// 現搭優惠叫車優惠劵
    /**
     * Wall-clock millis of the latest keyword request started by loadNearbyAddresses.
     */
    public long lastRequestTime;

    public int mode;//0:優惠劵 1:BfleetMode
    /**
     * Holds -1 when the "pay" argument is absent; in non-coupon mode a fixSource call turns 0 or
     * -1 into 1 before it is sent.
     */
    public int payType;

    /**
     * 初始化UI
     */
    public final void bindViews() {
        // The ids must exist in fragment_menu_coupon_call_car with these view types, or the casts
        // fail.
        backButton = (MtaxiButton) rootView.findViewById(R.id.btn_back);
        callTaxiButton = (LinearLayout) rootView.findViewById(R.id.btn_call_taxi);
        prepayButton = (LinearLayout) rootView.findViewById(R.id.btn_call_prepay_taxi);
        b330Button = (LinearLayout) rootView.findViewById(R.id.btn_call_b330);
    }

    /**
     * 使用預設座標取得目前地址
     */
    public final void loadDefaultLocation(){
        // Without permission nothing happens here. With it, the fetched location is not used: the
        // success callback only triggers geocoding of the stored default point.
        if(activity.hasLocationPermission()){
            final String latitude = taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(DefaultLocation.getDefaultPoint().latitude));
            final String longitude = taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getDefaultPoint().longitude));
            locationProvider.getLastLocation().addOnSuccessListener(activity, new SuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Double.valueOf throws if the stored preference string is not a number.
                    final LatLng point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    new ReverseGeocodeTask(taxiApp, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {

                        @Override
                        public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                            // A missing or empty address falls back to the first pickup address;
                            // if there is no pickup list either, currentAddress keeps its earlier
                            // value.
                            if (result != null && result.getAddress() != null && result.getAddress().getFullAddress().length() > 0) {
                                currentAddress = result.getAddress();
                            } else {
                                //找不到地址時預設用起點
                                if (addressList != null && addressList.size() > 0) {
                                    currentAddress = addressList.get(0);
                                }
                            }
                        }
                    },taxiApp.getMapSettings().getMapApiType()).executeOnExecutor(Executors.newSingleThreadExecutor(), point);
                }
            });
        }
    }

    /**
     * Expects getArguments() to be non-null, since getInt is called on it directly.
     */
    public final void readArguments() {
        locationProvider = LocationProviders.getClient(activity);
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, so no "mode" argument means coupon mode.
        mode = bundle.getInt("mode");

        if(bundle.containsKey("pay")){
            payType = bundle.getInt("pay");
        }else{
            payType = -1;
        }
        // The permission request does not block; geocoding of the stored default point starts at
        // once either way.
        if (mode == 0) { //優惠劵 --> 需要預訂座標, 此座標不是GPS目前的座標
            selectedPayCoupon = (PayCouponBean) bundle.getSerializable("selectedPayCouponBean");
            if (activity.hasLocationPermission()==false) {
                activity.requestLocationPermission();
            }
            final String latitude = taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(DefaultLocation.getDefaultPoint().latitude));
            final String longitude = taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getDefaultPoint().longitude));
            ReverseGeocodeTask geocodeTask = new ReverseGeocodeTask(
                    taxiApp, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {

                        @Override
                        public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                            // Unlike the other geocode callbacks, any non-null address is accepted
                            // here, even one with an empty full address.
                            if(result!=null) {
                                if (result.getAddress() != null) {
                                    currentAddress = result.getAddress();
                                }
                            }
                        }
                    }, taxiApp.getMapSettings().getMapApiType());
            geocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
        } else {//BfleetMode
            // Unchecked cast; the value may be null when no "point" argument was passed.
            addressList = (ArrayList<Address>) bundle.getSerializable("point"); // 上車地點
        }
        //如果有傳上車點則用來當目前位置地址
        if(addressList!=null) {
            if(addressList.get(0)!=null){
                if(addressList.get(0).getFullAddress().length()>0){
                    // Set synchronously, so it is already in place before the geocode callbacks
                    // return and possibly replace it.
                    currentAddress = addressList.get(0);
                }
            }
        }
        // Runs in both modes, so coupon mode can start two geocode tasks on the same default
        // point.
        loadDefaultLocation();//使用地圖預設值

    }

    /**
     * 設定監聽事件
     */
    public final void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        callTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: address known and keywords cached gives an immediate call; address
                // known but no keywords fetches them first; no address locates and geocodes first.
                if(currentAddress!=null) {
                    // isAdded() keeps a detached fragment from starting the activity on the fast
                    // path.
                    if(taxiApp.getRecentKeywords()!=null&&taxiApp.getRecentKeywords().size()>0&&isAdded()){
                        startCallCarActivity(activity, currentAddress,false);
                    }else{
                        loadNearbyAddresses(false);
                    }
                }else{
                    checkPermissionAndLocate(false);
                }
            }
        });
        // Same three-way choice as the taxi button, but every path passes fixSource as true.
        prepayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentAddress!=null) {
                    if(taxiApp.getRecentKeywords()!=null&&taxiApp.getRecentKeywords().size()>0&&isAdded()){
                        startCallCarActivity(activity, currentAddress,true);
                    }else{
                        loadNearbyAddresses(true);
                    }
                }else{
                    checkPermissionAndLocate(true);
                }
            }
        });
        b330Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentAddress!=null) {
                    if(taxiApp.getRecentKeywords()!=null&&taxiApp.getRecentKeywords().size()>0&&isAdded()){
                        startCallCarActivity(activity, currentAddress,true);
                    }else{
                        // Unlike the taxi button, every path here sends fixSource as true.
                        loadNearbyAddresses(true);
                    }
                }else{
                    checkPermissionAndLocate(true);
                }

            }
        });
    }

    /**
     * 沒有定位權限時以預設座標取得地址後叫車
     * With the permission, the last known position is looked up instead when there is one.
     */
    public final void checkPermissionAndLocate(final boolean fixSource) {
        // Unlike loadDefaultLocation, the fallback here is DefaultLocation.getFallbackPoint()
        // rather than getDefaultPoint().
        final String latitude = taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(DefaultLocation.getFallbackPoint().latitude));
        final String longitude = taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getFallbackPoint().longitude));
        // One listener serves both branches below, so the permission and no-permission paths end
        // in the same geocode-then-call flow.
        final SuccessListener<Location> geocodeAndCall = new SuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The current position is looked up, or the stored default one when none is known.
                final LatLng point = location != null
                        ? new LatLng(location.getLatitude(), location.getLongitude())
                        : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                // The waiting dialog stays up until the geocode callback dismisses it, which
                // happens before the activity is started.
                DialogUtils.showWaiting(activity);
                new ReverseGeocodeTask(taxiApp, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {

                    @Override
                    public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                        DialogUtils.dismissProgress();
                        if (result != null && result.getAddress() != null && result.getAddress().getFullAddress().length() > 0) {
                            currentAddress = result.getAddress();
                        } else {
                            //找不到地址時預設用起點
                            if (addressList != null && addressList.size() > 0) {
                                currentAddress = addressList.get(0);
                            }
                        }
                        // If geocoding fails and there is no pickup list, currentAddress may still
                        // be null and is passed on as is.
                        startCallCarActivity(activity, currentAddress,fixSource);
                    }
                },taxiApp.getMapSettings().getMapApiType()).executeOnExecutor(Executors.newSingleThreadExecutor(), point);
            }
        };
        // The location lookup is skipped only when both fine and coarse permission are missing;
        // either one alone is enough.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            // Calling the listener directly with null makes it geocode the stored default point.
            geocodeAndCall.onSuccess(null);
        } else {
            // The listener is scoped to the activity, so it is removed if the activity stops
            // before the task succeeds.
            locationProvider.getLastLocation().addOnSuccessListener(activity, geocodeAndCall);
        }
    }

    /**
     * Dereferences currentAddress at once, so callers must only call this when currentAddress is
     * non-null, as every shown caller does.
     */
    public final void loadNearbyAddresses(final boolean fixSource){
        lastRequestTime = System.currentTimeMillis();
        new RecentKeywordsTask(taxiApp,new ResultCallback<ArrayList<String>>() {

            @Override
            public void onResult(ArrayList<String> result) {
                // A null keyword result ends the flow with no call started and no retry.
                if(result!=null) {
                    // Caching the keywords makes later clicks take the direct path in the button
                    // handlers.
                    taxiApp.setRecentKeywords(result);
                    startCallCarActivity(activity, currentAddress,fixSource);
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), currentAddress.getLatLng());
    }

    /**
     * host is used only as the Intent context; startAddress is sent only in coupon mode.
     */
    public void startCallCarActivity(BaseTaxiActivity host ,Address startAddress,boolean fixSource) {
        if (mode == 0) { // from PayCoupon
            boolean haveGacha = false;
            // Gacha applies when any member business has the bfleet id "pack-gacha".
            for(Business b : taxiApp.getMemberInfo().getBusinesses()){
                if(b.getBfleetId().equals("pack-gacha")){
                    haveGacha = true;
                    break;
                }
            }
            // The coupon's own condition comes from the switch keyed by its callflag, so
            // selectedPayCoupon must be set, which only mode 0 does.
            CouponSwitch couponData = taxiApp.getMemberInfo().getCouponSwitches().get(selectedPayCoupon.getCallflag());
            String businessCondition = couponData.getCondition();
            // Example: with gacha, fixSource gives "fix0_auto_cond" and otherwise
            // "coupon_autocond"; without gacha, fixSource gives "fix0_comfort_nometer_thentaxi"
            // and otherwise the switch's own condition stays.
            if(haveGacha){

                if(fixSource){
                    businessCondition = "fix0_auto_cond";
                }else{
                    businessCondition = "coupon_autocond";
                }
            }else{
                if (fixSource){
                    businessCondition = "fix0_comfort_nometer_thentaxi";
                }
            }

            final Intent intent = new Intent(host, CallCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCouponCallCar", true);
            bundle.putSerializable("currentAddress", startAddress);
            // Business follows the same split: gacha first, then "pack-fix0" for fixSource, else
            // "pack-taxi".
            bundle.putString("business",haveGacha?"pack-gacha":(fixSource?"pack-fix0":"pack-taxi"));
            bundle.putString("condition", businessCondition);
            // Coupon calls always send pay 1, whatever payType holds.
            bundle.putInt("pay",1);
            bundle.putString("autocoupon", selectedPayCoupon.getActId());
            bundle.putString("failmsg", couponData.getFailMessage());
            intent.putExtras(bundle);

            // Mirrors the same keys into the app-wide extras only when that bundle already exists;
            // no new bundle is created.
            if (taxiApp.getExtras() != null) {
                Bundle extras = taxiApp.getExtras();
                extras.putBoolean("isCouponCallCar", true);
                extras.putSerializable("currentAddress", startAddress);
                extras.putString("business",haveGacha?"pack-gacha":(fixSource?"pack-fix0":"pack-taxi"));
                extras.putString("condition", businessCondition);
                extras.putInt("pay",1);
                extras.putString("autocoupon", selectedPayCoupon.getActId());
                extras.putString("failmsg", couponData.getFailMessage());
                taxiApp.setExtras(extras);
            }
            // A callback arriving after the fragment is detached still builds the extras but
            // starts nothing.
            if(isAdded()) {
                startActivity(intent);
            }

        } else {  //Bfleet mode

            // Example: payType -1 or 0 becomes 1 for a fixSource call, while payType 2 stays 2.
            if(fixSource){
                if(payType==0 || payType==-1)
                    payType=1;
            }

            Intent intent;
            // Any exception while building or starting the call is caught and dropped, so no
            // message is shown.
            try {
                intent = new Intent(host, CallCarActivity.class);
                Bundle bundle = new Bundle();

                // AppState.dispatchInfo is shared app-wide; it is created when absent and its
                // points are replaced by the pickup list, which may be null.
                if (AppState.dispatchInfo == null) {
                    AppState.dispatchInfo = new DispatchInfo();
                }
                AppState.dispatchInfo.setPoints(addressList); //設定上車地點


                bundle.putBoolean("isCouponCallCar", true);
                bundle.putString("business", "pack-urgent");
                bundle.putString("condition", (fixSource ? "fix0_urgent" : "coupon_B_urgent"));
                bundle.putInt("pay", payType);
                intent.putExtras(bundle);

                // Clears app-wide extras so coupon-mode values set earlier are not carried into
                // this call.
                if (taxiApp.getExtras() != null) {
                    taxiApp.setExtras(null);
                }

                if(isAdded()) {
                    // The fragment is popped before the new activity starts.
                    goBack();
                    startActivity(intent);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflate must come first: bindViews reads views from rootView, and the listeners set
        // next use those views.
        rootView = inflater.inflate(R.layout.fragment_menu_coupon_call_car, container, false);
        bindViews();
        setClickListeners();
        readArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
