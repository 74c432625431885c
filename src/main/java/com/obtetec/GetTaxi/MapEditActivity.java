/*
 * Lets the user choose an address on a map and hands it back to the calling screen as the result.
 * The map loads asynchronously: onCreate binds views and click listeners, then onMapReady reads
 * the intent extras and either shows a passed-in address or asks for the device location. When the
 * camera stops, a reverse geocode runs at the map centre; its result becomes the selected
 * destination or falls back to a nearby-places search, and extra places appear as half-transparent
 * markers. A bottom sheet offers home and company favorites, a favorites list and call history,
 * and choosing any of them finishes the screen at once. The shared flag followingLocation
 * separates camera moves made by code from moves made by the user, so a programmatic move does not
 * start a new search.
 */
package com.obtetec.GetTaxi;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.bean.NearbyResult;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.favorite.FavoriteNew;
import com.obtetec.GetTaxi.favorite.FavoritePlace;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.CameraUpdates;
import unnamed.CheckedWrapper;
import androidx.core.content.ContextCompat;
import unnamed.DefaultLocation;
import unnamed.DialogUtils;
import unnamed.ErrorLogger;
import unnamed.FailureListener;
import unnamed.FavoriteEditor;
import unnamed.FavoriteFetchTask;
import unnamed.GeocodeTask;
import unnamed.HistoryAdapter2;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.MapFragment;
import unnamed.MapMarker;
import unnamed.MapTileProvider;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import unnamed.MarkerIcons;
import unnamed.NearbyPlacesTask;
import unnamed.OnMapReadyListener;
import unnamed.Pair2;
import unnamed.ResultCallback;
import unnamed.SuccessListener;
import unnamed.TaxiUtils;
import unnamed.ViewModelHost;

/**
 * Receives camera start, move and idle callbacks and marker clicks from the map host; those
 * callbacks and the async tasks share the marker, address and flag fields below.
 */
public class MapEditActivity extends BaseTaxiActivity implements OnMapReadyListener, ViewModelHost.OnCameraMoveStartedListener, ViewModelHost.OnCameraIdleListener, ViewModelHost.OnCameraMoveListener, ViewModelHost.OnMarkerClickListener {
    public TextView addressText;
    public TextView companyAddressText;
    public TextView actionHintText;
    public BottomSheetBehavior bottomSheet;
    public ImageView centerImage;
    public MtaxiConstraintLayoutButton companyButton;
    public TextView titleText;
    public CoordinatorLayout containerLayout;
    public TextView companyTitleText;
    /**
     * Holds the latest reverse geocode. A running one is cancelled before a new one starts, or
     * when the user begins dragging, so stale results are less likely to arrive.
     */
    public ReverseGeocodeTask geocodeTask;
    /**
     * Black pin drawn as a map marker at the camera target once the camera stops. centerImage is
     * the floating overlay shown in its place while the map moves.
     */
    public MapMarker centerMarker;
    public ViewModelHost map;
    public MtaxiButton closeButton;
    public ClickableRecyclerView historyList;
    public LatLng lastLocation;
    public LocationClient locationClient;
    public ConstraintLayout mapLayout;
    public NestedScrollView slidePlaceScroll;
    public MapFragment mapFragment;
    public MtaxiConstraintLayoutButton homeButton;
    public MtaxiButton retargetButton;
    public MtaxiButton favoriteButton;
    public HistoryAdapter2 historyAdapter;
    public MtaxiButton homeChangeButton;
    public MtaxiButton companyChangeButton;
    public MarkerOptions markerOptions = new MarkerOptions();
    /**
     * The address the complete button returns. Only setDestination assigns it, and it stays null
     * until a destination has been set.
     */
    public Address selectedAddress;
    /**
     * Marker for the selected address, drawn at full opacity with z-index 1 so it sits above the
     * nearby markers at 0.9.
     */
    public MapMarker addressMarker;
    public MtaxiButton completeButton;

    // 是否觸發逆向查詢
    public boolean doReverseGeo;

    /**
     * False marks the next camera stop as caused by code: onCameraIdle then only redraws the pin
     * and sets this back to true, with no search.
     */
    public boolean followingLocation = true;
    /**
     * Every half-transparent nearby marker. clearMarkers removes them all from the map and empties
     * the list.
     */
    public ArrayList<MapMarker> nearbyMarkers = new ArrayList<>();
    /**
     * The most recently added nearby marker, which is also held in nearbyMarkers.
     */
    public MapMarker nearbyMarker;

