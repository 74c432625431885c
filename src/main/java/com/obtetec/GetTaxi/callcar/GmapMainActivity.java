/*
 * Runs the main ride-request map screen. It chooses a pickup point from the camera centre, a GPS
 * fix, saved places or launch extras, and then passes the shared AppState.dispatchInfo to the
 * call-car or booking screens. onCreate binds views, wires listeners and runs init, which starts
 * background tasks (ads, coupons, points, penalties, update alerts); once the map is ready, init
 * configures it and applies any launch extras. After that, camera callbacks chain onCameraIdle to
 * reverse geocoding, nearby-place lookup and showOriginAddress, which writes the origin into
 * dispatchInfo and reveals the call controls. Several boolean fields (pendingRouteCamera,
 * handleCameraIdle, skipCameraAdjust, originFixed, staticDispatch) suppress or redirect the next
 * camera event, so the order in which they are set and cleared matters. In the call-car variant
 * map scrolling is off and the origin comes from the member's fixed address list instead.
 */
package com.obtetec.GetTaxi.callcar;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.AdPopupActivity;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.bean.Form;
import com.obtetec.GetTaxi.bean.NearbyResult;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.bean.UpdateAlert;
import com.obtetec.GetTaxi.booking.BookingMainActivity;
import com.obtetec.GetTaxi.callcase.ActivityCallCaseLogin;
import com.obtetec.GetTaxi.callcase.data.CallCaseLoginState;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.data.BookingState;
import com.obtetec.GetTaxi.data.DispatchInfo;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.MPointBalance;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.GetTaxi.login.ActivityLoginGuide;
import com.obtetec.GetTaxi.mPoint.ActivityPointAdd;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.AdapterLinearLayout;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import unnamed.ActionTracker;
import unnamed.AdCarouselAdapter;
import unnamed.AdCarouselTracker;
import unnamed.AdvertisementFetchTask;
import unnamed.AppState;
import unnamed.OrderStateTask;
import unnamed.BookingListTask;
import unnamed.BookingSettingTask;
import unnamed.CallCaseLoginTask;
import unnamed.CameraUpdates;
import unnamed.CarListTask;
import unnamed.CarLocation;
import unnamed.CheckedWrapper;
import androidx.core.content.ContextCompat;
import unnamed.CouponLoader;
import unnamed.DefaultLocation;
import unnamed.DialogOption;
import unnamed.DialogUtils;
import unnamed.EBillRedeemFragment;
import unnamed.ErrorLogger;
import unnamed.FailureListener;
import unnamed.FastCallCarFragment;
import unnamed.FormAdapter;
import unnamed.GeocodeTask;
import unnamed.HistoryDao;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.LocationUpdateCallback;
import unnamed.MPointBalanceTask;
import unnamed.MapHostFragment;
import unnamed.MapMarker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import unnamed.MarkerIconFactory;
import unnamed.NearbyPlacesTask;
import unnamed.OnMapReadyCallback;
import unnamed.AdPageTransformer;
import unnamed.Pair2;
import unnamed.PenaltyFetchTask;
import unnamed.ResultCallback;
import unnamed.ServiceItem;
import unnamed.SuccessListener;
import unnamed.TaxiUtils;
import com.google.android.gms.maps.UiSettings;
import unnamed.UpdateAlertTask;
import unnamed.ViewModelHost;
import unnamed.WorkAdapter;

/**
 * 地圖與叫車主頁，負責管理地圖、定位、叫車等主要功能
 */
public class GmapMainActivity extends AppState implements ViewModelHost.OnCameraMoveStartedListener, ViewModelHost.OnCameraMoveListener, ViewModelHost.OnCameraIdleListener {

    /**
     * Rebuilt by updateTabs each time a new position settles. Each tab's tag is the ServiceItem
     * that onTabSelected acts on.
     */
    public TabLayout tabBusiness;
    public BottomSheetBehavior bottomSheet;
    public MapHostFragment mapFragment;
    public ClickableRecyclerView formRecycler;
    public FormAdapter formAdapter;
    /**
     * Null until the map fragment reports ready. Methods such as moveCameraTo and
     * showOriginAddress check it, so work done before onMapReady only records data in dispatchInfo
     * and does not draw.
     */
    public ViewModelHost googleMap;
    /**
     * addressResolved and addressComplete together decide, in updateAddressHint, whether the call
     * button and its side panels show. showOriginAddress sets both true, resetOriginState sets
     * both false, and the seven-second hint timer reads addressComplete.
     */
    public boolean addressResolved;
    public boolean addressComplete;
    /**
     * Set by moveCameraToNearbyRoute just before it moves the camera itself. While it is set,
     * onCameraMove does not record the centre, and the next onCameraIdle only drops a pin and
     * clears the flag instead of geocoding the reframed centre.
     */
    public boolean pendingRouteCamera;
    /**
     * Set when a nearby-place marker is tapped, so the following showOriginAddress does not
     * reframe the camera. Any camera movement clears it again in onCameraMove.
     */
    public boolean skipCameraAdjust;
    /**
     * True in the call-car variant and after a real GPS fix in moveCameraToCurrentLocation.
     * onResume reruns requestLocationSetup only while it is false, so once it is set the camera is
     * no longer re-centred on each resume.
     */
    public boolean staticDispatch;
    /**
     * Set when launch extras supply a pickup point. moveCameraToCurrentLocation then leaves the
     * camera on that point instead of moving it to the device location.
     */
    public boolean originFixed;
    /**
     * While true, startCallCar shows the GPS dialog instead of proceeding. It is cleared when the
     * camera settles away from the default location, or when a result with points comes back from
     * PlaceActivity.
     */
    public boolean gpsDialogPending;
    /**
     * gpsRequested is set when the user is sent to the location settings from showGpsDialog.
     * gpsStateReceiver then sets gpsEnabled once GPS is on. onResume starts location updates only
     * when both are true, and gpsEnabled also raises the zoom used by moveCameraTo from 15 to 17.
     */
    public boolean gpsRequested;
    public boolean gpsEnabled;
    /**
     * Car-status icons, created in onMapReady before the first car list can arrive; loadNearbyCars
     * assigns one per car by its status code.
     */
    public BitmapDescriptor iconUnavailable;
    public BitmapDescriptor iconAvailable;
    public BitmapDescriptor iconOutOfService;
    public BitmapDescriptor iconUnknown;
    public SharedPreferences callCasePrefs;
    public HorizontalScrollView otherWorkScroll;
    public AdapterLinearLayout otherWorkList;
    public LinearLayout mainLayout;
    public LinearLayout hintLayout;
    public LinearLayout bookingAlarmLayout;
    public LinearLayout fastCallCarLayout;
    public LinearLayout bookingAlarmCountLayout;
    public ConstraintLayout mapLayout;
    public ConstraintLayout sliderLayout;
    public ConstraintLayout updateLayout;
    public MtaxiButton couponButton;
    public MtaxiButton personalButton;
    public MtaxiButton payButton;
    public MtaxiButton retargetButton;
    public MtaxiButton moreWorkButton;
    public MtaxiButton otherButton;
    public MtaxiButton shareButton;
    public MtaxiButton updateSkipButton;
    public MtaxiButton updateNowButton;
    public MtaxiButton callCarButton;
    public MtaxiButton backButton;
    public ImageView centerImage;
    public ImageView hintMarkerImage;
    public TextView callCarNameText;
    public TextView callCarContactText;
    public TextView addressHintText;
    public TextView bookingAlarmCountText;
    /**
     * Position of the first tab added in updateTabs, or -1 when none was added. Services of type
     * "2" reselect it after opening their web page, so the tab bar does not stay on the web-page
     * service.
     */
    public int selectedTabIndex;
    /**
     * Size of the first list from BookingListTask. loadBookingAlarmCount adds it to its own count
     * for the badge text.
     */
    public int bookingCount;
    /**
     * Last GPS fix recorded by moveCameraToCurrentLocation, not the camera centre. loadNearbyCars
     * measures from it to decide how many cars to draw.
     */
    public LatLng lastCameraLatLng;
    /**
     * Point of the last car-list request. loadNearbyCars skips a new request for the same point.
     */
    public LatLng lastRouteLatLng;
    /**
     * Camera centre recorded during moves. setOriginAndRefresh falls back to a nearby search
     * around it when geocoding gives no usable address.
     */
    public LatLng lastKnownLatLng;
    /**
     * currentMarker is the black pin dropped at each settled camera centre. originMarker is the
     * pickup pin. nearbyMarker holds only the most recently added faint nearby-place marker.
     * destinationMarker holds the bitmap label with the address name; it is tagged with that name,
     * so tapping it opens PlaceActivity.
     */
    public MapMarker currentMarker;
    public MapMarker originMarker;
    public MapMarker nearbyMarker;
    public MapMarker destinationMarker;
    public ReverseGeocodeTask geocodeTask;
    public WorkAdapter workAdapter;
    public PenaltyFetchTask penaltyTask;
    public LocationRequest locationRequest;
    public LocationUpdateCallback locationCallback;
    public CountDownTimer addressHintTimer;
    public String callCaseAccount;
    public String callCasePassword;
    public String callCaseExt;
    /**
     * Value handed in through setBottomMargin. applyBottomMargin uses it for the call button while
     * the ad carousel autoplays.
     */
    public int bottomMarginDp;
    public ViewPager2 adViewPager;
    public AdCarouselAdapter adAdapter;
    public AdCarouselTracker adAutoScroller;
    public LocationClient locationClient;
    /**
     * Set once OrderStateTask returns entries. updateAddressHint and showOriginAddress show the
     * booking alarm panel only when this is true.
     */
    public boolean showBookingAlarm = false;
    /**
     * One-shot skip flag. showDispatchOrigin clears it before moving the camera, so the resulting
     * onCameraIdle resets it to true and returns without geocoding over the address just set.
     */
    public boolean handleCameraIdle = true;
    /**
     * Rebuilt for every car marker in loadNearbyCars; the field only carries the last one built.
     */
    public MarkerOptions tempMarkerOptions = new MarkerOptions();
    /**
     * Pickup point that overrides GPS positioning in moveCameraToCurrentLocation and
     * onLocationChanged. restorePresetOrigin fills it with an unnamed address from the saved
     * coordinates, while launch extras fill it with a full address. showOriginAddress substitutes
     * it only when it has a name.
     */
    public Address presetOrigin = null;
    /**
     * Replaced by each non-null MPointBalanceTask result; checkMPointBalance reads it straight
     * after.
     */
    public MPointBalance mPointBalance = new MPointBalance();

    /**
     * Three-second watchdog that ticks once a second. If a last known location appears on any
     * tick, it cancels itself. Otherwise onFinish tells the user that positioning failed. onStop
     * cancels it.
     */
    public CountDownTimer locationTimeoutTimer = new CountDownTimer(3000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (DefaultLocation.getLastKnown(GmapMainActivity.this) != null) {
                locationTimeoutTimer.cancel();
            }
        }