    public BitmapDescriptor[] blinkIcons = new BitmapDescriptor[2];
    public int blinkIndex = 0;
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the activity.
     * stopBlinking clears everything queued on it.
     */
    public Handler handler = new Handler();
    public Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once there is no address marker, so the blink dies out
            // after the marker is cleared.
            if (addressMarker == null)
                return;
            addressMarker.setIcon(blinkIcons[blinkIndex]);
            // The index alternates 0, 1, 0, 1 and the runnable reposts itself every 1000 ms, so
            // the marker swaps between the two icons once a second.
            blinkIndex = (blinkIndex + 1) % 2;
            handler.postDelayed(this, 1000);
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 911, each granted entry re-runs the retarget click so the location
        // fetch can go ahead now; the first denied entry ends the loop.
        if (requestCode == 911) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    retargetButton.performClick();
                else
                    return;
            }
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any pending blink runnable so it does not keep running while the screen is not
        // visible.
        stopBlinking();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the sheet layout is recomputed on global layouts only while the
        // activity is in the foreground.
        slidePlaceScroll.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        slidePlaceScroll.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 comes from an address result (it is also used when opening location
        // settings), 1 from the favorites list, 2 from the home editor and 3 from the company
        // editor.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // confirmAddress moves the camera to the address and treats it as an exact
                        // match, so it becomes the destination without a nearby search.
                        Address target = (Address) data.getSerializableExtra("address");
                        if (target != null) {
                            confirmAddress(target);
                        }
                    }
                }
                break;

            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        FavoriteBean selectedFavorite = (FavoriteBean) data.getSerializableExtra("favorite");
                        // A favorite picked from the list is returned to the caller at once, which
                        // finishes this screen.
                        Address target = selectedFavorite.getAddress();
                        if (target != null) {
                            returnResult(target, null, null);
                        }
                    }
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) {
                    // After the editor reports success, the stored home favorite is read again and
                    // rebound, which also replaces the home button's click handler.
                    FavoriteBean homeFavorite = FavoriteBean.getHomeFavorite(this);
                    bindHomeFavorite(homeFavorite);
                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    FavoriteBean companyFavorite = FavoriteBean.getCompanyFavorite(this);
                    bindCompanyFavorite(companyFavorite);
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up the views, and bindClickListeners and
        // init both depend on those views.
        setContentView(R.layout.view_map_edit);

        bindViews();
        bindClickListeners();
        init();
    }

    @Override
    public boolean onMarkerClick(MapMarker marker) {
        if (marker.getTag() instanceof Address) {
            if(selectedAddress != null){
                BitmapDescriptor icon;
                // Icon rule: an airport-pickup page with a fleet id gets the orange marker for one
                // fleet id and blue for any other. Without a fleet id, or for other pages, zh-TW
                // gets the Chinese nearby icon and any other language code gets the English one.
                if (selectedAddress.getPageId() != null && selectedAddress.getPageId().equals("bookingairportpickup")) {
                    if (selectedAddress.getDph() != null && selectedAddress.getDph().getFleetId() != null) {
                        if (selectedAddress.getDph().getFleetId().equals("B320"))
                            icon = MarkerIcons.fromResource(R.drawable.ic_origin_orange_marker);
                        else
                            icon = MarkerIcons.fromResource(R.drawable.ic_origin_blue_marker);
                    } else {
                        if (app.getLanguageCode().equals("zh-TW")) {
                            icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                        }else{
                            icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                        }
                    }
                } else {
                    if (app.getLanguageCode().equals("zh-TW")) {
                        icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                    }else{
                        icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                    }
                }
                nearbyMarker = map.addMarker(new MarkerOptions().position(selectedAddress.getLatLng())
                        .icon(icon)
                        .alpha(0.5f)
                        .zIndex(0.9f));
                nearbyMarker.setTag(selectedAddress);
                nearbyMarkers.add(nearbyMarker);
                setDestination((Address) marker.getTag());
                marker.remove();
            }

        } else if (marker.getTag() instanceof NearbyResult) {
            NearbyResult data = (NearbyResult) marker.getTag();
            // A NearbyResult tag has no address yet, so its next URL is geocoded first. The marker
            // is removed even when the geocode returns null.
            new GeocodeTask(app, new ResultCallback<Address>() {
                @Override
                public void onResult(Address value) {
                    if (value != null) {
                        setDestination(value);
                    }
                    marker.remove();
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{data.getNextUrl()});
        }
        return true;
    }

    @Override
    public void onCameraMove() {
        // Makes the floating centre image fully visible while the user drags. showPinMarker hides
        // it again once the camera stops.
        centerImage.setAlpha(1);
    }

    @Override
    public void onMapReady(ViewModelHost googleMap) {
        map = googleMap;
        setupMap();
        int target = getIntent().getIntExtra("target", -1);
        if (target == 0) {
            titleText.setText(getString(R.string.address_map_edit_origin));
        } else {
            titleText.setText(getString(R.string.address_map_edit_destination));
        }
        Address address = (Address) getIntent().getSerializableExtra("address");
        // With a passed-in address the camera jumps with followingLocation false, so the idle that
        // follows does not search over the given destination. Without one, the retarget click
        // fetches the device location.
        if (address != null) {
            followingLocation = false;
            moveCameraUpdate(CameraUpdates.newLatLngZoom(address.getLatLng(), 17f));
            setDestination(address);
            showPinMarker();
        } else {
            retargetButton.performClick();
        }
        doReverseGeo = getIntent().getBooleanExtra("doReverseGeo", false);
        // Geocodes the passed address's position, hides the sheet, gives the map the full
        // container height and shows the action hint.
        if (doReverseGeo) {
            startGeocode(address.getLatLng());
            slidePlaceScroll.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = mapLayout.getLayoutParams();
            params.height = containerLayout.getHeight();
            mapLayout.setLayoutParams(params);
            actionHintText.setVisibility(View.VISIBLE);
        }

        map.setOnMapClickListener(new ViewModelHost.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // A tap on empty map collapses the bottom sheet.
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        map.setOnMarkerClickListener(this);
    }

    /**
     * Removes the address marker, the pin and every nearby marker. addressMarker is not nulled
     * here, so searchAt and confirmAddress set it to null after calling this.
     */
    public final void clearMarkers() {
        if (addressMarker != null) {
            addressMarker.remove();
        }
        if (centerMarker != null)
            centerMarker.remove();
        for (MapMarker marker : nearbyMarkers)
            marker.remove();
        nearbyMarkers.clear();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        clearPinMarker();
        if (!followingLocation)
            return;

        if (geocodeTask != null && geocodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            geocodeTask.cancel(true);
        }
        addressText.setText(R.string.map_main_address_searching);
        centerImage.setAlpha(1f);
    }

    public final void showPinMarker() {
        // Swaps the floating overlay for a real marker at the camera target, so the pin stays
        // fixed to that map position while the sheet or map is touched.
        centerImage.setAlpha(0.0f);
        clearPinMarker();
        centerMarker = map.addMarker(
                new MarkerOptions()
                        .position(map.getCameraPosition().target)
                        .icon(MarkerIcons.fromResource(R.drawable.ic_pin_black)));
    }

    public final void clearPinMarker() {
        if (centerMarker != null)
            centerMarker.remove();
    }

    @Override
    public void onCameraIdle() {
        if (!followingLocation) {
            showPinMarker();
            followingLocation = true;
            return;
        }

        map.stopAnimation();
        searchAt(map.getCameraPosition().target);
        showPinMarker();
    }

    /**
     * Clears the flag before moving the camera so the idle that follows does not search; the
     * search is started directly here instead. A fix less than 5 away (by
     * DefaultLocation.distance) from the selected address skips the search. A negative distance is
     * not counted as near.
     */
    public final void onLocationReceived(LatLng target) {
        followingLocation = false;
        moveCameraUpdate(CameraUpdates.newLatLngZoom(target, 17f));
        if (selectedAddress != null) {
            double distance = DefaultLocation.distance(target, selectedAddress.getLatLng());
            if (distance >= 0f && distance < 5f)
                return;
        }
        searchAt(target);
    }

    /**
     * Null results are ignored. Nearby markers are drawn first, and then the address is either set
     * as the destination or sent to a nearby search.
     */
    public ResultCallback<ReverseGeocodeTask.GeocodeResult> reverseGeoCallback = new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
        @Override
        public void onResult(ReverseGeocodeTask.GeocodeResult result) {
            if (result != null) {
                showNearbyMarkers(result.getNearbyResults());
                showAddressOnMapOrSearch(result.getAddress(), result.isFound());
            }
        }
    };

    /**
     * A null location means no fix is available, and the camera stays where it is.
     */
    public SuccessListener<Location> locationListener = new SuccessListener<Location>() {
        @Override
        public void onSuccess(Location value) {
            if (value != null) {
                onLocationReceived(DefaultLocation.toLatLng(value));
                lastLocation = new LatLng(value.getLatitude(), value.getLongitude());
            }
        }
    };
    public FailureListener locationFailureListener = new FailureListener() {
        @Override
        public void onFailure(Exception e) {
            ErrorLogger.log(e);
            // On failure the error is logged and the camera moves to the default position, so the
            // screen still has somewhere to search.
            onLocationReceived(DefaultLocation.getDefaultLatLng());
        }
    };

    /**
     * Markers are cleared only once the map exists, but the address marker reference is dropped
     * either way before the new reverse geocode starts.
     */
    public final void searchAt(LatLng center) {
        if (map != null) {
            clearMarkers();
        }
        addressMarker = null;
        startGeocode(center);
    }

    /**
     * Keeps at most one reverse geocode running. Each task gets its own single-thread executor, so
     * it starts at once instead of queueing behind other tasks.
     */
    public final void startGeocode(LatLng center) {
        if (geocodeTask != null && geocodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            geocodeTask.cancel(true);
        }
        geocodeTask = new ReverseGeocodeTask(app, reverseGeoCallback, app.getMapSettings().getMapApiType());
        geocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), center);
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateSheetLayout();
        }
    };
    public TextView homeTitleText;
    public TextView homeAddressText;

    /**
     * The peek height is the bottom of the favorites button plus the height of the first history
     * row when one exists and is laid out. With more than 3 history items the sheet takes 75% of
     * the container, otherwise just that header. The map fills the rest. Example: container 1600,
     * button bottom 400, first row 120 gives peek 520; with 5 items the sheet is 1200; the map is
     * 1080.
     */
    public final void updateSheetLayout() {
        if (doReverseGeo) {
            return;
        }
        // Layout bottom sheet
        int headerHeight = favoriteButton.getBottom();
        if (historyAdapter != null) {
            // The loop runs only for i = 0, so at most one history row is added to the header
            // height.
            for (int i = 0; i < 1; i++) {
                if (i >= historyAdapter.getItemCount())
                    break;
                View child = historyList.getChildAt(i);
                if (child != null)
                    headerHeight += child.getHeight();
            }
        }
        bottomSheet.setPeekHeight(headerHeight);

        ViewGroup.LayoutParams sheetParams = slidePlaceScroll.getLayoutParams();
        int sheetHeight = historyAdapter.getItemCount() > 3 ? (int) (containerLayout.getHeight() * 0.75) : headerHeight;
        // Heights already in place are not set again: setting one lays the screen out again, and
        // that layout calls this again.
        if (sheetParams.height == sheetHeight && mapLayout.getLayoutParams().height == containerLayout.getHeight() - headerHeight) {
            return;
        }
        sheetParams.height = sheetHeight;
        slidePlaceScroll.setLayoutParams(sheetParams);
        ViewGroup.LayoutParams mapParams = mapLayout.getLayoutParams();
        mapParams.height = containerLayout.getHeight() - headerHeight;
        mapLayout.setLayoutParams(mapParams);
    }

    public final void init() {
        // Initializes Maps before any map objects are used. The fragment is added and the map
        // requested asynchronously, so map stays null until onMapReady runs.
        MapsInitializer.initialize(getApplicationContext());
        locationClient = LocationProviders.create(this);
        setupMapFragment();
        mapFragment.getMapAsync(this);
        loadFavorites();
        loadHistory();


        // Setup containers
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateSheetLayout();
                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Replaces whatever is in map_container with a new map fragment. The commit is asynchronous,
     * and getMapAsync later delivers the map to onMapReady.
     */
    public final void setupMapFragment() {
        FragmentManager manager = getSupportFragmentManager();
        mapFragment = MapFragment.newInstance();
        manager.beginTransaction()
                .replace(R.id.map_container, mapFragment)
                .commit();
    }

    /**
     * Runs each time the map becomes ready. It registers this activity for camera events, sets the
     * my-location layer from the permission state, limits zoom to 5 through 20, and allows
     * scrolling and zoom controls while turning tilt, rotate, the toolbar, the location button,
     * the compass and the indoor picker off.
     */
    public final void setupMap() {
        // Styling
        // 地圖樣式
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));
        // Observers
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraMoveListener(this);
        map.setOnCameraIdleListener(this);

        // My location
        updateMyLocation();

        // Zoom
        // 縮放
        map.setMaxZoomPreference(20);
        map.setMinZoomPreference(5);

        // UI Settings
        UiSettings ui = map.getUiSettings();
        ui.setZoomControlsEnabled(true);
        ui.setScrollGesturesEnabled(true);
        ui.setTiltGesturesEnabled(false);
        ui.setRotateGesturesEnabled(false);
        ui.setMapToolbarEnabled(false);
        ui.setMyLocationButtonEnabled(false);
        ui.setCompassEnabled(false);
        ui.setIndoorLevelPickerEnabled(false);

        // In the non-Google call-car mode, map type 0 is set and tiles come from MapTileProvider
        // through a tile overlay.
        if (TaxiApp.usesNonGoogleCallcar()) {
            map.setMapType(0);
            TileOverlayOptions opt = new TileOverlayOptions()
                    .tileProvider(new MapTileProvider());

            map.addTileOverlay(opt);
        }
    }


    public final void stopBlinking() {
        // Clean up handler operations
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing until the map has a camera. A null address, a missing position, or a result
     * that is neither exact nor has a house number leads to a nearby search at the camera centre.
     * An exact match becomes the destination. A non-exact address with a number becomes the
     * destination if it is within 300 of the centre; otherwise the search moves near the address.
     * Example: a non-exact "12" found 450 away leads to searchNearby at its position.
     */
    public final void showAddressOnMapOrSearch(Address address, boolean exactMatch) {
        if (map != null && map.getCameraPosition() != null) {
            if (address == null || address.getLatLng() == null || !(exactMatch || address.getNumber().length() > 0)) {
                searchNearby(map.getCameraPosition().target);//預設搜尋附近景點
            } else {
                if (exactMatch) {
                    setDestination(address);
                } else {
                    //設置範圍限制
                    if (DefaultLocation.distance(map.getCameraPosition().target, address.getLatLng()) <= 300) {
                        setDestination(address);
                    } else {
                        searchNearby(address.getLatLng());
                    }
                }
            }
        }
    }

    /**
     * Uses the same icon rule as nearby markers but with the origin icons. The marker is drawn
     * only when the map exists, while selectedAddress and the address text are always updated
     * before the zoom check.
     */
    public final void setDestination(final Address selection) {
        BitmapDescriptor icon;
        if (addressMarker != null) {
            addressMarker.remove();
            addressMarker = null;
        }

        if (map != null) {
            if (selection.getPageId() != null && selection.getPageId().equals("bookingairportpickup")) {
                if (selection.getDph() != null && selection.getDph().getFleetId() != null) {
                    if (selection.getDph().getFleetId().equals("B320"))
                        icon = MarkerIcons.fromResource(R.drawable.ic_origin_orange_marker);
                    else
                        icon = MarkerIcons.fromResource(R.drawable.ic_origin_blue_marker);
                } else {
                    if (app.getLanguageCode().equals("zh-TW")) {
                        icon = MarkerIcons.fromResource(R.drawable.ic_origin_marker);
                    } else {
                        icon = MarkerIcons.fromResource(R.drawable.ic_origin_marker_en);
                    }
                }
            } else {
                if (app.getLanguageCode().equals("zh-TW")) {
                    icon = MarkerIcons.fromResource(R.drawable.ic_origin_marker);
                } else {
                    icon = MarkerIcons.fromResource(R.drawable.ic_origin_marker_en);
                }
            }
            addressMarker = map.addMarker(new MarkerOptions().position(selection.getLatLng())
                    .icon(icon)
                    .zIndex(1f));
        }

        selectedAddress = selection;

        addressText.setText(selection.getFullAddress());

        zoomToAddress(selection);
    }

    /**
     * The map must be ready, because this reads the camera. When the target is farther than 0.6 ×
     * getSearchRadius from the centre, the camera fits the target and its mirror point through the
     * current centre, keeping the centre fixed. Example: centre (25.00, 121.50) and target (25.02,
     * 121.53) give a mirror of (24.98, 121.47). The marker drawable's height is used as padding.
     */
    public final void zoomToAddress(Address target) {
        // Limit search bounds
        double limitBounds = 0.6 * getSearchRadius();
        if (DefaultLocation.distance(map.getCameraPosition().target, target.getLatLng()) > limitBounds) {
            LatLng origin = map.getCameraPosition().target;
            LatLng inverse = new LatLng(origin.latitude - (target.getLatLng().latitude - origin.latitude), origin.longitude - (target.getLatLng().longitude - origin.longitude));
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(target.getLatLng());
            builder.include(inverse);
            int height = getResources().getDrawable(R.drawable.ic_origin_marker_map).getIntrinsicHeight();
            CheckedWrapper checkedUpdate = CameraUpdates.newLatLngBounds(builder.build(), height);
            // Clearing the flag makes the idle after the animation only redraw the pin, with no
            // new search.
            followingLocation = false;
            animateCamera(checkedUpdate);
        }
    }

    /**
     * Same mirror-point fit as zoomToAddress, but the bounds take in every result beyond the limit
     * together with its mirror. The camera moves only if at least one result was that far away.
     */
    public final void zoomToNearby(ArrayList<NearbyResult> target) {
        // Limit search bounds
        double limitBounds = 0.6 * getSearchRadius();
        LatLng inverse;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean isUpdate = false;
        for (NearbyResult result : target) {
            if (DefaultLocation.distance(map.getCameraPosition().target, result.getLocation()) > limitBounds) {
                LatLng origin = map.getCameraPosition().target;
                inverse = new LatLng(origin.latitude - (result.getLocation().latitude - origin.latitude), origin.longitude - (result.getLocation().longitude - origin.longitude));
                builder.include(result.getLocation());
                builder.include(inverse);
                isUpdate = true;
            }
        }
        if (isUpdate) {
            int height = getResources().getDrawable(R.drawable.ic_confirm_origin).getIntrinsicHeight();
            CheckedWrapper checkedUpdate = CameraUpdates.newLatLngBounds(builder.build(), height);
            followingLocation = false;
            animateCamera(checkedUpdate);
        }

    }

    /**
     * Clears the old markers, jumps to the address at zoom 17 with the flag cleared, and passes it
     * on as an exact match so it becomes the destination.
     */
    public final void confirmAddress(Address target) {
        clearMarkers();
        addressMarker = null;
        followingLocation = false;
        moveCameraUpdate(CameraUpdates.newLatLngZoom(target.getLatLng(), 17f));
        showAddressOnMapOrSearch(target, true);
    }


    /**
     * Does nothing before the map is ready. setupMap calls it once the map exists.
     */
    public final void updateMyLocation() {
        if (map == null)
            return;
        if (hasLocationPermission()) {
            map.setMyLocationEnabled(true);
        } else {
            map.setMyLocationEnabled(false);
        }
    }

    /**
     * On API 24 and above the move is skipped entirely in multi-window mode and any exception is
     * ignored. Older versions move directly. The flag a caller cleared stays cleared until the
     * next idle.
     */
    public final void moveCameraUpdate(CheckedWrapper target) {
        if (map == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                try {
                    map.moveCamera(target);
                } catch (Exception ignored) {
                }
            }
        } else {
            map.moveCamera(target);
        }
    }

    public final void animateCamera(CheckedWrapper target) {
        if (map == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                try {
                    map.animateCamera(target);
                } catch (Exception ignored) {
                }
            }
        } else {
            map.animateCamera(target);
        }
    }

    /**
     * Puts the address under "address" and adds "disp_msg" and "addr_desc" only when they are
     * non-null, then finishes with RESULT_OK.
     */
    public final void returnResult(Address target, HashMap<String, DriverCannedMsg> messages, String addressDesc) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", target);
        if (messages != null) {
            bundle.putSerializable("disp_msg", messages);
        }
        if (addressDesc != null) {
            bundle.putString("addr_desc", addressDesc);
        }
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The locally stored home favorite is used first. Otherwise the server is asked once: the
     * shared-preferences flag is set after any non-null reply, even an empty one, so later opens
     * do not fetch again. The first result is bound and saved locally with begin, set and commit.
     * The company favorite follows the same steps below.
     */
    public final void loadFavorites() {
        FavoriteBean homeFavorite = FavoriteBean.getHomeFavorite(MapEditActivity.this);
        if (homeFavorite != null) {
            bindHomeFavorite(homeFavorite);
        } else if (!getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("is_get_home_favorite", false)) {
            new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> results) {
                    if (results != null) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_home_favorite", true).apply();
                        if (results.size() > 0) {
                            FavoriteBean local = results.get(0);
                            bindHomeFavorite(local);
                            FavoriteEditor editor = new FavoriteEditor(MapEditActivity.this);
                            editor.begin();
                            editor.set(local.getName(), local.getAddress());
                            editor.commit();
                        }
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "home");
        }

        FavoriteBean companyFavorite = FavoriteBean.getCompanyFavorite(MapEditActivity.this);
        if (companyFavorite != null) {
            bindCompanyFavorite(companyFavorite);
        } else if (!getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("is_get_company_favorite", false)) {
            new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> results) {
                    if (results != null) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_company_favorite", true).apply();
                        if (results.size() > 0) {
                            FavoriteBean company = results.get(0);
                            bindCompanyFavorite(company);
                            FavoriteEditor editor = new FavoriteEditor(MapEditActivity.this);
                            editor.begin();
                            editor.set(company.getName(), company.getAddress());
                            editor.commit();
                        }
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), "company");
        }
    }

    public final void bindHomeFavorite(final FavoriteBean favorite) {
        // Binding happens only when isGuest() is false. The click handlers in
        // bindClickListeners use the same check to show the login prompt.
        if (!app.getAppStrings().isGuest()) {
            if (favorite != null) {
                homeTitleText.setText(favorite.getName());
                homeAddressText.setText(favorite.getAddress().getFullAddress());
                homeAddressText.setVisibility(View.VISIBLE);
                homeChangeButton.setVisibility(View.VISIBLE);
                // Replaces the handler set in bindClickListeners: once a favorite is bound,
                // tapping home returns it. Editing moves to the change button, and its result
                // (code 2) rebinds the favorite.
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnResult(favorite.getAddress(), null, null);
                    }
                });
                homeChangeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MapEditActivity.this, FavoriteNew.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("target", 1);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 2);
                    }
                });
            }
        }
    }

    /**
     * Mirror of bindHomeFavorite for the company slot, opening the editor with target 2 and
     * request code 3.
     */
    public final void bindCompanyFavorite(final FavoriteBean favorite) {
        if (!app.getAppStrings().isGuest()) {
            if (favorite != null) {
                companyTitleText.setText(favorite.getName());
                companyAddressText.setText(favorite.getAddress().getFullAddress());
                companyAddressText.setVisibility(View.VISIBLE);
                companyChangeButton.setVisibility(View.VISIBLE);
                companyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnResult(favorite.getAddress(), null, null);
                    }
                });
                companyChangeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MapEditActivity.this, FavoriteNew.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("target", 2);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 3);
                    }
                });
            }
        }
    }

    /**
     * Stored addresses are used when that list is non-empty; otherwise call history is used. Each
     * entry holds an address, canned-message names joined by full-width commas, and a description.
     */
    public final void loadHistory() {
        ArrayList<Pair2<Address, String, String>> historyAddresses;

        //無最新版叫車清單時，則取呼叫服務叫車紀錄
        if (History.collectStoredAddresses(this, this.app) != null && History.collectStoredAddresses(this, this.app).size() > 0) {
            historyAddresses = History.collectStoredAddresses(this, this.app);
        } else {
            historyAddresses = History.collectHistoryAddresses(this, this.app);
        }
        historyAdapter = new HistoryAdapter2(MapEditActivity.this, historyAddresses);
        historyList.setAdapter(historyAdapter);
    }

    public final void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If GPS is off, a dialog offers the location settings screen (request code 0). Otherwise,
        // either fine or coarse permission is enough to fetch the last location, and without both
        // the permission is requested; its result returns through onRequestPermissionsResult with
        // code 911.
        retargetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TaxiUtils.isGpsEnabled(MapEditActivity.this)) {
                    DialogUtils.showGravityDialog(MapEditActivity.this, getString(R.string.note), getString(R.string.gps_is_not_connected_msg), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                        }
                    }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    if (ContextCompat.checkSelfPermission(MapEditActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(MapEditActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationClient.getLastLocation().addOnSuccessListener(locationListener).addOnFailureListener(locationFailureListener);
                    } else {
                        requestLocationPermission();
                    }
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login prompt. Others open the editor with target 1 and request
                // code 2, until bindHomeFavorite replaces this handler.
                if (app.getAppStrings().isGuest()) {
                    TaxiUtils.showLoginRequired(MapEditActivity.this, false);
                } else {
                    Intent intent = new Intent(MapEditActivity.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
            }
        });

        companyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getAppStrings().isGuest()) {
                    TaxiUtils.showLoginRequired(MapEditActivity.this, false);
                } else {
                    Intent intent = new Intent(MapEditActivity.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                }
            }
        });

        // Opens the favorites list in mode 1, and its pick returns through request code 1.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getAppStrings().isGuest()) {
                    TaxiUtils.showLoginRequired(MapEditActivity.this, false);
                } else {
                    Intent intent = new Intent(MapEditActivity.this, FavoritePlace.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });

        historyList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                Pair2<Address, String, String> target = historyAdapter.getItem(position);
                // Splits the stored names on the full-width comma and keeps the app's canned
                // messages whose names match, keyed by canned id. Example: "A，B" selects the
                // messages named A or B. If the app has no canned messages, an empty map is still
                // returned.
                ArrayList<String> cannedNames = new ArrayList<>(Arrays.asList(target.getSecond().split("，")));
                HashMap<String, DriverCannedMsg> dispMap = new HashMap<>(cannedNames.size());
                if (app.cardState.cannedMessages != null) {
                    for (DriverCannedMsg cannedMsg : app.cardState.cannedMessages) {
                        if (cannedNames.contains(cannedMsg.getCannedName())) {
                            dispMap.put(cannedMsg.getCannedId(), cannedMsg);
                        }
                    }
                }
                returnResult(target.getFirst(), dispMap, target.getThird());
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns whatever setDestination last chose, which is null if no destination has
                // been set yet.
                returnResult(selectedAddress, null, null);
            }
        });
    }



    /**
     * Must run after setContentView. The bottom sheet behaviour is taken from the place scroll
     * view, so that view has to be a child of the CoordinatorLayout.
     */
    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        titleText = findViewById(R.id.title);
        completeButton = findViewById(R.id.btn_complete);
        addressText = findViewById(R.id.text_address);

        containerLayout = findViewById(R.id.view_container);
        mapLayout = findViewById(R.id.view_map);
        slidePlaceScroll = findViewById(R.id.slide_place);
        bottomSheet = BottomSheetBehavior.from(slidePlaceScroll);

        retargetButton = findViewById(R.id.btn_retarget);
        centerImage = findViewById(R.id.img_center);
        homeButton = findViewById(R.id.btn_home);
        homeTitleText = findViewById(R.id.text_home_title);
        homeAddressText = findViewById(R.id.text_home_address);
        homeChangeButton = findViewById(R.id.btn_home_change);
        companyButton = findViewById(R.id.btn_company);
        companyTitleText = findViewById(R.id.text_company_title);
        companyAddressText = findViewById(R.id.text_company_address);
        companyChangeButton = findViewById(R.id.btn_company_change);
        favoriteButton = findViewById(R.id.btn_favorite);
        historyList = findViewById(R.id.list_history);
        actionHintText = findViewById(R.id.text_action_hint);
    }


    /**
     * Distance from the camera centre to the visible region's far-right corner, truncated to an
     * int, which is roughly half the screen diagonal in map distance. It returns 0 when the camera
     * has no target.
     */
    public final int getSearchRadius() {
        LatLng target = map.getCameraPosition().target;
        if (target == null)
            return 0;
        return (int) DefaultLocation.distance(map.getProjection().getVisibleRegion().farRight, target);
    }

    /**
     * After the nearby search, a non-empty result replaces the last nearby marker: the first place
     * is geocoded into the destination, and each remaining place into a half-transparent marker. A
     * null or empty result removes the address marker instead.
     */
    public final void searchNearby(LatLng center) {
        if (center != null) {
            new NearbyPlacesTask(app, new ResultCallback<ArrayList<NearbyResult>>() {
                @Override
                public void onResult(ArrayList<NearbyResult> value) {
                    if (value != null && value.size() != 0) {

                        if (nearbyMarker != null) {
                            nearbyMarker.remove();
                        }
                        new GeocodeTask(app, new ResultCallback<Address>() {
                            @Override
                            public void onResult(Address value) {
                                if (value != null) {
                                    setDestination(value);
                                }
                            }
                        }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{value.get(0).getNextUrl()});
                        // The first entry is removed after its task starts, so the marker loop and
                        // zoomToNearby cover only the other places, not the destination.
                        value.remove(0);

                        for (NearbyResult result : value) {
                            try {
                                new GeocodeTask(app, new ResultCallback<Address>() {
                                    @Override
                                    public void onResult(Address address) {
                                        if (address != null) {
                                            BitmapDescriptor icon;
                                            if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup")) {
                                                if (address.getDph() != null && address.getDph().getFleetId() != null) {
                                                    if (address.getDph().getFleetId().equals("B320"))
                                                        icon = MarkerIcons.fromResource(R.drawable.ic_origin_orange_marker);
                                                    else
                                                        icon = MarkerIcons.fromResource(R.drawable.ic_origin_blue_marker);
                                                } else {
                                                    if (app.getLanguageCode().equals("zh-TW")) {
                                                        icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                                                    } else {
                                                        icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                                                    }
                                                }
                                            } else {
                                                if (app.getLanguageCode().equals("zh-TW")) {
                                                    icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                                                } else {
                                                    icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                                                }
                                            }
                                            nearbyMarker = map.addMarker(new MarkerOptions().position(address.getLatLng())
                                                    .title(address.getFullAddress())
                                                    .icon(icon)
                                                    .alpha(0.5f)
                                                    .zIndex(0.9f));
                                            nearbyMarker.setTag(address);
                                            nearbyMarkers.add(nearbyMarker);
                                        }
                                    }
                                }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{result.getNextUrl()});
                            } catch (Exception er) {
                                ErrorLogger.log(er);
                            }
                        }

                        zoomToNearby(value);
                    } else {
                        if(addressMarker != null){
                            addressMarker.remove();
                        }
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), new LatLng[]{center});
        }
    }

    /**
     * A null list is ignored. Each place is geocoded on its own executor and drawn when its result
     * arrives, so markers can appear in any order. Unlike searchNearby, none of them becomes the
     * destination.
     */
    public final void showNearbyMarkers(ArrayList<NearbyResult> addresses) {
        if (addresses == null)
            return;
        if (nearbyMarker != null) {
            nearbyMarker.remove();
        }

        for (int i = 0; i < addresses.size(); i++) {
            new GeocodeTask(app, new ResultCallback<Address>() {
                @Override
                public void onResult(Address address) {
                    if (address != null) {
                        BitmapDescriptor icon;
                        if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup")) {
                            if (address.getDph() != null && address.getDph().getFleetId() != null) {
                                if (address.getDph().getFleetId().equals("B320"))
                                    icon = MarkerIcons.fromResource(R.drawable.ic_origin_orange_marker);
                                else
                                    icon = MarkerIcons.fromResource(R.drawable.ic_origin_blue_marker);
                            } else {
                                if (app.getLanguageCode().equals("zh-TW")) {
                                    icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                                } else {
                                    icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                                }
                            }
                        } else {
                            if (app.getLanguageCode().equals("zh-TW")) {
                                icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                            } else {
                                icon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                            }
                        }
                        nearbyMarker = map.addMarker(new MarkerOptions().position(address.getLatLng())
                                .title(address.getFullAddress())
                                .icon(icon)
                                .alpha(0.5f)
                                .zIndex(0.9f));
                        nearbyMarker.setTag(address);
                        nearbyMarkers.add(nearbyMarker);
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{addresses.get(i).getNextUrl()});
        }
    }
}