        @Override
        public void onFinish() {
            try {
                DialogUtils.showGravityDialog(GmapMainActivity.this, getString(R.string.note), getString(R.string.map_main_location_fail), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button builds a geo: URI from the default coordinates with six
                        // decimals and restricts it to the Google Maps app. If no activity
                        // resolves the intent, the dialog just closes.
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.TAIWAN, "geo:%.06f, %.06f", DefaultLocation.getDefaultLatLng().latitude, DefaultLocation.getDefaultLatLng().longitude)));
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                        dialog.dismiss();
                    }
                });
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Used by the retarget button. A found location goes through onLocationChanged; a null
     * location changes nothing.
     */
    public SuccessListener<Location> locationSuccessListener = new SuccessListener<Location>() {
        @Override
        public void onSuccess(Location location) {
            if (location != null) {
                onLocationChanged(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    };

    /**
     * When the last-location lookup fails, the error is logged and the camera goes to the default
     * location through the same path as a real fix.
     */
    public FailureListener locationFailureListener = new FailureListener() {
        @Override
        public void onFailure(Exception e) {
            ErrorLogger.log(e);
            onLocationChanged(DefaultLocation.getDefaultLatLng());
        }
    };

    /**
     * Handles the call-case login result. A correct state saves the account, password and
     * extension currently held in the fields, then opens the call-case activity with that state. A
     * null or incorrect state is ignored.
     */
    public final ResultCallback<CallCaseLoginState> callCaseLoginListener = new ResultCallback<CallCaseLoginState>() {
        @Override
        public void onResult(CallCaseLoginState state) {
            if (state != null && state.isCorrect()) {
                saveCallCaseCredentials();
                openCallCaseLoginActivity(state);
            }
        }
    };

    /**
     * Copies the no-show, cancel and late-cancel stop times into dispatchInfo. A null result
     * leaves whatever values were there before.
     */
    public ResultCallback<PenaltyFetchTask.PenaltyInfo> penaltyListener = new ResultCallback<PenaltyFetchTask.PenaltyInfo>() {
        @Override
        public void onResult(PenaltyFetchTask.PenaltyInfo result) {
            if (result != null) {
                AppState.dispatchInfo.setNoshowStopTime(result.getNoShowStopTime());
                AppState.dispatchInfo.setCancelStopTime(result.getCancelStopTime());
                AppState.dispatchInfo.setLatecancelStopTime(result.getLateCancelStopTime());
            }
        }
    };

    /**
     * Runs after a global layout, when the views have real heights. It stops ad autoplay, sizes
     * the map and the bottom sheet, unregisters itself and then fills the other-works strip. init
     * and loadAdvertisements both register it.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adAdapter.setAutoPlayState(false);
            adjustLayoutHeights();
            mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            initOtherWorks();
        }
    };

    /**
     * Stores a non-null balance and checks at once whether it is negative; a null result keeps the
     * previous balance.
     */
    public final ResultCallback<MPointBalance> mPointListener = new ResultCallback<MPointBalance>() {
        @Override
        public void onResult(MPointBalance balance) {
            if (balance != null) {
                mPointBalance = balance;
                checkMPointBalance();
            }
        }
    };

    /**
     * Caches a non-null coupon list on the app object; init calls loadPayCoupons only while that
     * cache is null.
     */
    public ResultCallback<ArrayList<PayCouponBean>> couponListener = new ResultCallback<ArrayList<PayCouponBean>>() {
        @Override
        public void onResult(ArrayList<PayCouponBean> list) {
            if (list != null) {
                app.setPayCoupons(list);
            }
        }
    };

    /**
     * Reacts only to provider-change broadcasts that arrive after the user was sent to settings
     * (gpsRequested), and only when GPS is then on. It only sets gpsEnabled; onResume acts on it.
     */
    public BroadcastReceiver gpsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)
                    && gpsRequested && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsEnabled = true;
            }
        }
    };

    /**
     * Orders two addresses by straight-line distance from reference, because
     * Location.distanceBetween writes metres into results[0]. Example: lhs at 120 m and rhs at 80
     * m gives a positive result, so rhs sorts first.
     */
    public static int compareDistances(LatLng reference, Address lhs, Address rhs) {
        float[] lhsResults = new float[3];
        Location.distanceBetween(reference.latitude, reference.longitude, lhs.getLatLng().latitude, lhs.getLatLng().longitude, lhsResults);
        Float lhsDistance = lhsResults[0];
        float[] rhsResults = new float[3];
        Location.distanceBetween(reference.latitude, reference.longitude, rhs.getLatLng().latitude, rhs.getLatLng().longitude, rhsResults);
        return lhsDistance.compareTo(rhsResults[0]);
    }

    /**
     * Any camera movement shows the floating centre image, hides the hint, and removes the idle
     * pin and the address label. clearMarkers also hides the call controls, so they stay hidden
     * until a new address resolves. Ad autoplay is stopped while the user moves the map.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        centerImage.setAlpha(1.0F);
        hintLayout.setVisibility(View.GONE);
        clearMarkers();
        if (googleMap != null && adAdapter.isVisible() && adAdapter.isAutoPlay()) {
            adAdapter.setAutoPlayState(false);
        }
    }

    @Override
    public void onCameraMove() {
        // Movement ends any skip requested by a tapped nearby marker, so the next resolved address
        // reframes the camera again.
        skipCameraAdjust = false;
        // The centre is not recorded during a move started by moveCameraToNearbyRoute.
        if (pendingRouteCamera) {
            return;
        }
        updateOriginFromCamera();
    }

    @Override
    public void onCameraIdle() {
        // Consumes the one-shot skip set by showDispatchOrigin and restores normal idle handling
        // for the next settle.
        if (!handleCameraIdle) {
            handleCameraIdle = true;
            return;
        }
        // The idle that follows a route reframe only places the pin and marks the address
        // complete, because fetchNearbyForLatLng already chose the origin.
        if (pendingRouteCamera) {
            addOriginMarker();
            pendingRouteCamera = false;
            addressComplete = true;
            return;
        }
        // Clears every marker and car icon before anything is drawn for the new centre.
        googleMap.clear();
        // A centre exactly on the default longitude is treated as having no real position.
        // Geocoding and car loading are skipped there and only the tabs are rebuilt. Any other
        // centre gets a reverse geocode, tab rebuild and nearby-car request through onMapMovedTo.
        if (googleMap.getCameraPosition().target.longitude != DefaultLocation.getDefaultLatLng().longitude) {
            gpsDialogPending = false;
            addressHintText.setText(getString(R.string.map_main_hint_address));
            hintLayout.setVisibility(View.VISIBLE);
            onMapMovedTo(googleMap.getCameraPosition().target);
        } else {
            addressHintText.setText(getString(R.string.map_main_hint_address));
            hintLayout.setVisibility(View.VISIBLE);
            updateTabs(DefaultLocation.getDefaultLatLng());
        }
        // Both branches replace the floating centre image with a black pin and refresh the call
        // button margin.
        addOriginMarker();
        applyBottomMargin();
    }

    /**
     * Used when a nearby search returns nothing. It clears the origin in dispatchInfo and both
     * address flags, and hides the call controls so no call can start without a pickup point.
     */
    public final void resetOriginState() {
        AppState.dispatchInfo.setOrigin(null);
        addressResolved = false;
        addressComplete = false;
        callCarButton.setVisibility(View.GONE);
        bookingAlarmLayout.setVisibility(View.GONE);
        fastCallCarLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the idle pin and the address label, but leaves originMarker and nearby markers on
     * the map. It also hides the call controls.
     */
    public final void clearMarkers() {
        if (currentMarker != null) currentMarker.remove();
        if (destinationMarker != null) destinationMarker.remove();
        callCarButton.setVisibility(View.GONE);
        bookingAlarmLayout.setVisibility(View.GONE);
        fastCallCarLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView and before setupListeners and init, which dereference these
     * views without null checks.
     */
    public final void bindViews() {
        couponButton = findViewById(R.id.btn_open_coupon);
        personalButton = findViewById(R.id.btn_personal);
        payButton = findViewById(R.id.btn_pay);
        centerImage = findViewById(R.id.img_center);
        retargetButton = findViewById(R.id.btn_retarget);
        tabBusiness = findViewById(R.id.tab_business);
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.slideLayout));
        otherWorkList = findViewById(R.id.view_other_work_main);
        otherWorkScroll = findViewById(R.id.view_other_work);
        moreWorkButton = findViewById(R.id.btn_more_work);
        otherButton = findViewById(R.id.btn_other);
        callCarButton = findViewById(R.id.btn_call_car);
        mapLayout = findViewById(R.id.layout_map);
        mainLayout = findViewById(R.id.layout_main);
        shareButton = findViewById(R.id.fuck2);
        callCarNameText = findViewById(R.id.text_callcar_name);
        callCarContactText = findViewById(R.id.text_callcar_contact);
        sliderLayout = findViewById(R.id.view_slider);
        updateLayout = findViewById(R.id.layout_update);
        updateSkipButton = findViewById(R.id.btn_update_skip);
        updateNowButton = findViewById(R.id.btn_update_now);
        formRecycler = findViewById(R.id.recycler_form);
        hintLayout = findViewById(R.id.layout_hint);
        hintMarkerImage = findViewById(R.id.img_hint_marker);
        addressHintText = findViewById(R.id.text_address_hint);
        bookingAlarmLayout = findViewById(R.id.layout_booking_alarm);
        bookingAlarmCountText = findViewById(R.id.text_booking_alarm_count);
        fastCallCarLayout = findViewById(R.id.layout_fast_call_car);
        bookingAlarmCountLayout = findViewById(R.id.layout_booking_alarm_count);
        adViewPager = findViewById(R.id.viewpager_ad);
        backButton = findViewById(R.id.btn_back);
    }

    /**
     * Request codes: 0 comes from PlaceActivity and the location settings screen, 7 from
     * CallCarActivity, and 11 from the call-case login. 9 and 12 are started here but have no case
     * below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // An OK result from PlaceActivity copies canned driver text, address description
                // and points, then redraws the origin and destination. With at least one point it
                // goes straight to startCallCar. gpsDialogPending is cleared first, so the GPS
                // prompt cannot block that call.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // 行程相關資料
                    if (data.hasExtra("disp_msg")) {
                        AppState.dispatchInfo.setDriverText((HashMap) data.getSerializableExtra("disp_msg"));
                    }
                    if (data.hasExtra("addr_desc")) {
                        AppState.dispatchInfo.setExtraMessage(data.getStringExtra("addr_desc"));
                    }
                    // 上下車地點
                    if (data.hasExtra("point")) {
                        AppState.dispatchInfo.setPoints((ArrayList) data.getSerializableExtra("point"));
                        showDispatchOrigin(AppState.dispatchInfo.getOrigin());
                        setDispatchDestination(AppState.dispatchInfo.getDestination());
                    }
                    if (AppState.dispatchInfo.getPoints().size() >= 1) {
                        gpsDialogPending = false;
                        startCallCar();
                    }
                }
                break;
            case 11:
                // After the call-case login closes, the first tab is selected again, which fires
                // onTabSelected for that tab.
                if (tabBusiness != null && tabBusiness.getTabCount() > 0) {
                    tabBusiness.getTabAt(0).select();
                }
                break;
            case 6:
                // With OK, a returned canned message replaces the driver text, and the dispatch
                // message is rebuilt from it.
                if (resultCode == Activity.RESULT_OK) {
                    if (data.hasExtra("driverCannedMessage")) {
                        AppState.dispatchInfo.setDriverText((HashMap) data.getSerializableExtra("driverCannedMessage"));
                    }
                    buildDispatchMessage();
                }
                break;
            case 7:
                // When CallCarActivity is cancelled, the origin and destination still held in
                // dispatchInfo are redrawn, so the map matches them again.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (AppState.dispatchInfo.getOrigin() != null) {
                        showDispatchOrigin(AppState.dispatchInfo.getOrigin());
                    }
                    setDispatchDestination(AppState.dispatchInfo.getDestination());
                }
                break;
            case 8:
                // Reads the same extras as code 0, but the points are applied whatever the result
                // code is. Only an OK result with at least one point continues to startCallCar.
                if (data != null) {
                    // 行程相關資料
                    if (data.hasExtra("disp_msg")) {
                        AppState.dispatchInfo.setDriverText((HashMap) data.getSerializableExtra("disp_msg"));
                    }
                    // 上下車地點
                    if (data.hasExtra("point")) {
                        AppState.dispatchInfo.setPoints((ArrayList) data.getSerializableExtra("point"));
                        showDispatchOrigin(AppState.dispatchInfo.getOrigin());
                    }
                    if (resultCode == Activity.RESULT_OK && AppState.dispatchInfo.getPoints().size() >= 1) {
                        startCallCar();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the app reports that it is not ready, the activity stops right after super.onCreate,
        // with no layout, listeners or map.
        if (!app.isReady()) return;
        setContentView(R.layout.activity_gmap_main);
        bindViews();
        // The order matters: setupListeners needs the views from bindViews, and init relies on
        // both.
        setupListeners();
        init();
    }

    @Override
    public void onPause() {
        // Ad auto-scrolling stops while the activity is paused; onResume restarts it from the
        // current page.
        super.onPause();
        if (adAutoScroller != null) {
            adAutoScroller.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 911) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                // The my-location layer is refreshed once per granted entry, then the location
                // setup always reruns.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    updateMyLocationLayer();
                }
            }
            requestLocationSetup();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location setup is repeated on resume only when a map exists, no static dispatch point
        // was fixed, and ActionTracker reports active.
        if (googleMap != null && !staticDispatch && ActionTracker.isActive) {
            requestLocationSetup();
        }
        // Clears any pending scheme held on the app strings on every resume.
        app.getAppStrings().setPendingScheme(null);
        // After the user turned GPS on in settings, this starts a high-accuracy request that moves
        // the camera to the first fix and then stops.
        if (gpsEnabled && gpsRequested) {
            startLocationUpdates();
        }
        if (gpsStateReceiver != null && gpsStateReceiver.isOrderedBroadcast()) {
            try {
                unregisterReceiver(gpsStateReceiver);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        // Auto-scroll restarts only when the carousel has items. adAutoScroller exists only when
        // more than one ad was loaded.
        if (adAdapter != null && adAdapter.getItemCount() > 0) {
            if (adAutoScroller != null)
                adAutoScroller.start(adViewPager.getCurrentItem());
        }
        // The booking badges are refreshed on every resume.
        loadBookingStates();
    }

    @Override
    public void onStart() {
        // If super.onStart throws, the screen falls back to the last known device location for the
        // address and tabs.
        try {
            super.onStart();
        } catch (Exception e) {
            fallbackToLastLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops everything that could call back into views after the activity stops: the location
        // watchdog, any running geocode or penalty task, the address hint timer and ad scrolling.
        locationTimeoutTimer.cancel();
        if (geocodeTask != null && geocodeTask.getStatus() == AsyncTask.Status.RUNNING)
            geocodeTask.cancel(true);
        if (penaltyTask != null && penaltyTask.getStatus() == AsyncTask.Status.RUNNING)
            penaltyTask.cancel(true);
        if (addressHintTimer != null)
            addressHintTimer.cancel();
        if (adAutoScroller != null) {
            adAutoScroller.stop();
        }
    }

    @Override
    public void onWorkStatusUpdate(Work work) {
        // Each work status update redraws the other-works strip. The adapter's overridden
        // notifyDataSetChanged also resizes the strip and can switch to the home screen.
        super.onWorkStatusUpdate(work);
        workAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWorkCleared() {
        super.onWorkCleared();
        // Rebuilds the strip from the work cache after a work is cleared.
        initOtherWorks();
    }

    /**
     * Only stores the value; it takes effect the next time applyBottomMargin runs.
     */
    public void setBottomMargin(int bottom) {
        bottomMarginDp = bottom;
    }

    public void applyBottomMargin() {
        ViewGroup.MarginLayoutParams adParam = (ConstraintLayout.LayoutParams) callCarButton.getLayoutParams();
        // While ads autoplay, the call button sits bottomMarginDp above the bottom; otherwise it
        // uses a fixed 70-pixel margin.
        adParam.bottomMargin = adAdapter.isAutoPlay() ? bottomMarginDp : 70;
        callCarButton.setLayoutParams(adParam);
    }

    /**
     * Returns the distance in metres from the camera centre to the far-right corner of the visible
     * region, truncated to int, or 0 when there is no target. moveCameraToAddress and
     * moveCameraToNearbyRoute scale it to decide when to reframe.
     */
    public final int getVisibleRadius() {
        LatLng latLng = googleMap.getCameraPosition().target;
        if (latLng == null) {
            return 0;
        }
        return (int) DefaultLocation.distanceBetween(googleMap.getProjection().getVisibleRegion().farRight, latLng);
    }

    public final void init() {
        // Ads load first, so adAdapter exists before the map callbacks and layout listener use it.
        loadHaveCarAds();
        // The update check runs when there are no app extras, or when the extras lack both
        // car_mode and condition and the recent valid history is below the member's limit. A
        // launch with car_mode or condition skips it, and with it the startup popups chained
        // behind it.
        if (app.getExtras() == null || app.getExtras() != null && !app.getExtras().containsKey("car_mode") && !app.getExtras().containsKey("condition") && isHistoryBelowLimit()) {
            checkForUpdates();
        }
        // These three steps read no map state, so they run before the map exists. populateFormList
        // must finish before any form tap.
        loadMPointBalance();
        restorePresetOrigin();
        populateFormList();

        // The Maps SDK is initialised before the map fragment is created.
        MapsInitializer.initialize(getApplicationContext());

        // moveCameraToCurrentLocation needs this client non-null to use GPS.
        locationClient = LocationProviders.create(this);

        moreWorkButton.setVisibility(View.GONE);
        // Index into the call-car address list; the call-car branch below replaces it with the
        // saved index when that index is in range.
        int index = 0;

        // Two payment selection keys are removed from the BusSetting preferences on every init, so
        // each init starts without them.
        SharedPreferences preferences = getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
        if (preferences.contains("dispatchPayIndex")) {
            preferences.edit().remove("dispatchPayIndex").apply();
        }
        if (preferences.contains("isPaySupportSuccess")) {
            preferences.edit().remove("isPaySupportSuccess").apply();
        }

        // Languages other than Traditional Chinese get the English hint marker image.
        if (!app.getLanguageCode().equals("zh-TW")) {
            hintMarkerImage.setImageResource(R.drawable.ic_origin_marker_en);
        }

        // 如果沒有dispatchInfo
        if (AppState.dispatchInfo == null) {
            AppState.dispatchInfo = new DispatchInfo();
        }

        // A hail message passed in the app extras is stored; buildDispatchMessage includes it only
        // within ten minutes of the saved hail time.
        if (app.getExtras() != null && app.getExtras().containsKey("driver_msg_hail")) {
            AppState.dispatchInfo.setExtraMessageHail(app.getExtras().getString("driver_msg_hail"));
        }

        // Penalty stop times load in the background; onStop cancels the task if it is still
        // running.
        penaltyTask = new PenaltyFetchTask(app, penaltyListener);
        penaltyTask.executeOnExecutor(Executors.newSingleThreadExecutor());

        // A non-empty alert text in the app strings shows the store update dialog at once,
        // separately from the UpdateAlertTask path.
        if (app.getAppStrings() != null && app.getAppStrings().getAlertText() != null && app.getAppStrings().getAlertText().length() > 0) {
            showUpdateDialog();
        }

        // Coupons are fetched once per app session; later inits reuse the cached list.
        if (app.getPayCoupons() == null) loadPayCoupons();

        // The fragment is committed before getMapAsync is called on it. Each init call replaces
        // the fragment, so the ready callback below runs again for the new map.
        initMapFragment();

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(ViewModelHost map) {
                // The car icons are built before googleMap is set, so any car list that arrives
                // after the map exists finds them ready.
                iconUnavailable = MarkerIconFactory.fromResource(R.drawable.ic_car_state_unavailable);
                iconAvailable = MarkerIconFactory.fromResource(R.drawable.ic_car_state_available);
                iconOutOfService = MarkerIconFactory.fromResource(R.drawable.ic_car_state_out_of_service);
                iconUnknown = MarkerIconFactory.fromResource(R.drawable.ic_car_state_unknown);
                googleMap = map;
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(GmapMainActivity.this, R.raw.mapstyle));
                // configureMap installs the camera listeners before the first camera move, so the
                // onCameraIdle that follows geocodes the starting position.
                configureMap();
                moveCameraToCurrentLocation();
                applyBottomMargin();
                // Tapping the map stops ad autoplay and drops the call button back to the fixed
                // margin.
                googleMap.setOnMapClickListener(new ViewModelHost.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (googleMap != null && adAdapter.isVisible()) {
                            adAdapter.setAutoPlayState(false);
                            applyBottomMargin();
                        }
                    }
                });
                googleMap.setOnMarkerClickListener(new ViewModelHost.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(MapMarker marker) {
                        // Tapping an Address-tagged nearby marker makes that place the pickup. A
                        // faint marker is left at the old origin so it can be chosen again, the
                        // tapped address goes through showOriginAddress, and the tapped marker is
                        // removed. Icon choice: airport-pickup origins with a fleet id get orange
                        // for fleet "B320" and blue otherwise; all others get the nearby icon in
                        // Chinese or English.
                        if (marker.getTag() instanceof Address) {
                            BitmapDescriptor locationIcon;
                            if (AppState.dispatchInfo.getOrigin().getPageId() != null && AppState.dispatchInfo.getOrigin().getPageId().equals("bookingairportpickup")) {
                                if (AppState.dispatchInfo.getOrigin().getDph() != null && AppState.dispatchInfo.getOrigin().getDph().getFleetId() != null) {
                                    if (AppState.dispatchInfo.getOrigin().getDph().getFleetId().equals("B320")) {
                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_orange_marker);
                                    } else {
                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_blue_marker);
                                    }
                                } else {
                                    if (app.getLanguageCode().equals("zh-TW")) {
                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker);
                                    } else {
                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker_en);
                                    }
                                }
                            } else {
                                if (app.getLanguageCode().equals("zh-TW")) {
                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker);
                                } else {
                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker_en);
                                }
                            }
                            nearbyMarker = googleMap.addMarker(new MarkerOptions().position(AppState.dispatchInfo.getOrigin().getLatLng()).icon(locationIcon).alpha(0.5F).zIndex(0.9F));
                            nearbyMarker.setTag(AppState.dispatchInfo.getOrigin());
                            showOriginAddress((Address) marker.getTag());
                            marker.remove();
                        } else if (marker.getTag() instanceof NearbyResult) {
                            NearbyResult nearby = (NearbyResult) marker.getTag();
                            new GeocodeTask(app, new ResultCallback<Address>() {
                                @Override
                                public void onResult(Address address) {
                                    if (address != null) {
                                        BitmapDescriptor locationIcon;
                                        if (AppState.dispatchInfo.getOrigin().getPageId() != null && AppState.dispatchInfo.getOrigin().getPageId().equals("bookingairportpickup")) {
                                            if (AppState.dispatchInfo.getOrigin().getDph() != null && AppState.dispatchInfo.getOrigin().getDph().getFleetId() != null) {
                                                if (AppState.dispatchInfo.getOrigin().getDph().getFleetId().equals("B320")) {
                                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_orange_marker);
                                                } else {
                                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_blue_marker);
                                                }
                                            } else {
                                                if (app.getLanguageCode().equals("zh-TW")) {
                                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker);
                                                } else {
                                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker_en);
                                                }
                                            }
                                        } else {
                                            if (app.getLanguageCode().equals("zh-TW")) {
                                                locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker);
                                            } else {
                                                locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker_en);
                                            }
                                        }
                                        googleMap.addMarker(new MarkerOptions().position(AppState.dispatchInfo.getOrigin().getLatLng()).icon(locationIcon).alpha(0.5F).zIndex(0.9F)).setTag(AppState.dispatchInfo.getOrigin());
                                        showOriginAddress(address);
                                    }
                                    marker.remove();
                                }
                            }).executeOnExecutor(Executors.newSingleThreadExecutor(), nearby.getPlaceId());
                            skipCameraAdjust = true;
                        } else if (marker.getTag() instanceof String && AppState.dispatchInfo.getPoints().size() > 0) {
                            Intent intent = new Intent(GmapMainActivity.this, PlaceActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("point", AppState.dispatchInfo.getPoints());
                            bundle.putInt("target", 0);
                            bundle.putSerializable("disp_msg", AppState.dispatchInfo.getDriverText());
                            bundle.putString("addr_desc", AppState.dispatchInfo.getExtraMessage());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                        return true;
                    }
                });

                // Call-car variant: the origin is the saved index into the member's address list,
                // reset to 0 when out of range, and it is shown as an exact match. Example: with 3
                // entries and a saved index of 5, entry 0 is used. The camera, call-car message
                // and tabs all follow that address.
                if (TaxiApp.isCallcarApp()) {
                    int index = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getInt("callcar_address_index", 0);
                    if (index >= app.getMemberInfo().getCallCarInfo().getAddressEntries().size() || index < 0) index = 0;
                    Address addr = app.getMemberInfo().getCallCarInfo().getAddressEntry(index).getValue();
                    setOriginAndRefresh(addr, true);
                    moveCameraTo(addr.getLatLng());
                    AppState.dispatchInfo.setExtraMessageCallcar(app.getMemberInfo().getCallCarInfo().getExtraMessage(index));
                    updateTabs(addr.getLatLng());
                    buildDispatchMessage();
                } else {
                    // Intent extras take precedence; the app-level extras are used only when the
                    // intent carries none.
                    Bundle extras = getIntent().getExtras();
                    if (extras == null) extras = app.getExtras();
                    if (extras != null) {
                        // Each recognised key acts on its own, so a single launch can show the
                        // reminder prompt, the booking reminder and the e-bill fragment together.
                        if (extras.containsKey("Sn")) {
                            showNoCarPrompt();
                        }
                        if (extras.containsKey("page") && extras.getString("page").equals("bookingnocar") && extras.getString("para") != null) {
                            showBookingRemindDialog(extras.getString("para"));
                        }
                        if (extras.containsKey("page") && extras.getString("page").equals("ebqr_redeem")) {
                            showEBillRedeemDialog(extras.getString("id", ""));
                        }

                        // With auto_next, a destination from the extras is applied first. Action
                        // "1" fixes the given origin and calls. "auto" asks for permission, calls
                        // with an existing origin, or reverse geocodes the last location into the
                        // origin and then calls. Any other value only sets the destination.
                        if (extras.containsKey("auto_next")) {
                            String action = extras.getString("auto_next");
                            Address destAddr = (Address) extras.getSerializable("destination_address");
                            // 設置destination
                            if (destAddr != null) {
                                setDispatchDestination(destAddr);
                            }
                            switch (action) {
                                case "1":
                                    Address origin = (Address) extras.getSerializable("origin_address");
                                    if (origin != null) {
                                        showDispatchOrigin(origin);
                                        originFixed = true;
                                    }
                                    if (origin != null) startCallCar();
                                    break;
                                case "auto":
                                    // Without location permission, this branch only requests it
                                    // and does not call a car.
                                    if (!hasLocationPermission()) {
                                        requestLocationPermission();
                                    } else if (AppState.dispatchInfo.getOrigin() != null) {
                                        startCallCar();
                                    } else {
                                        // A new client fetches the last location, and its reverse
                                        // geocode becomes the origin (exact when isFound) before
                                        // the call starts. A null location or null result stops
                                        // silently.
                                        locationClient = LocationProviders.create(GmapMainActivity.this);
                                        locationClient.getLastLocation().addOnSuccessListener(GmapMainActivity.this, new SuccessListener<Location>() {
                                            @Override
                                            public void onSuccess(Location location) {
                                                if (location != null) {
                                                    LatLng locLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                                    new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                                                        @Override
                                                        public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                                                            if (result != null) {
                                                                setOriginAndRefresh(result.getAddress(), result.isFound());
                                                                startCallCar();
                                                            }
                                                        }
                                                    }, app.getMapSettings().getMapApiType()).executeOnExecutor(Executors.newSingleThreadExecutor(), locLatLng);
                                                }
                                            }
                                        });
                                    }
                                    break;
                            }
                        } else {
                            // Without auto_next, the origin and destination from the extras are
                            // shown, then removed from the extras so a later pass does not apply
                            // them again.
                            Address origin = (Address) extras.getSerializable("origin_address");
                            if (origin != null) {
                                showDispatchOrigin(origin);
                                originFixed = true;
                            }
                            Address destAddr = (Address) extras.getSerializable("destination_address");
                            // 設置destination
                            if (destAddr != null) {
                                setDispatchDestination(destAddr);
                            }
                            extras.remove("origin_address");
                            extras.remove("destination_address");
                            AppState.dispatchInfo.getPoints().size();

                            // 在時效內
                            if (System.currentTimeMillis() - extras.getLong("time", 0L) <= 600000L) {
                                // The extras count as fresh when their "time" is at most 600000 ms
                                // (ten minutes) old. Example: a time set 9 minutes ago gives
                                // 540000, which passes; 11 minutes fails. A missing time reads as
                                // 0 and fails.
                                Address addr = (Address) extras.getSerializable("origin_address_only");
                                // 只有上車點
                                if (addr != null) {
                                    // 固定原點
                                    googleMap.setOnCameraMoveStartedListener(null);
                                    googleMap.setOnCameraMoveListener(null);
                                    googleMap.setOnCameraIdleListener(null);
                                    // With the camera listeners detached, presetOrigin now
                                    // overrides later GPS moves and, being named, every
                                    // showOriginAddress call. The method returns before the
                                    // business check below.
                                    presetOrigin = addr;
                                    showDispatchOrigin(addr);
                                    startCallCar();
                                    return;
                                }
                                // 只有下車點
                                addr = (Address) extras.getSerializable("destination_address_only");
                                if (addr != null) {
                                    setDispatchDestination(addr);
                                    if (AppState.dispatchInfo.getOrigin() != null) {
                                        startCallCar();
                                    } else {
                                        locationClient = LocationProviders.create(GmapMainActivity.this);
                                        locationClient.getLastLocation().addOnSuccessListener(GmapMainActivity.this, new SuccessListener<Location>() {
                                            @Override
                                            public void onSuccess(Location location) {
                                                if (location != null) {
                                                    LatLng locLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                                    new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                                                        @Override
                                                        public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                                                            if (result != null) {
                                                                setOriginAndRefresh(result.getAddress(), result.isFound());
                                                                startCallCar();
                                                            }
                                                        }
                                                    }, app.getMapSettings().getMapApiType()).executeOnExecutor(Executors.newSingleThreadExecutor(), locLatLng);
                                                }
                                            }
                                        });
                                    }
                                    return;
                                }
                            }
                            // A launch that names a business or fleet together with a condition
                            // calls immediately, but only when an origin address came in the
                            // extras.
                            if ((extras.getString("business", "").length() > 0 && extras.getString("condition", "").length() > 0 || extras.getString("bfleet_id", "").length() > 0 && extras.getString("condition", "").length() > 0) && origin != null) {
                                showOriginAddress(origin);
                                startCallCar();
                            }
                        }
                    }
                }
            }
        });

        // 叫車專車版，下方按鈕控制設定
        if (TaxiApp.isCallcarApp()) {
            // The call-car variant hides the free-navigation controls and shows the company name
            // and contact instead.
            shareButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            otherButton.setVisibility(View.GONE);
            centerImage.setVisibility(View.GONE);
            retargetButton.setVisibility(View.GONE);
            callCarNameText.setVisibility(View.VISIBLE);
            callCarContactText.setVisibility(View.VISIBLE);

            // All three flags are set so onResume skips location setup and the fixed address
            // counts as resolved and complete for the call controls.
            staticDispatch = true;
            addressResolved = true;
            addressComplete = true;
            // The member's company id is taken from the call-car info, so later requests carry
            // that company.
            app.getMemberInfo().setCompanyId(app.getMemberInfo().getCallCarInfo().getCompanyId());

            callCarNameText.setText(app.getMemberInfo().getCallCarInfo().getName());
            callCarContactText.setText(app.getMemberInfo().getCallCarInfo().getContact());

            // Runs before the map is ready, when showOriginAddress only records the origin in
            // dispatchInfo. onMapReady repeats the same clamp with markers and camera.
            int savedIndex = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getInt("callcar_address_index", 0);
            if (savedIndex < app.getMemberInfo().getCallCarInfo().getAddressEntries().size() && savedIndex >= 0) index = savedIndex;
            Address addr = app.getMemberInfo().getCallCarInfo().getAddressEntry(index).getValue();
            setOriginAndRefresh(addr, true);
            AppState.dispatchInfo.setExtraMessageCallcar(app.getMemberInfo().getCallCarInfo().getExtraMessage(index));
            updateTabs(addr.getLatLng());
        } else {
            // Other variants ask for location permission at start.
            requestLocationPermission();
        }
        // The dispatch message is rebuilt after the hail and call-car texts above are set, and the
        // layout listener is armed to size the map once the views are measured.
        buildDispatchMessage();
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Replaces whatever is in map_container with a new fragment on every call, so each init gets a
     * fresh map and a new onMapReady.
     */
    public final void initMapFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mapFragment = MapHostFragment.newInstance();
        fragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
    }

    /**
     * In the call-car variant there are no camera listeners and no scroll or tilt, so the camera
     * stays on the fixed address. Otherwise the activity receives camera events and shows the
     * my-location layer when permitted. Zoom is limited to 5–20, and compass, toolbar, zoom
     * buttons, rotation and the location button are off in both cases.
     */
    public final void configureMap() {
        UiSettings uiSettings = googleMap.getUiSettings();
        if (TaxiApp.isCallcarApp()) {
            uiSettings.setScrollGesturesEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
        } else {
            googleMap.setOnCameraMoveStartedListener(this);
            googleMap.setOnCameraMoveListener(this);
            googleMap.setOnCameraIdleListener(this);
            updateMyLocationLayer();
            uiSettings.setScrollGesturesEnabled(true);
            uiSettings.setTiltGesturesEnabled(true);
        }
        googleMap.setMinZoomPreference(5.0F);
        googleMap.setMaxZoomPreference(20.0F);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setIndoorLevelPickerEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
    }

    public final void adjustLayoutHeights() {
        int sliderHeight = sliderLayout.getHeight();
        // The peek height equals the slider height, so the collapsed sheet shows just the slider.
        bottomSheet.setPeekHeight(sliderHeight);

        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) mapLayout.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The map gets whatever height is left. Example: main 1800 px, tabs 120, form list 200 and
        // slider 300 leave the map 1180 px tall.
        params.height = mainLayout.getHeight() - tabBusiness.getHeight() - formRecycler.getHeight() - sliderLayout.getHeight();
        mapLayout.setLayoutParams(params);
    }

    /**
     * Order of preference: presetOrigin first; then, with permission and a client, the last device
     * location; otherwise the default location. With a real fix, the first positioning in the app
     * (cameraInitialized) may snap to the nearest saved place within the snap radius. originFixed
     * keeps the camera where launch extras put it. A failed lookup falls back to the default
     * location.
     */
    public final void moveCameraToCurrentLocation() {
        if (googleMap != null && presetOrigin != null) {
            moveCameraTo(presetOrigin.getLatLng());
            return;
        }
        if (hasLocationPermission() && locationClient != null) {
            locationClient.getLastLocation()
                    .addOnSuccessListener(GmapMainActivity.this, new SuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            LatLng curLatLng;
                            if (location != null) {
                                curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                // A real fix is recorded for the car-count radius and marks the
                                // dispatch as static, so later resumes do not re-centre.
                                lastCameraLatLng = curLatLng;
                                staticDispatch = true;
                            } else {
                                curLatLng = DefaultLocation.getDefaultLatLng();
                            }
                            if (googleMap != null && !originFixed) {
                                if (findNearestSavedLocation(curLatLng) != null && !app.cameraInitialized) {
                                    moveCameraTo(findNearestSavedLocation(curLatLng));
                                } else {
                                    moveCameraTo(curLatLng);
                                }
                                app.cameraInitialized = true;
                            }
                            if (AppState.dispatchInfo.getOrigin() != null)
                                DefaultLocation.distanceBetween(curLatLng, AppState.dispatchInfo.getOrigin().getLatLng());
                        }
                    })
                    .addOnFailureListener(new FailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            final LatLng curLatLng = DefaultLocation.getDefaultLatLng();
                            if (googleMap != null && !originFixed) {
                                moveCameraTo(curLatLng);
                            }
                            if (AppState.dispatchInfo.getOrigin() != null)
                                DefaultLocation.distanceBetween(curLatLng, AppState.dispatchInfo.getOrigin().getLatLng());
                        }
                    });
            return;
        }
        final LatLng curLatLng = DefaultLocation.getDefaultLatLng();
        if (googleMap != null) {
            moveCameraTo(curLatLng);
        }
        DispatchInfo info = AppState.dispatchInfo;
        if (info != null && info.getOrigin() != null)
            DefaultLocation.distanceBetween(curLatLng, AppState.dispatchInfo.getOrigin().getLatLng());
    }

    /**
     * Gathers home, company, every favourite and every history address that has coordinates;
     * duplicates are allowed. It returns the nearest one's coordinates only when that is inside
     * the member's snap radius, and null otherwise or for a null point.
     */
    public final LatLng findNearestSavedLocation(LatLng curLatLng) {
        LatLng candidateLatLng = null;
        if (curLatLng != null) {
            ArrayList<Address> addresses = new ArrayList<>();
            FavoriteBean home = FavoriteBean.getHomeFavorite(this);
            FavoriteBean company = FavoriteBean.getCompanyFavorite(this);
            if (home != null && home.getAddress() != null && home.getAddress().getLatLng() != null) {
                addresses.add(home.getAddress());
            }
            if (company != null && company.getAddress() != null && company.getAddress().getLatLng() != null) {
                addresses.add(company.getAddress());
            }
            for (FavoriteBean favoriteBean : FavoriteBean.loadAll(this)) {
                if (favoriteBean.getAddress() != null && favoriteBean.getAddress().getLatLng() != null) {
                    addresses.add(favoriteBean.getAddress());
                }
            }
            for (Pair2<Address, String, String> pair : History.collectHistoryAddresses(this, app)) {
                if (pair.getFirst() != null && pair.getFirst().getLatLng() != null) {
                    addresses.add(pair.getFirst());
                }
            }
            if (addresses.size() > 0) {
                candidateLatLng = sortAddressesByDistance(addresses, curLatLng);
            }
        }
        return candidateLatLng;
    }

    public final LatLng sortAddressesByDistance(ArrayList<Address> addresses, LatLng curLatLng) {
        // 依距離排序
        try {
            // If sorting throws, the exception is swallowed and findNearestAddress uses whatever
            // is first in the list.
            Collections.sort(addresses, (lhs, rhs) -> compareDistances(curLatLng, lhs, rhs));
        } catch (Exception ignored) {
        }
        return findNearestAddress(addresses, curLatLng);
    }

    /**
     * Checks only the first, nearest address against historyAddrDist metres, and a radius of 0
     * turns snapping off. Example: radius 200 with the nearest at 150 m returns its coordinates;
     * at 250 m it returns null.
     */
    public final LatLng findNearestAddress(ArrayList<Address> addresses, LatLng curLatLng) {
        if (addresses.size() > 0) {
            final float[] results = new float[3];
            Location.distanceBetween(curLatLng.latitude, curLatLng.longitude, addresses.get(0).getLatLng().latitude,
                    addresses.get(0).getLatLng().longitude, results);
            Float distance = results[0];
            int snapRadius = app.getMemberInfo().getHistoryAddrDist();
            if (snapRadius != 0 && distance < snapRadius) {
                return new LatLng(addresses.get(0).getLatLng().latitude, addresses.get(0).getLatLng().longitude);
            }
        }
        return null;
    }

    /**
     * Opens the history store, reads the recent valid entries and closes it again before
     * comparing. The limit is a string parsed by Integer.valueOf. Example: limit "5" with 3
     * entries gives true.
     */
    public final boolean isHistoryBelowLimit() {
        HistoryDao historyDao = new HistoryDao(this);
        historyDao.open();
        ArrayList<History> histories = historyDao.getRecentValidHistories();
        historyDao.close();
        return histories.size() < Integer.valueOf(app.getMemberInfo().getHistoryLimit());
    }

    /**
     * Reads from callCasePrefs, which onTabSelected assigns before calling this. An empty stored
     * extension keeps the value already in callCaseExt.
     */
    public final void loadCallCaseCredentials() {
        callCaseAccount = callCasePrefs.getString("callCaseAccount", "");
        callCasePassword = callCasePrefs.getString("callCasePassword", "");
        if (callCasePrefs.getString("callCaseExt", "").length() > 0)
            callCaseExt = callCasePrefs.getString("callCaseExt", "");
    }

    /**
     * Each video ad not yet in the video cache gets an invisible 1×1 VideoView in the title bar
     * pointing at its cache path, and is then removed from the map ad list for this pass. Image
     * ads stay as they are.
     */
    public final void loadAdvertisements() {
        if (app.getAdCache().getMapAds() != null) {
            for (int i = 0; i < app.getAdCache().getMapAds().size(); i++) {
                AdvertisementDatas ad = app.getAdCache().getMapAds().get(i);
                if (ad.getFormat().equals("video")) {
                    if (!app.getVideoCache().isCached(ad.getFormat().equals("video") ? ad.getUrl() : ad.getSecondUrl())) {
                        ViewGroup titleBar = (ConstraintLayout) findViewById(R.id.title_bar);
                        // 預先載入未快取的影片
                        VideoView videoStub = new VideoView(this);
                        videoStub.setVideoPath(app.getVideoCache().getPath(ad.getFormat().equals("video") ? ad.getUrl() : ad.getSecondUrl()));
                        videoStub.setLayoutParams(new ConstraintLayout.LayoutParams(1, 1));
                        videoStub.setAlpha(0.0F);
                        titleBar.addView(videoStub);
                    }
                    if (ad.getFormat().equals("video")
                            && !app.getVideoCache().isCached(ad.getFormat().equals("video") ? ad.getUrl() : ad.getSecondUrl())) {
                        app.getAdCache().getMapAds().remove(ad);
                    }
                }
            }
        }
        // The carousel is built only when ads remain. Autoplay starts off, and an auto-scroller
        // that also tracks page views is attached only for two or more ads.
        if (app.getAdCache().getMapAds() != null && app.getAdCache().getMapAds().size() > 0) {
            adAdapter = new AdCarouselAdapter(app, GmapMainActivity.this, app.getAdCache().getMapAds(), "have_car", "map", "Map");
            adViewPager.setAdapter(adAdapter);
            adViewPager.setPageTransformer(new AdPageTransformer());
            adAdapter.setAutoPlayState(false);
            if (adAdapter.getItemCount() > 1) {
                adAutoScroller = new AdCarouselTracker(app, adViewPager, adAdapter, "Map", "Show");
                adViewPager.registerOnPageChangeCallback(adAutoScroller);
            }
        }
        // Arms the layout listener again, so heights are recomputed with the carousel in place.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * With an empty ad cache, a single default ad is stored so the carousel shows something at
     * once. "have_car" ads are then fetched for the saved pickup coordinates, or the default
     * location when none are saved. A non-empty result replaces the cache and rebuilds the
     * carousel; an empty or failed one leaves the default ad.
     */
    public final void loadHaveCarAds() {
        String crntLat = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
        String crntLng = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
        if (app.getAdCache().getMapAds() == null) {
            ArrayList<AdvertisementDatas> dummyAds = new ArrayList<>();
            dummyAds.add(AdvertisementDatas.createDefault(this));
            app.getAdCache().setMapAds(dummyAds);

            AdvertisementFetchTask adTask = new AdvertisementFetchTask(app, GmapMainActivity.this, new ResultCallback<ArrayList<AdvertisementDatas>>() {
                @Override
                public void onResult(ArrayList<AdvertisementDatas> ads) {
                    if (ads != null && ads.size() > 0) {
                        app.getAdCache().setMapAds(ads);
                        loadAdvertisements();
                    }
                }
            });
            adTask.executeOnExecutor(Executors.newSingleThreadExecutor(), adTask.new AdvertisementRequest("have_car",
                    crntLat.length() <= 0 ? String.valueOf(DefaultLocation.getDefaultLatLng().latitude) : crntLat,
                    crntLng.length() <= 0 ? String.valueOf(DefaultLocation.getDefaultLatLng().longitude) : crntLng,
                    "map"));
        }
        loadAdvertisements();
    }

    /**
     * Fetches pay coupons in the background; couponListener caches a non-null result.
     */
    public final void loadPayCoupons() {
        CouponLoader loader = new CouponLoader(app, couponListener);
        loader.executeOnExecutor(Executors.newSingleThreadExecutor(), loader.new CouponRequest("", "D", "0"));
    }

    public final void loadMPointBalance() {
        // Fetches the points balance in the background; mPointListener stores it and checks for a
        // negative balance.
        new MPointBalanceTask(app, mPointListener).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public final void loadNearbyCars(LatLng rtLatLng) {
        // Skipped for a null point, when there is no map, or for the same point as the last
        // request (compared to 1e-6 degrees). lastRouteLatLng is updated as soon as the request
        // starts, so a failed request is not repeated for that point. The fleet ids come from the
        // member's first business.
        if (rtLatLng != null && !isSameLatLng(rtLatLng, lastRouteLatLng) && googleMap != null) {
            // 取得計程車資訊
            CarListTask carListTask = new CarListTask(app, new ResultCallback<ArrayList<CarLocation>>() {
                @Override
                public void onResult(ArrayList<CarLocation> list) {
                    // Distance from the last GPS fix to the requested point; when lastCameraLatLng
                    // was never set, the result depends on how DefaultLocation handles null.
                    int currentRadius = (int) DefaultLocation.distanceBetween(lastCameraLatLng, rtLatLng);
                    if (list != null) {
                        // 距離過遠時只顯示前兩台車
                        for (int i = 0; i < list.size() && (i < 2
                                || currentRadius <= app.getMemberInfo().getMapGpsDistance()
                                || app.getAppStrings().isDriverRole()); i++) {
                            // Example: 10 cars, a radius of 3000 m, a GPS distance setting of 2000
                            // and no driver role end the loop after index 1, so 2 markers are
                            // drawn. With a radius of 1500 m, all 10 are drawn.
                            CarLocation car = list.get(i);
                            // A failure while building one car marker is logged and the loop moves
                            // on to the next car.
                            try {
                                tempMarkerOptions = new MarkerOptions().position(car.getLatLng());
                                String status = car.getStatus();
                                switch (status) {
                                    case "9":
                                    case "1":
                                        tempMarkerOptions.icon(iconAvailable);
                                        break;
                                    case "8":
                                    case "2":
                                        tempMarkerOptions.icon(iconUnavailable);
                                        break;
                                    case "a":
                                        tempMarkerOptions.icon(iconOutOfService);
                                        break;
                                    default:
                                        tempMarkerOptions.icon(iconUnknown);
                                        break;
                                }
                                googleMap.addMarker(tempMarkerOptions);
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }
                }
            });
            carListTask.executeOnExecutor(Executors.newSingleThreadExecutor(), carListTask.new RideRequest(app.getMemberInfo().getBusiness(0)
                    .getFleetId(), app.getMemberInfo().getBusiness(0).getBfleetId(), rtLatLng.latitude, rtLatLng.longitude));
            lastRouteLatLng = rtLatLng;
        }
    }

    public final void populateFormList() {
        // Forms come from the member's first service. Known URL names get a localized name and
        // icon; unknown ones keep their server values. The form click handler matches forms by
        // these localized names.
        ArrayList<Form> forms = app.getMemberInfo().getService(0).getForms();
        for (Form form : forms) {
            switch (form.getUrl()) {
                case "CallTaxi":
                    form.setName(getString(R.string.map_main_form_taxi));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_taxi_focus));
                    break;
                case "Delivery":
                    form.setName(getString(R.string.map_main_form_booking_delivery));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_delivery));
                    break;
                case "AirportPickUp":
                    form.setName(getString(R.string.map_main_form_booking_airport_pickup));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_airport_pickup));
                    break;
                case "AirportSeeOff":
                    form.setName(getString(R.string.map_main_form_booking_airport_seeoff));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_airport_seeoff));
                    break;
                case "General":
                    form.setName(getString(R.string.map_main_form_booking_general));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_general));
                    break;
                case "Tour":
                    form.setName(getString(R.string.map_main_form_booking_tour));
                    form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_tour));
                    break;
            }
        }

        formAdapter = new FormAdapter(this, forms);
        formRecycler.setAdapter(formAdapter);
    }

    public final void moveCameraToAddress(Address addr) {
        // The camera is reframed only when the address lies beyond 65% of the visible radius. The
        // bounds include the address and its mirror image through the camera centre, so the centre
        // stays put while the view widens. Example: centre (25.00, 121.50) with the address at
        // (25.01, 121.52) mirrors to (24.99, 121.48). The padding equals the confirm-origin icon
        // height, and any exception from building or moving is ignored.
        double scaleRadius = getVisibleRadius() * 0.65;
        // 上車點超出可視範圍時，以鏡頭中心為對稱點調整顯示範圍
        if (DefaultLocation.distanceBetween(googleMap.getCameraPosition().target, addr.getLatLng()) > scaleRadius) {
            double centerLat = googleMap.getCameraPosition().target.latitude;
            double centerLng = googleMap.getCameraPosition().target.longitude;
            LatLng alternativeLatLng = new LatLng(centerLat - (addr.getLatLng().latitude - centerLat), centerLng - (addr.getLatLng().longitude - centerLng));
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(addr.getLatLng());
            boundsBuilder.include(alternativeLatLng);
            int padding = getResources()
                    .getDrawable(R.drawable.ic_confirm_origin)
                    .getIntrinsicHeight();
            try {
                CheckedWrapper animation = CameraUpdates.newLatLngBounds(boundsBuilder.build(), padding);
                googleMap.moveCamera(animation);
            } catch (Exception ignored) {
            }
        }
    }

    public final void moveCameraToNearbyRoute(ArrayList<NearbyResult> routeList) {
        // Frames the first remaining nearby result by the same mirroring as moveCameraToAddress.
        // The threshold is 70% of the visible radius, tightened to 50% when the offset is more
        // north-south than east-west. pendingRouteCamera is set before the move so the resulting
        // idle does not geocode again.
        double scaleRadius = getVisibleRadius() * 0.7;

        if (Math.abs(googleMap.getCameraPosition().target.latitude - routeList.get(0).getLocation().latitude)
                > Math.abs(googleMap.getCameraPosition().target.longitude - routeList.get(0).getLocation().longitude))
            scaleRadius = getVisibleRadius() * 0.5;

        if (DefaultLocation.distanceBetween(googleMap.getCameraPosition().target, routeList.get(0).getLocation()) > scaleRadius) {
            double centerLat = googleMap.getCameraPosition().target.latitude;
            double centerLng = googleMap.getCameraPosition().target.longitude;
            LatLng alternativeLatLng = new LatLng(centerLat - (routeList.get(0).getLocation().latitude - centerLat), centerLng - (routeList.get(0).getLocation().longitude - centerLng));
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(routeList.get(0).getLocation());
            boundsBuilder.include(alternativeLatLng);
            int padding = getResources()
                    .getDrawable(R.drawable.ic_confirm_origin)
                    .getIntrinsicHeight();
            pendingRouteCamera = true;
            CheckedWrapper animation = CameraUpdates.newLatLngBounds(boundsBuilder.build(), padding);
            googleMap.moveCamera(animation);
        }
    }

    public final void restorePresetOrigin() {
        // Restores the pickup coordinates that startCallCar saved last time, as an unnamed
        // address, and only when presetOrigin is still unset.
        String presetLatitude = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
        String presetLongitude = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
        if (!presetLatitude.isEmpty() && !presetLongitude.isEmpty() && presetOrigin == null) {
            presetOrigin = new Address("", new LatLng(Double.parseDouble(presetLatitude), Double.parseDouble(presetLongitude)));
        }
    }

    public final void onMapMovedTo(LatLng latLng) {
        // Starts the reverse geocode, rebuilds the service tabs for the point and requests nearby
        // cars.
        fetchAddressForLatLng(latLng);
        updateTabs(latLng);
        loadNearbyCars(latLng);
    }

    public final Bitmap createMarkerBitmap(Address addr) {
        // Inflates the info-window layout, uses the airport-pickup icon for that page id, and
        // widens the title to 70% of the screen for names over 15 characters before rendering it
        // to a bitmap.
        View infoView = getLayoutInflater().inflate(R.layout.item_infowindow_marker, null, false);
        TextView titleText = (TextView) infoView.findViewById(R.id.text_address);
        ImageView markerImage = (ImageView) infoView.findViewById(R.id.img_marker);
        if (addr.getPageId() != null && addr.getPageId().equals("bookingairportpickup")) {
            markerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nearby_pickup_marker));
        } else {
            markerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_marker));
        }
        if (addr.getName().length() > 15) {
            titleText.getLayoutParams().width = (int) (getScreenWidth() * 0.7);
        }
        titleText.setText(addr.getName());
        return viewToBitmap(infoView);
    }

    public final void updateOriginFromCamera() {
        if (googleMap == null) {
            return;
        }
        // Records the moving camera centre and keeps the floating centre image visible.
        lastKnownLatLng = googleMap.getCameraPosition().target;
        centerImage.setAlpha(1.0F);
    }

    public final void addOriginMarker() {
        // Swaps the floating centre image for a real pin. currentMarker is overwritten on each
        // idle, so clearMarkers removes only the latest pin.
        centerImage.setAlpha(0.0F);
        currentMarker = googleMap.addMarker(new MarkerOptions().position(googleMap.getCameraPosition().target).icon(MarkerIconFactory.fromResource(R.drawable.ic_pin_black)));
    }

    public final void updateAddressHint() {
        // Builds one line per failing flag. Example: both false gives the fail text, a newline,
        // then the not-complete text, and the call controls are hidden. An empty text shows the
        // call button, the alarm panel when showBookingAlarm is set, and the fast-call panel
        // except for one app type value.
        String hintText = "";
        if (!addressResolved) {
            hintText += getString(R.string.map_main_address_fail);
        }
        if (!addressComplete) {
            hintText = hintText + ("".equals(hintText) ? "" : "\n") + getString(R.string.map_main_address_not_complete);
        }
        if (hintText.equals("")) {
            callCarButton.setVisibility(View.VISIBLE);
            bookingAlarmLayout.setVisibility(showBookingAlarm ? View.VISIBLE : View.GONE);
            fastCallCarLayout.setVisibility(!getString(R.string.appTypeNew).equals("123") ? View.VISIBLE : View.GONE);
        } else {
            callCarButton.setVisibility(View.GONE);
            bookingAlarmLayout.setVisibility(View.GONE);
            fastCallCarLayout.setVisibility(View.GONE);
        }
    }

    public final void startAddressHintTimer() {
        // A single 7000 ms shot, since the interval equals the length and onTick does nothing.
        // Restarting cancels the earlier timer, so only the latest geocode's timer can show the
        // countdown hint if the address is still incomplete.
        if (addressHintTimer != null) addressHintTimer.cancel();
        addressHintTimer = new CountDownTimer(7000L, 7000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!addressComplete) {
                    addressHintText.setText(getString(R.string.map_main_hint_address_countdown));
                    hintLayout.setVisibility(View.VISIBLE);
                    addressHintTimer = null;
                }
            }
        };
        addressHintTimer.start();
    }

    public final void setupListeners() {
        backButton.setOnClickListener(v -> finish());
        couponButton.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isToOpenCoupon", true);
            openPage(Page.PAGE_MENU, bundle, null);
        });
        payButton.setOnClickListener(view -> openPage(Page.PAGE_MPAY, null, null));
        personalButton.setOnClickListener(view -> openPage(Page.PAGE_MENU, null, null));
        otherButton.setOnClickListener(view -> openPage(Page.PAGE_OTHER, null, null));
        // Retarget: with GPS off, the user is offered the location settings under request code 0.
        // With neither fine nor coarse permission, permission is requested. Otherwise the last
        // location goes to locationSuccessListener, or to the default location on failure.
        retargetButton.setOnClickListener(v -> {
            if (!TaxiUtils.isGpsEnabled(GmapMainActivity.this)) {
                DialogUtils.showGravityDialog(GmapMainActivity.this,
                        getString(R.string.note),
                        getString(R.string.gps_is_not_connected_msg),
                        -1,
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                            }
                        });
            } else {
                if (ContextCompat.checkSelfPermission(GmapMainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(GmapMainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                    return;
                }
                locationClient.getLastLocation()
                        .addOnSuccessListener(locationSuccessListener)
                        .addOnFailureListener(locationFailureListener);
            }
        });
        tabBusiness.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ServiceItem tabServiceItem = (ServiceItem) tab.getTag();
                // The "fex" service opens the call-case flow. With a stored account and password
                // it logs in first and opens the call-case screen on success; otherwise it opens
                // the login screen with no state. It returns before the type switch.
                if (tabServiceItem.getId().equals("fex")) {
                    callCasePrefs = getSharedPreferences("CallCase", Context.MODE_PRIVATE);
                    if (callCasePrefs.getString("callCaseAccount", "").length() > 0 && callCasePrefs
                            .getString("callCasePassword", "").length() > 0) {
                        loadCallCaseCredentials();
                        loginCallCaseFlow();
                    } else {
                        // 未登入，導向登入頁
                        openCallCaseLoginActivity(null);
                    }
                    return;
                }
                String browserType = tabServiceItem.getType();
                // Type "2" opens an in-app web view and reselects the first service tab; type "4"
                // opens the URL externally. Other types only leave the tab selected.
                switch (browserType) {
                    case "2":
                        MWebView.startWebView(GmapMainActivity.this,
                                tabServiceItem.getTitle(),
                                tabServiceItem.getUrl());
                        if (selectedTabIndex >= 0 && selectedTabIndex < tabBusiness.getTabCount())
                            tabBusiness.getTabAt(selectedTabIndex).select();
                        break;
                    case "4":
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tabServiceItem.getUrl())));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        formRecycler.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // Form taps are ignored until the map exists (except in the call-car variant) and
                // until dispatchInfo has at least one point.
                if (googleMap == null && !TaxiApp.isCallcarApp())
                    return;
                if (AppState.dispatchInfo.getPoints().size() < 1)
                    return;
                Form selectedForm = formAdapter.getItem(position);
                // Only the booking forms react. The first two names must match exactly and the
                // rest need only contain the localized title. Guests get the login prompt instead.
                if (selectedForm.getName().equals(
                        getString(R.string.map_main_form_booking_airport_pickup))
                        || selectedForm.getName().equals(
                        getString(R.string.booking_delivery_title))
                        || selectedForm.getName()
                        .contains(
                                getString(R.string.map_main_form_booking_airport_seeoff))
                        || selectedForm
                        .getName()
                        .contains(
                                getString(R.string.map_main_form_booking_general))
                        || selectedForm
                        .getName()
                        .contains(
                                getString(R.string.map_main_form_booking_tour))) {
                    if (app.getAppStrings().isGuest()) {
                        TaxiUtils.showLoginRequired(GmapMainActivity.this, false);
                        return;
                    }
                    // The waiting dialog is shown only if none is already showing;
                    // openBookingPickup's callback dismisses it.
                    if (!(dialog != null && dialog.isShowing())) {
                        DialogUtils.showWaitingWithMessage(GmapMainActivity.this, getString(R.string.waiting));
                    }
                    openBookingPickup(selectedForm.getUrl());
                }
            }
        });
        otherWorkList.setOnItemClickListener(new AdapterLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterLinearLayout parent, View view,
                                    int position, long id) {
                // Selecting another work makes it current. Statuses other than 0 and 1 go to the
                // home screen, while 0 or 1 rerun init for this screen.
                app.setCurrentWork((Work) parent.getAdapter()
                        .getItem(position));
                if (app.getCurrentWork().getDispatchStatus() != 0
                        && app.getCurrentWork().getDispatchStatus() != 1) {
                    openHome();
                } else {
                    init();
                }
            }
        });

        // Sharing requires a logged-in member; guests get the login prompt.
        shareButton.setOnClickListener(v -> {
            if (app.getAppStrings().isGuest()) {
                TaxiUtils.showLoginRequired(GmapMainActivity.this, false);
                return;
            }
            openPage(Page.PAGE_SHARE, null, null);
        });

        callCarButton.setOnClickListener(v -> {
            startCallCar();
        });

        // Tapping the hint opens PlaceActivity on point 0 under request code 0, the same as
        // tapping the address label.
        hintLayout.setOnClickListener(view -> {
            Intent intent = new Intent(GmapMainActivity.this, PlaceActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("point", AppState.dispatchInfo.getPoints());
            extras.putInt("target", 0);
            extras.putSerializable("disp_msg", AppState.dispatchInfo.getDriverText());
            extras.putString("addr_desc", AppState.dispatchInfo.getExtraMessage());
            intent.putExtras(extras);
            startActivityForResult(intent, 0);
        });

        // Both update buttons hide the update panel; "update now" first opens the store page.
        updateSkipButton.setOnClickListener(v -> updateLayout.setVisibility(View.INVISIBLE));

        updateNowButton.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.service_googleplay))));
            updateLayout.setVisibility(View.INVISIBLE);
        });

        // The booking alarm opens the booking page on its booking state list.
        bookingAlarmLayout.setOnClickListener(v -> {
            Bundle extras = new Bundle();
            extras.putString("type", "bookingstatelist");
            openPage(Page.PAGE_BOOKING, extras, null);
        });

        fastCallCarLayout.setOnClickListener(view -> {
            // The fast-call fragment opens only with an origin set, and it gets the current origin
            // and destination.
            DispatchInfo info = AppState.dispatchInfo;
            if (info != null && info.getOrigin() != null) {
                Fragment fastCallCarFragment = new FastCallCarFragment();
                Bundle argument = new Bundle();
                argument.putSerializable("origin_address", AppState.dispatchInfo.getOrigin());
                argument.putSerializable("destination_address", AppState.dispatchInfo.getDestination());
                fastCallCarFragment.setArguments(argument);
                replaceFragment(fastCallCarFragment, "fastCallCarFragment", true);
            }
        });
    }

    public final void loginCallCaseFlow() {
        // Uses the account, password and extension loaded by loadCallCaseCredentials;
        // callCaseLoginListener handles the result.
        CallCaseLoginTask task = new CallCaseLoginTask(callCaseLoginListener);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Params(callCaseAccount, callCasePassword, callCaseExt));
    }

    /**
     * A booking reminder (extra "Sn") opened the map: its alarm text is shown again, and the
     * confirm button opens the reminders tab of the history. The extra is cleared so the prompt
     * shows only once.
     */
    public final void showNoCarPrompt() {
        DialogUtils.showSecondButtonDialog(this, getString(R.string.menu_history_booking_remind_alarm_title),
                getString(R.string.menu_history_booking_remind_alarm_msg), getString(R.string.ok), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openHistoryTab();
                    }
                }, true, null, -1);
        if (app.getExtras() != null) {
            app.getExtras().remove("Sn");
        }
        getIntent().removeExtra("Sn");
    }

    public final void showEBillRedeemDialog(String id) {
        // After the fragment is shown, the page and id keys are removed from both the app extras
        // and the intent, so the e-bill fragment opens only once.
        Fragment eBillRedeemFragment = new EBillRedeemFragment();
        Bundle argument = new Bundle();
        argument.putString("qrid", id);
        eBillRedeemFragment.setArguments(argument);
        replaceFragment(eBillRedeemFragment, "eBillRedeemFragment", true);
        if (app.getExtras() != null) {
            app.getExtras().remove("page");
            app.getExtras().remove("id");
        }
        getIntent().removeExtra("page");
        getIntent().removeExtra("id");
    }

    public final void openCallCaseLoginActivity(CallCaseLoginState state) {
        // The state may be null, which happens when no credentials are stored. Request code 11
        // brings the result back to onActivityResult, which reselects the first tab.
        Intent loginRegisterIntent = new Intent(this, ActivityCallCaseLogin.class);
        Bundle loginRegisterBundle = new Bundle();
        loginRegisterBundle.putSerializable("callCaseLoginState", state);
        loginRegisterIntent.putExtras(loginRegisterBundle);
        startActivityForResult(loginRegisterIntent, 11);
    }

    public final void saveCallCaseCredentials() {
        // The extension is written only when non-empty, so an empty one leaves the stored value
        // unchanged.
        callCasePrefs.edit().putString("callCaseAccount", callCaseAccount).apply();
        callCasePrefs.edit().putString("callCasePassword", callCasePassword).apply();
        if (callCaseExt != null && callCaseExt.length() > 0)
            callCasePrefs.edit().putString("callCaseExt", callCaseExt).apply();
    }

    public final void openBookingPickup(final String tab) {
        // Finds the booking tab whose type equals the form URL, defaulting to 0. Example: types
        // [General, AirportPickUp] with tab "AirportPickUp" give index 1. With settings it opens
        // the booking screen under request code 9; with null settings it shows the app's booking
        // message when one exists.
        BookingSettingTask bookingSettingTask = new BookingSettingTask(app, new ResultCallback<ArrayList<BookingSetting>>() {
            @Override
            public void onResult(ArrayList<BookingSetting> settings) {
                DialogUtils.dismissProgress();
                int index = 0;
                if (settings != null) {
                    for (int i = 0; i < settings.size(); i++) {
                        if (tab.equals(settings.get(i).getTypes())) {
                            index = i;
                            break;
                        }
                    }

                    Intent nav = new Intent(GmapMainActivity.this, BookingMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tabPosition", index);
                    bundle.putSerializable("bookingSettings", settings);
                    bundle.putSerializable("point", AppState.dispatchInfo.getPoints());
                    nav.putExtras(bundle);
                    startActivityForResult(nav, 9);
                    return;
                }
                if (app.getAppStrings().getBookingMessage() != null && app.getAppStrings().getBookingMessage().length() > 0) {
                    DialogUtils.showGravityDialog(GmapMainActivity.this,
                            getString(R.string.note),
                            app.getAppStrings().getBookingMessage(),
                            -1,
                            getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
        bookingSettingTask.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingSettingTask.new BookingSettingParams(
                getString(R.string.appTypeNew), "Android", app.getPhone()));
    }

    public final void initOtherWorks() {
        // The strip lists every cached work except the current one. In the call-car variant with
        // call-car info enabled, works with status 5 or 6 are also removed from the cache and
        // cleared. The list has already been copied at that point, so they can still appear in
        // this strip.
        ArrayList<Work> workList = new ArrayList<>();
        if (app.getWorkCache() != null) {
            workList = new ArrayList<>(app.getWorkCache().values());
            workList.remove(app.getCurrentWork());
            if (TaxiApp.isCallcarApp() && app.getMemberInfo().getCallCarInfo() != null && app.getMemberInfo().getCallCarInfo().isEnabled()) {
                // 清除已完成的行程
                Iterator<Map.Entry<String, Work>> it = app.getWorkCache().entrySet().iterator();
                while (it.hasNext()) {
                    Work value = it.next().getValue();
                    int state = value.getDispatchStatus();
                    if (state != 5 && state != 6) {
                        continue;
                    }
                    it.remove();
                    clearWork(value.getWorkId());
                }
            }
        }
        workAdapter = new WorkAdapter(GmapMainActivity.this, workList) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                resizeOtherWork();
                for (Work w : app.getWorkCache().values()) {
                    // Works are skipped only when the read-only flag is not "1", the app is
                    // initialised and the verify flag is set. Every other work becomes current in
                    // turn.
                    if (!w.getDispatchState().getReadOnly().equals("1") && app.initialized
                            && GmapMainActivity.this.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
                            .getBoolean("isCallMoreCarVerify", false)) {
                        continue;
                    }
                    app.setCurrentWork(w);
                    openHome();
                }
            }
        };
        otherWorkList.setAdapter(workAdapter);
    }

    public final void resizeOtherWork() {
        // Makes the scroll container as wide as the list inside it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) otherWorkScroll.getLayoutParams();
        params.width = otherWorkList.getWidth();
        otherWorkScroll.setLayoutParams(params);
    }

    public final void updateTabs(LatLng latLng) {
        // Points within 5000 m of (0, 0) are treated as having no position and leave the tabs
        // unchanged.
        if (DefaultLocation.distanceBetween(latLng, new LatLng(0.0, 0.0)) <= 5000.0) {
            return;
        }
        selectedTabIndex = -1;
        tabBusiness.removeAllTabs();
        for (int i = 0; i < app.getMemberInfo().getServices().size(); i++) {
            ServiceItem service = app.getMemberInfo().getService(i);
            // In English, the taxi and call-case services get localized titles.
            if (app.getLanguageCode().equals("en")) {
                switch (service.getId()) {
                    case "taxi":
                        service.setTitle(getString(R.string.map_main_get_car));
                        break;
                    case "fex":
                        service.setTitle(getString(R.string.map_main_call_case));
                        break;
                }
            }
            // Under one specific app name, reaching the "fex" service stops the rebuild at once.
            // Tabs added so far stay, no placeholder is added and no tab is selected.
            if (service.getId().equals("fex") && "中彰計程車".equals(getString(R.string.app_name))) {
                return;
            }
            // Range-limited services are skipped when the point lies outside their range.
            if (service.isRangeLimited() && !service.getRange().contains(latLng)) {
                continue;
            }
            tabBusiness.addTab(tabBusiness.newTab().setText(service.getTitle()).setTag(service), false);
            // Holds the tab position of the first service that got a tab, used below to select
            // it.
            if (selectedTabIndex == -1) {
                selectedTabIndex = tabBusiness.getTabCount() - 1;
            }
        }

        // With no tab left, a default ServiceItem fills a placeholder tab, so the bar is never
        // empty.
        if (tabBusiness.getTabCount() == 0) {
            ServiceItem placeholder = new ServiceItem();
            tabBusiness.addTab(tabBusiness.newTab().setText(placeholder.getTitle()).setTag(placeholder), false);
        }

        // Tabs were added unselected, so this select fires onTabSelected. A first service of type
        // "fex", "2" or "4" therefore acts as soon as the tabs are rebuilt.
        if (selectedTabIndex >= 0 && selectedTabIndex < tabBusiness.getTabCount())
            tabBusiness.getTabAt(selectedTabIndex).select();
    }

    public final void updateMyLocationLayer() {
        // The my-location layer follows the current permission and does nothing before the map is
        // ready.
        if (googleMap == null) return;

        if (hasLocationPermission()) {
            googleMap.setMyLocationEnabled(true);
        } else {
            googleMap.setMyLocationEnabled(false);
        }
    }

    public final void startCallCar() {
        // A call needs at least one point and an origin with non-empty address text. A pending GPS
        // prompt takes priority over the call.
        if (AppState.dispatchInfo.getPoints().size() == 0)
            return;
        if (AppState.dispatchInfo.getOrigin() == null) return;
        if (AppState.dispatchInfo.getOrigin().getAddressText().length() == 0) return;
        if (gpsDialogPending) {
            showGpsDialog();
            return;
        }
        // Airport-pickup origins go to the booking screen in book-only mode on the AirportPickUp
        // tab (index 0 if none matches). Null settings show the booking message instead.
        if (AppState.dispatchInfo.getOrigin().getPageId() != null && AppState.dispatchInfo.getOrigin().getPageId().equals("bookingairportpickup")) {
            BookingSettingTask bookingSettingTask = new BookingSettingTask(app, new ResultCallback<ArrayList<BookingSetting>>() {
                @Override
                public void onResult(ArrayList<BookingSetting> settings) {
                    int index = 0;
                    if (settings != null) {
                        for (int i = 0; i < settings.size(); i++) {
                            if ("AirportPickUp".equals(settings.get(i).getTypes())) {
                                index = i;
                                break;
                            }
                        }

                        Intent nav = new Intent(GmapMainActivity.this, BookingMainActivity.class);
                        final Bundle extras = new Bundle();
                        extras.putInt("tabPosition", index);
                        extras.putSerializable("bookingSettings", settings);
                        extras.putSerializable("point", AppState.dispatchInfo.getPoints());
                        extras.putBoolean("isBookOnly", true);
                        nav.putExtras(extras);
                        startActivity(nav);
                        return;
                    }
                    if (app.getAppStrings().getBookingMessage() != null && app.getAppStrings().getBookingMessage().length() > 0) {
                        DialogUtils.showGravityDialog(GmapMainActivity.this, getString(R.string.note), app.getAppStrings().getBookingMessage(), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            bookingSettingTask.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingSettingTask.new BookingSettingParams(
                    getString(R.string.appTypeNew), "Android", app.getPhone()));
        } else {
            // Other origins open CallCarActivity with all launch extras plus the current
            // dispatchInfo, under request code 7.
            Intent intent = new Intent(GmapMainActivity.this, CallCarActivity.class);
            Bundle extras = new Bundle();
            Bundle launchExtras = getIntent().getExtras();
            if (launchExtras != null) extras.putAll(launchExtras);
            extras.putSerializable("dispatchInfo", AppState.dispatchInfo);
            intent.putExtras(extras);
            startActivityForResult(intent, 7);
            // The origin coordinates are saved; restorePresetOrigin and the ad requests read them
            // on later launches.
            getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("default_latitude", String.valueOf(AppState.dispatchInfo.getOrigin().getLatLng().latitude)).apply();
            getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("default_longitude", String.valueOf(AppState.dispatchInfo.getOrigin().getLatLng().longitude)).apply();
        }
    }

    public final void setOriginAndRefresh(Address address, boolean isOriginMarker) {
        // The address is accepted when it is an exact match, or when it is a named place.
        // Anything else falls back to a nearby search around the last camera point.
        if (address != null && address.getLatLng() != null && (isOriginMarker || address.getName().length() > 0)) {
            // A non-exact named address within 300 m of the camera centre is shown as is, while a
            // farther one triggers a nearby search around it. Example: a geocoded place 250 m away
            // is shown; one 400 m away is replaced by nearby results.
            if (isOriginMarker) showOriginAddress(address);
            else if (DefaultLocation.distanceBetween(googleMap.getCameraPosition().target, address.getLatLng()) <= 300.0)
                showOriginAddress(address);
            else fetchNearbyForLatLng(address.getLatLng());
        } else {
            fetchNearbyForLatLng(lastKnownLatLng);
        }
        // The hint and controls are refreshed at once, although an asynchronous nearby search may
        // change the flags later.
        updateAddressHint();
    }

    public int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public final void showOriginAddress(Address address) {
        // Without a map, only the origin is recorded, with no markers or flags.
        if (googleMap == null) {
            AppState.dispatchInfo.setOrigin(address);
            return;
        }

        // A named presetOrigin replaces whatever address came in, so a pickup fixed by launch
        // extras survives geocoding.
        if (presetOrigin != null && presetOrigin.getName().length() > 0) {
            address = presetOrigin;
        }

        if (originMarker != null) originMarker.remove();
        if (destinationMarker != null) destinationMarker.remove();
        hintLayout.setVisibility(View.GONE);
        if (googleMap != null && address.getLatLng() != null) {
            // 地址標籤
            if (destinationMarker != null) destinationMarker.remove();
            // The label marker uses the address latitude with the camera's current longitude, and
            // its String tag lets a tap open PlaceActivity.
            destinationMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(address.getLatLng().latitude, googleMap.getCameraPosition().target.longitude)).icon(MarkerIconFactory.fromBitmap(createMarkerBitmap(address))).snippet(address.getName()));
            destinationMarker.setTag(address.getName());
            BitmapDescriptor locationIcon;
            if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup")) {
                if (address.getDph() != null && address.getDph().getFleetId() != null) {
                    if (address.getDph().getFleetId().equals("B320")) {
                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_orange_marker);
                    } else {
                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_blue_marker);
                    }
                } else {
                    if (app.getLanguageCode().equals("zh-TW")) {
                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_marker);
                    } else {
                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_marker_en);
                    }
                }
            } else {
                if (app.getLanguageCode().equals("zh-TW")) {
                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_marker);
                } else {
                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_marker_en);
                }
            }
            // The pickup pin is drawn on top of the faint nearby markers, which use zIndex 0.9.
            originMarker = googleMap.addMarker(new MarkerOptions().position(address.getLatLng()).icon(locationIcon).zIndex(1.0F).snippet(address.getName()));
        }
        // The origin is marked resolved and complete. The camera reframes unless a tapped nearby
        // marker asked to skip, and the call controls appear.
        AppState.dispatchInfo.setOrigin(address);
        addressResolved = true;
        addressComplete = true;
        if (!skipCameraAdjust && address.getLatLng() != null)
            moveCameraToAddress(address);
        callCarButton.setVisibility(View.VISIBLE);
        bookingAlarmLayout.setVisibility(showBookingAlarm ? View.VISIBLE : View.GONE);
        fastCallCarLayout.setVisibility(View.VISIBLE);
    }

    public final void showDispatchOrigin(Address addr) {
        // Outside the call-car variant, the camera-idle skip is set before the move, so the next
        // onCameraIdle does not geocode over this address. The address is then shown as exact, and
        // tabs and cars load for it.
        if (!TaxiApp.isCallcarApp() && addr != null) {
            handleCameraIdle = false;
            moveCameraTo(addr.getLatLng());
            setOriginAndRefresh(addr, true);
            updateTabs(addr.getLatLng());
            loadNearbyCars(addr.getLatLng());
        }
    }

    public final void setDispatchDestination(Address addr) {
        // In the call-car variant the destination is never changed here; otherwise a null clears
        // it.
        if (TaxiApp.isCallcarApp())
            return;

        if (addr != null) {
            AppState.dispatchInfo.setDestination(addr);
        } else {
            AppState.dispatchInfo.setDestination(null);
        }
    }

    public final void buildDispatchMessage() {
        // Joins the canned driver messages, the hail message (only within 600000 ms of
        // scheme_hail_time) and, in the call-car variant, the call-car message, separated by
        // full-width commas.
        StringBuilder builder = new StringBuilder();
        if (AppState.dispatchInfo.getDriverText() != null && AppState.dispatchInfo.getDriverText().size() > 0) {
            builder.append(TaxiUtils.joinCannedMessages(AppState.dispatchInfo.getDriverText()));
        }
        long hailTime = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getLong("scheme_hail_time", 0L);
        if (AppState.dispatchInfo.getExtraMessageHail() != null && AppState.dispatchInfo.getExtraMessageHail().length() > 0 && System.currentTimeMillis() - hailTime <= 600000L) {
            if (builder.length() > 0) {
                builder.append("，");
            }
            builder.append(AppState.dispatchInfo.getExtraMessageHail());
        }
        if (TaxiApp.isCallcarApp()) {
            if (builder.length() > 0) {
                builder.append("，");
            }
            builder.append(AppState.dispatchInfo.getExtraMessageCallcar());
        }
    }

    public final void moveCameraTo(LatLng latLng) {
        if (googleMap != null && latLng != null) {
            // Zooms to 17 once GPS was turned on from this screen, and to 15 otherwise; null
            // points or a missing map are ignored.
            googleMap.animateCamera(CameraUpdates.newLatLngZoom(latLng, !gpsEnabled ? 15.0F : 17.0F));
        }
    }

    public final void startLocationUpdates() {
        // High-accuracy updates every 5000 ms, requested only with fine or coarse permission and
        // delivered on the main looper.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000L);
        createLocationCallback();
        // Either fine or coarse is enough to request updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }

    public final void stopLocationUpdates() {
        // Removes the callback created by the last createLocationCallback.
        locationClient.removeLocationUpdates(locationCallback);
    }

    public final void createLocationCallback() {
        // Moves the camera to the first non-null location and removes the updates there, so the
        // request yields one fix.
        locationCallback = new LocationUpdateCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        moveCameraTo(new LatLng(location.getLatitude(), location.getLongitude()));
                        stopLocationUpdates();
                    }
                }
            }
        };
    }

    public final void onLocationChanged(LatLng tempLatLng) {
        // presetOrigin takes precedence over the device location. Otherwise the camera moves to
        // the new point. When the camera centre is already under 5 m from it, the origin pin
        // stays; any larger gap hides the pin.
        if (presetOrigin != null) {
            moveCameraTo(presetOrigin.getLatLng());
            return;
        }
        moveCameraTo(tempLatLng);
        if (googleMap != null && googleMap.getCameraPosition() != null) {
            double distance = DefaultLocation.distanceBetween(tempLatLng, googleMap.getCameraPosition().target);
            if (distance >= 0 && distance < 5) {
                return;
            }
        }
        if (originMarker != null) originMarker.setVisible(false);
    }

    public final boolean isSameLatLng(LatLng latLng1, LatLng latLng2) {
        if (latLng1 == null || latLng2 == null) return false;
        // Compares coordinates truncated to millionths of a degree. Example: 25.0330001 and
        // 25.0330009 both become 25033000 and count as equal; a null on either side never matches.
        return (int) (latLng1.longitude * 1E6) == (int) (latLng2.longitude * 1E6) && (int) (latLng1.latitude * 1E6) == (int) (latLng2.latitude * 1E6);
    }

    public final void requestLocationSetup() {
        moveCameraToCurrentLocation();
        // The camera is positioned first. The GPS prompt then appears at most once per app run,
        // tracked by app.mapState.gpsDialogShown.
        if (!TaxiUtils.isLocationEnabled(GmapMainActivity.this) && !app.mapState.gpsDialogShown) {
            app.mapState.gpsDialogShown = true;
            showGpsDialog();
        }
    }

    public final void showGpsDialog() {
        DialogUtils.showGravityDialog(GmapMainActivity.this,
                getString(R.string.note),
                getString(R.string.map_main_gps_open_msg),
                -1,
                getString(R.string.map_main_gps_open),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The receiver is registered before the settings screen opens, so a
                        // provider change made there sets gpsEnabled; request code 0 brings the
                        // result back.
                        gpsRequested = true;
                        registerReceiver(gpsStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                    }
                },
                getString(R.string.map_main_gps_edit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The alternative opens PlaceActivity so the user can pick the pickup
                        // point by hand under request code 0.
                        Intent intent = new Intent(GmapMainActivity.this, PlaceActivity.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("point", AppState.dispatchInfo.getPoints());
                        extras.putInt("target", 0);
                        extras.putSerializable("disp_msg", AppState.dispatchInfo.getDriverText());
                        extras.putString("addr_desc", AppState.dispatchInfo.getExtraMessage());
                        intent.putExtras(extras);
                        startActivityForResult(intent, 0);
                    }
                });
    }

    public final void checkMPointBalance() {
        // A negative balance shows the member's purse message, with a button that opens the points
        // top-up screen with mode "0".
        if (mPointBalance.getBalance() < 0) {
            DialogUtils.showGravityDialog(this, getString(R.string.note), app.getMemberInfo().getPurseMinusMsg(), -1,
                    getString(R.string.mpoint_go), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(GmapMainActivity.this, ActivityPointAdd.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mode", "0");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
        }
    }

    public Bitmap viewToBitmap(View myView) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Lays the view out at the screen size and draws it into an ARGB_8888 bitmap sized by its
        // measured width and height.
        myView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        myView.measure(dm.widthPixels, dm.heightPixels);
        myView.layout(0, 0, dm.widthPixels, dm.heightPixels);
        myView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(myView.getMeasuredWidth(), myView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        myView.draw(canvas);
        return bitmap;
    }

    public void loadBookingStates() {
        // The count resets before the request. When the first list has entries, the alarm panel
        // shows, with the count badge invisible until loadBookingAlarmCount fills it. The second
        // query runs whatever the first returned.
        bookingCount = 0;
        new BookingListTask(app, new ResultCallback<ArrayList<ArrayList<BookingState>>>() {
            @Override
            public void onResult(ArrayList<ArrayList<BookingState>> lists) {
                if (lists != null && lists.size() > 0 && lists.get(0).size() > 0) {
                    bookingCount = lists.get(0).size();
                    bookingAlarmLayout.setVisibility(View.VISIBLE);
                    bookingAlarmCountLayout.setVisibility(View.INVISIBLE);
                }
                loadBookingAlarmCount();
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public final void loadBookingAlarmCount() {
        OrderStateTask bookingCountTask = new OrderStateTask(app, new ResultCallback<ArrayList<ArrayList<BookingState>>>() {
            @Override
            public void onResult(ArrayList<ArrayList<BookingState>> lists) {
                // The badge shows bookingCount plus the order states in the first list. Example: 2
                // bookings and 3 states show "5". Only a non-empty second list sets
                // showBookingAlarm.
                bookingAlarmCountLayout.setVisibility(View.VISIBLE);
                if (lists != null && lists.size() > 0 && lists.get(0) != null) {
                    if (lists.get(0).size() > 0) {
                        showBookingAlarm = true;
                        bookingAlarmLayout.setVisibility(View.VISIBLE);
                        bookingAlarmCountText.setText(String.valueOf(bookingCount + lists.get(0).size()));
                    } else {
                        bookingAlarmCountText.setText(String.valueOf(bookingCount));
                    }
                }
            }
        });
        bookingCountTask.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingCountTask.new QueryParams(getString(R.string.appTypeNew), app.getPhone()));
    }

    public final void fallbackToLastLocation() {
        // Reverse geocodes and rebuilds tabs for the last known device location; it does nothing
        // when there is none.
        if (DefaultLocation.getLastKnown(this) != null) {
            LatLng crntLatLng = new LatLng(DefaultLocation.getLastKnown(this).getLatitude(), DefaultLocation.getLastKnown(this).getLongitude());
            fetchAddressForLatLng(crntLatLng);
            updateTabs(crntLatLng);
        }
    }

    public final void checkForUpdates() {
        new UpdateAlertTask(app, new ResultCallback<UpdateAlert>() {
            @Override
            public void onResult(UpdateAlert alert) {
                // An alert with at least one button is stored and shown; otherwise the startup
                // popups run. The popups therefore appear only when no update alert does.
                if (alert != null && alert.getAlertButtonList() != null && alert.getAlertButtonList().size() > 0) {
                    app.setUpdateAlert(alert);
                    showUpdateAlert(app.getUpdateAlert());
                } else {
                    showStartupPopups();
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public final void showStartupPopups() {
        // Runs only under app names other than one specific name, and only when the launch intent
        // carried no extras. The popup ad is shown only when no current work is held, or the
        // current work has an empty id.
        if (!"中彰計程車".equals(getString(R.string.app_name)) && getIntent().getExtras() == null) {
            String presetLatitude = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
            String presetLongitude = getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
            // Without cached popup ads, the ads are fetched for the saved pickup or default
            // coordinates. The guide screen opens once, tracked by the is_show_guide preference.
            if (app.getAdCache().getPopupAds() == null) {
                AdvertisementFetchTask advertisementFetchTask = new AdvertisementFetchTask(app, GmapMainActivity.this, new ResultCallback<ArrayList<AdvertisementDatas>>() {
                    @Override
                    public void onResult(ArrayList<AdvertisementDatas> ads) {
                        // The popup ad opens only when there is no current work or the current
                        // work has an empty work id.
                        if (ads != null && ads.size() > 0 && (app.getCurrentWork() == null || app.getCurrentWork() != null && app.getCurrentWork().getWorkId()
                                .length() == 0)) {
                            app.getAdCache().setPopupAds(ads);
                            Intent advertisementIntent = new Intent(GmapMainActivity.this, AdPopupActivity.class);
                            startActivityForResult(advertisementIntent, 12);
                            adAdapter.pauseVideo();
                        }
                        if (app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getBoolean("is_show_guide", true)) {
                            app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
                                    .edit().putBoolean("is_show_guide", false).apply();
                            Intent guideIntent = new Intent(GmapMainActivity.this, ActivityLoginGuide.class);
                            startActivity(guideIntent);
                        }
                    }
                });
                advertisementFetchTask.executeOnExecutor(Executors.newSingleThreadExecutor(), advertisementFetchTask.new AdvertisementRequest("popup",
                        presetLatitude.length() <= 0 ? String.valueOf(DefaultLocation.getDefaultLatLng().latitude) : presetLatitude,
                        presetLongitude.length() <= 0 ? String.valueOf(DefaultLocation.getDefaultLatLng().longitude) : presetLongitude,
                        ""));
            } else {
                // With cached popup ads, the popup opens once per app run. A phone number not
                // starting with "0" and not yet email-confirmed goes to the profile page;
                // otherwise the guide may open once.
                if (!app.isPopupAdShown() && (app.getCurrentWork() == null || app.getCurrentWork() != null
                        && app.getCurrentWork().getWorkId().length() == 0)) {
                    Intent advertisementIntent = new Intent(GmapMainActivity.this, AdPopupActivity.class);
                    startActivityForResult(advertisementIntent, 12);
                    app.setPopupAdShown(true);
                    adAdapter.pauseVideo();
                }

                if (!app.getPhone().startsWith("0") && !app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
                        .getBoolean("first_register_email_confirm", false)) {
                    openPage(Page.PAGE_PROFILE, null, 3);
                } else if (app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getBoolean("is_show_guide", true)) {
                    app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
                            .edit().putBoolean("is_show_guide", false).apply();
                    Intent guideIntent = new Intent(GmapMainActivity.this, ActivityLoginGuide.class);
                    startActivity(guideIntent);
                }
            }
        }
    }

    public final void showUpdateAlert(UpdateAlert updateInfo) {
        ArrayList<DialogOption> options = new ArrayList<>();
        // Each alert button becomes a dialog option that opens its target URI when the target is
        // non-empty; a button without a target only closes the dialog.
        for (UpdateAlert.AlertButtonList button : updateInfo.getAlertButtonList()) {
            options.add(new DialogOption(button.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (button.getTarget() != null && button.getTarget().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(button.getTarget()));
                        startActivity(intent);
                    }
                }
            }));
        }

        DialogUtils.showAlert(this, getString(R.string.map_main_update_alert_title), updateInfo.getContent(), options.toArray());
    }

    public final void showUpdateDialog() {
        // Offers the store page or "later"; the title and text come from the app strings.
        DialogUtils.showGravityDialog(GmapMainActivity.this, app.getAppStrings().getAlertTitle(), app.getAppStrings().getAlertText(), -1, getString(R.string.map_main_update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.service_googleplay))));
            }
        }, getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public final void fetchAddressForLatLng(LatLng latLng) {
        // A running geocode is cancelled before the new one starts, and the address hint timer
        // restarts. On a result, nearby markers are drawn and the address goes through
        // setOriginAndRefresh.
        if (geocodeTask != null && geocodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            geocodeTask.cancel(true);
        }
        startAddressHintTimer();
        geocodeTask = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
            @Override
            public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                if (result != null) {
                    showNearbyMarkers(result.getNearbyResults());
                    setOriginAndRefresh(result.getAddress(), result.isFound());
                }
            }
        }, app.getMapSettings().getMapApiType());
        geocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
    }

    public final void showNearbyMarkers(ArrayList<NearbyResult> list) {
        // Removes only the last nearby marker, then geocodes each place id on its own thread and
        // adds a faint marker tagged with its Address. nearbyMarker ends up holding whichever
        // callback finished last.
        if (list != null) {
            if (nearbyMarker != null) {
                nearbyMarker.remove();
            }
            for (int i = 0; i < list.size(); i++) {
                new GeocodeTask(app, new ResultCallback<Address>() {
                    @Override
                    public void onResult(Address address) {
                        if (address != null) {
                            BitmapDescriptor locationIcon;
                            if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup")) {
                                if (address.getDph() != null && address.getDph().getFleetId() != null) {
                                    if (address.getDph().getFleetId().equals("B320")) {
                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_orange_marker);
                                    } else {
                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_blue_marker);
                                    }
                                } else {
                                    if (app.getLanguageCode().equals("zh-TW")) {
                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker);
                                    } else {
                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker_en);
                                    }
                                }
                            } else {
                                if (app.getLanguageCode().equals("zh-TW")) {
                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker);
                                } else {
                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker_en);
                                }
                            }
                            nearbyMarker = googleMap.addMarker(new MarkerOptions().position(address.getLatLng()).title(address.getName()).icon(locationIcon).alpha(0.5F).zIndex(0.9F));
                            nearbyMarker.setTag(address);
                        }
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(), list.get(i).getPlaceId());
            }
        }
    }

    public final void fetchNearbyForLatLng(LatLng latLng) {
        // The first nearby result is geocoded into the pickup. The rest become faint markers, and
        // the camera is framed on the first of them. An empty or null list resets the origin state
        // and removes the pickup pin and label. A null point does nothing.
        if (latLng != null) {
            new NearbyPlacesTask(app, new ResultCallback<ArrayList<NearbyResult>>() {
                @Override
                public void onResult(ArrayList<NearbyResult> list) {
                    if (list != null && list.size() != 0) {
                        if (nearbyMarker != null) {
                            nearbyMarker.remove();
                        }
                        // 第一筆作為上車點
                        new GeocodeTask(app, new ResultCallback<Address>() {
                            @Override
                            public void onResult(Address address) {
                                if (address != null) {
                                    showOriginAddress(address);
                                }
                            }
                        }).executeOnExecutor(Executors.newSingleThreadExecutor(), list.get(0).getPlaceId());
                        list.remove(0);
                        for (NearbyResult result : list) {
                            try {
                                new GeocodeTask(app, new ResultCallback<Address>() {
                                    @Override
                                    public void onResult(Address address) {
                                        if (address != null) {
                                            BitmapDescriptor locationIcon;
                                            if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup")) {
                                                if (address.getDph() != null && address.getDph().getFleetId() != null) {
                                                    if (address.getDph().getFleetId().equals("B320")) {
                                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_orange_marker);
                                                    } else {
                                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_origin_blue_marker);
                                                    }
                                                } else {
                                                    if (app.getLanguageCode().equals("zh-TW")) {
                                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker);
                                                    } else {
                                                        locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker_en);
                                                    }
                                                }
                                            } else {
                                                if (app.getLanguageCode().equals("zh-TW")) {
                                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker);
                                                } else {
                                                    locationIcon = MarkerIconFactory.fromResource(R.drawable.ic_nearby_marker_en);
                                                }
                                            }
                                            nearbyMarker = googleMap.addMarker(new MarkerOptions().position(address.getLatLng()).title(address.getName()).icon(locationIcon).alpha(0.5F).zIndex(0.9F));
                                            nearbyMarker.setTag(address);
                                        }
                                    }
                                }).executeOnExecutor(Executors.newSingleThreadExecutor(), result.getPlaceId());
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                        if (list.size() > 0) {
                            moveCameraToNearbyRoute(list);
                        }
                        return;
                    }
                    resetOriginState();
                    if (originMarker != null) {
                        originMarker.remove();
                    }
                    if (destinationMarker != null) {
                        destinationMarker.remove();
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
        }
    }
}
