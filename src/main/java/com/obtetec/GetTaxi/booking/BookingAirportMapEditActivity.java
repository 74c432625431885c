/*
 * Lets the user pick a pickup point near an airport on a map and returns it to the caller as
 * element 0 of a "point" list. The map arrives asynchronously; its ready callback reads the
 * incoming list, or falls back to the first airport, and animates the camera there. When the
 * camera settles with followLocation set, the centre is reverse geocoded. That result picks the
 * nearest airport, loads nearby candidates split into B330, B320 and other lists, and shows them
 * in a tab bar and option wheel. Every path that chooses an address ends in selectAddress, which
 * redraws the markers and writes points[0].
 */
package com.obtetec.GetTaxi.booking;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.NearbyResult;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import com.google.android.gms.maps.model.BitmapDescriptor;
import unnamed.CameraUpdates;
import unnamed.CheckedWrapper;
import androidx.core.content.ContextCompat;
import unnamed.DefaultLocation;
import unnamed.DialogUtils;
import unnamed.ErrorLogger;
import unnamed.FailureListener;
import unnamed.GeocodeTask;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.MapFragment;
import unnamed.MapReadyListener;
import unnamed.MapTileProvider;
import unnamed.MapMarker;
import unnamed.MarkerIcons;
import unnamed.NearbyPlacesTask;
import unnamed.OptionSelectListener;
import unnamed.ResultCallback;
import unnamed.SuccessListener;
import unnamed.TaxiUtils;
import com.google.android.gms.maps.UiSettings;
import unnamed.ViewModelHost;
import unnamed.AddressAdapter2;

/**
 * Implements the map listener interfaces itself, so setupMap can register this activity for marker
 * clicks and for camera start, move and idle events.
 */
public class BookingAirportMapEditActivity extends BaseTaxiActivity implements ViewModelHost.OnCameraIdleListener, ViewModelHost.OnCameraMoveListener, ViewModelHost.OnCameraMoveStartedListener, ViewModelHost.OnMarkerClickListener {
    private MapFragment mapFragment;
    private ViewModelHost map;
    /**
     * Holds the marker whose icon is the bitmap drawn by createMarkerBitmap. Its tag is the
     * full-address String, which onMarkerClick uses to tell it apart from the nearby markers.
     */
    private MapMarker originMarker;//起點
    /**
     * Holds the most recently added nearby-candidate marker. Its tag is an Address, so clicking it
     * selects that address.
     */
    private MapMarker nearbyMarker;//起點搜尋附近結果
    /**
     * Black pin drawn at the camera target when the camera settles; while it is shown, the centre
     * crosshair image has alpha 0.
     */
    private MapMarker centerMarker;//起點的準星結果
    /**
     * Icon-only marker at the selected address, drawn at z-index 1 together with originMarker.
     */
    private MapMarker pickupMarker;//準星標記的地址結果
    /**
     * Point the last airport search ran from. sortAddresses orders candidates by their distance to
     * it, so it must be set before results are sorted.
     */
    private LatLng searchCenter;
    /**
     * Latest reverse geocode of the camera centre. A running one is cancelled before a new lookup
     * starts, and when a camera move starts while followLocation is set.
     */
    private ReverseGeocodeTask reverseTask;
    /**
     * True when the next camera idle should reverse geocode the centre. Code that moves the camera
     * and does its own lookup clears it; onCameraIdle then skips one lookup and sets it again.
     */
    private boolean followLocation = true;
    private boolean locationPending = false;
    /**
     * Set from whether the last reverse geocode returned any nearby results. selectAddress shows
     * the picker and indicator only when this and the address's visible flag are both true.
     */
    private boolean pickerEnabled = false;
    /**
     * Set by selectAddress once markers are placed. While it is set, switching tabs refreshes the
     * wheel but neither moves the camera nor selects another address.
     */
    private boolean pinnedOnMap = false;
    private MtaxiButton closeButton;
    private MtaxiButton completeButton;
    private MtaxiButton retargetButton;
    private ImageView centerImage;
    private ConstraintLayout contentLayout;
    private ConstraintLayout mapLayout;
    private ConstraintLayout pickerLayout;
    private OptionWheelLayout wheelLayout;
    private ImageView indicatorImage;
    private MtaxiButton guideButton;
    private LocationClient locationClient;
    private ClickableRecyclerView airportRecycler;
    private AddressAdapter2 adapter;
    /**
     * Rebuilt only from non-empty names, so it can hold fewer entries than the candidate list it
     * came from.
     */
    private ArrayList<String> keywords = new ArrayList<>();//附近地圖中的字串陣列
    private TabLayout tabLayout;
    /**
     * List handed back to the caller under "point". selectAddress overwrites element 0, so the
     * list must hold at least one element before any selection.
     */
    private ArrayList<Address> points;//點的陣列
    private Address selectedAddress; //紀錄被選到的字串做定義
    private ArrayList<Address> nearbyAddresses = new ArrayList<>();
    /**
     * Candidates split by fleet id in classifyAddresses. The lists are cleared and refilled in
     * place, so the tab and wheel listeners always read their current content.
     */
    private ArrayList<Address> b330Addresses = new ArrayList<>();
    private ArrayList<Address> b320Addresses = new ArrayList<>();
    private ArrayList<Address> otherAddresses = new ArrayList<>();
    /**
     * Saved wheel position for each tab. Item clicks and updateWheelData reset them to 2, 0 and 0;
     * the B330 value is clamped to the list size when its tab is shown.
     */
    private int b330Index, b320Index, otherIndex;
    /**
     * Fixed search centres used by searchAirportAddresses for adapter positions 0, 1 and 2, in
     * place of that adapter item's own location.
     */
    private LatLng terminal1 = new LatLng(25.0857925, 121.2388692);
    private LatLng terminal2 = new LatLng(25.0777622, 121.224555);
    private LatLng terminal3 = new LatLng(25.06328624287691, 121.55169627101304);

    /**
     * Keyed by adapter position. selectNearestAddress reuses an entry only while its first address
     * lies less than 1000 from that airport item.
     */
    private HashMap<Integer, ArrayList<Address>> cachedAddresses = new HashMap<>(); //快取不同地址的結果

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before listeners and listeners before init, because init's adapter and
        // map callbacks use both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_booking_airport_map);
        bindViews();
        bindClickListeners();
        init();
    }

    private void bindViews() {
        closeButton = (MtaxiButton) findViewById(R.id.btn_close);
        completeButton = (MtaxiButton) findViewById(R.id.btn_complete);
        retargetButton = (MtaxiButton) findViewById(R.id.btn_retarget);
        centerImage = (ImageView) findViewById(R.id.img_center);
        airportRecycler = (ClickableRecyclerView) findViewById(R.id.recycler_airport);
        wheelLayout = (OptionWheelLayout) findViewById(R.id.wheel_layout);
        contentLayout = (ConstraintLayout) findViewById(R.id.layout_content);
        mapLayout = findViewById(R.id.view_map);
        indicatorImage = (ImageView) findViewById(R.id.img_indicator);
        pickerLayout = (ConstraintLayout) findViewById(R.id.layout_picker);
        guideButton = (MtaxiButton) findViewById(R.id.btn_guide);
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returns points as it stands; element 0 holds either the last address passed to
        // selectAddress or the starting address set up in init.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(points);
            }
        });

        retargetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in order: location services off shows a dialog offering the system
                // location settings; neither fine nor coarse permission asks for permission;
                // otherwise the camera moves to the last known fix.
                if (!TaxiUtils.isLocationEnabled(BookingAirportMapEditActivity.this)) {
                    DialogUtils.showGravityDialog(BookingAirportMapEditActivity.this, getString(R.string.note),
                            getString(R.string.gps_is_not_connected_msg), -1,
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                                }
                            }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                } else {
                    if ((ContextCompat.checkSelfPermission(BookingAirportMapEditActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(BookingAirportMapEditActivity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        requestLocationPermission();
                    } else {
                        locationClient.getLastLocation().addOnSuccessListener(new SuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // A null last location leaves the camera where it is; a failed
                                // lookup is logged and moves to DefaultLocation.getDefault()
                                // instead.
                                if (location != null) {
                                    moveToLocation(DefaultLocation.toLatLng(location));
                                }
                            }
                        }).addOnFailureListener(new FailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                ErrorLogger.log(e);
                                moveToLocation(DefaultLocation.getDefault());
                            }
                        });
                    }
                }
            }
        });

        airportRecycler.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int itemType) {
                // Resets the per-tab wheel positions and pinnedOnMap so the tab listener can
                // select again. The B330 tab is chosen when it has entries, else the third tab.
                // followLocation is true, so the camera idle after the zoom-17.5 animation
                // geocodes the new centre.
                followLocation = true;
                b330Index = 2;
                b320Index = 0;
                otherIndex = 0;
                pinnedOnMap = false;
                tabLayout.getTabAt(b330Addresses.size() > 0 ? 0 : 2).select();
                animateCamera(CameraUpdates.newLatLngZoom(adapter.getItem(position).getLatLng(),
                        17.5f));
            }

        });

        wheelLayout.setOnOptionSelectedListener(new OptionSelectListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // 如果是B330
                if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().equals(getString(R.string.booking_B330))) {
                    onMapDragged(b330Addresses.get(position).getLatLng());
                    selectAddress(b330Addresses.get(position));
                }
                // 如果是B320
                else if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().equals(getString(R.string.booking_airport_title_type))) {
                    onMapDragged(b320Addresses.get(position).getLatLng());
                    selectAddress(b320Addresses.get(position));
                }
                // 其他地址
                else {
                    onMapDragged(otherAddresses.get(position).getLatLng());
                    selectAddress(otherAddresses.get(position));
                }
            }
        });

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the guide page only when the selected address carries a guide with a
                // non-empty URL; selectAddress hides the button in all other cases.
                if (selectedAddress.getGuide() != null && selectedAddress.getGuide().getGuideUrl().length() > 0) {
                    MWebView.startWebView(BookingAirportMapEditActivity.this, "", selectedAddress.getGuide().getGuideUrl());
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Builds the wheel names from the list of the chosen tab. A non-empty list
                // restores that tab's saved index and, unless an address is pinned, recentres on
                // and selects that entry; an empty list clears the wheel and hides the indicator.
                // Example: b330Index 2 with two B330 entries is clamped to 1.
                ArrayList<String> addresses = new ArrayList<>();
                if (tab.getText().equals(getString(R.string.booking_B330))) {
                    if (b330Addresses != null && b330Addresses.size() > 0) {
                        for (Address a : b330Addresses) {
                            addresses.add(a.getName());
                        }
                        wheelLayout.setData(addresses);
                        b330Index = Math.min(b330Index, b330Addresses.size() - 1);
                        wheelLayout.setDefaultPosition(b330Index);
                        if (!pinnedOnMap) {
                            onMapDragged(b330Addresses.get(b330Index).getLatLng());
                            selectAddress(b330Addresses.get(b330Index));
                        }
                        indicatorImage.setVisibility(View.VISIBLE);
                    }
                    else {
                        wheelLayout.setData(null);
                        indicatorImage.setVisibility(View.GONE);
                    }
                } else if (tab.getText().equals(getString(R.string.booking_airport_title_type))) {
                    if (b320Addresses != null && b320Addresses.size() > 0) {
                        for (Address a : b320Addresses) {
                            addresses.add(a.getName());
                        }
                        wheelLayout.setData(addresses);
                        wheelLayout.setDefaultPosition(b320Index);
                        if (!pinnedOnMap) {
                            onMapDragged(b320Addresses.get(b320Index).getLatLng());
                            selectAddress(b320Addresses.get(b320Index));
                        }
                        indicatorImage.setVisibility(View.VISIBLE);
                    }
                    else {
                        wheelLayout.setData(null);
                        indicatorImage.setVisibility(View.GONE);
                    }
                } else {
                    if (otherAddresses != null && otherAddresses.size() > 0) {
                        for (Address a : otherAddresses) {
                            addresses.add(a.getName());
                        }
                        wheelLayout.setData(addresses);
                        wheelLayout.setDefaultPosition(otherIndex);
                        if (!pinnedOnMap) {
                            onMapDragged(otherAddresses.get(otherIndex).getLatLng());
                            selectAddress(otherAddresses.get(otherIndex));
                        }
                        indicatorImage.setVisibility(View.VISIBLE);
                    }
                    else {
                        wheelLayout.setData(null);
                        indicatorImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupAdapter() {
        // Builds the airport list only when the app holds addresses; otherwise adapter stays null.
        if (app.getAddresses() != null && app.getAddresses().size() > 0) {
            adapter = new AddressAdapter2(this, app.getAddresses());
            airportRecycler.setAdapter(adapter);
            wheelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    wheelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void initMapFragment() {
        // Replaces map_container with a new MapFragment. The transaction commits asynchronously,
        // and init receives the map later through getMapAsync.
        FragmentManager fm = getSupportFragmentManager();
        mapFragment = MapFragment.newInstance();
        fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();
    }

    private void init() {
        Bundle extras = getIntent().getExtras();

        // 設定定位
        locationClient = LocationProviders.getClient(this);

        // 初始化地圖
        initMapFragment();

        // 設定初始地址
        setupAdapter();

        // Maps are initialised before the map is requested, so descriptors and styles can be built
        // in the ready callback.
        MapsInitializer.initialize(getApplicationContext());
        mapFragment.getMapAsync(new MapReadyListener() {
            @Override
            public void onMapReady(ViewModelHost map) {
                // Stored first because setupMap and the camera helpers all read this field.
                BookingAirportMapEditActivity.this.map = map;
                setupMap();

                // The caller's "point" list; when it is absent, a new list holding the first
                // airport is used, and a null first element is replaced by that airport too.
                points = (ArrayList<Address>) extras.getSerializable("point");
                //確定有沒有目的地資料 沒有就新增並且塞一個初始地址
                if (points == null) {
                    points = new ArrayList<>();
                    points.add(adapter.getItem(0));
                }
                //確認起點有沒有被設成初始地址
                if (points != null && points.get(0) == null) {
                    points.set(0, adapter.getItem(0));
                }

                selectedAddress = points.get(0);
                // Left true so that the idle after this animation geocodes the starting address's
                // position and loads its candidates.
                followLocation = true;
                animateCamera(CameraUpdates.newLatLngZoom(selectedAddress.getLatLng(),
                        17.5f));
                showCenterMarker();

                BookingAirportMapEditActivity.this.map.setOnMapClickListener(new ViewModelHost.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A tap on the map only sets followLocation again; it neither moves the
                        // camera nor selects anything.
                        followLocation = true;
                    }
                });
            }
        });
    }

    private void setupMap() {
        // Registers this activity's marker and camera callbacks, keeps zoom between 5 and 20, and
        // turns off tilt, rotation and the built-in buttons and toolbars.
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));
        map.setOnMarkerClickListener(this);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraMoveListener(this);
        map.setOnCameraIdleListener(this);
        map.setMaxZoomPreference(20.0f);
        map.setMinZoomPreference(5.0f);
        UiSettings settings = map.getUiSettings();
        settings.setZoomGesturesEnabled(true);
        settings.setScrollGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setIndoorLevelPickerEnabled(false);

        // 不使用Google地圖圖資時改用自訂圖磚
        if (TaxiApp.usesNonGoogleCallcar()) {
            // With map type 0 set, the tiles come from the MapTileProvider overlay added next.
            map.setMapType(0);
            map.addTileOverlay(new TileOverlayOptions().tileProvider(new MapTileProvider()));
        }

        // The my-location layer follows whether permission is held when the map is set up.
        if (hasLocationPermission()) {
            map.setMyLocationEnabled(true);
        } else {
            map.setMyLocationEnabled(false);
        }
    }

    /**
     * Does nothing before the map is ready, and any exception from the map is caught and dropped,
     * so the caller goes on.
     */
    private void animateCamera(CheckedWrapper update) {
        if (map != null) {
            try {
                map.animateCamera(update);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same guard as animateCamera, but jumps to the new position without animation.
     */
    private void moveCamera(CheckedWrapper update) {
        if (map != null) {
            try {
                map.moveCamera(update);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onMarkerClick(MapMarker marker) {
        // A nearby marker (Address tag) recentres on and selects its address. The origin marker
        // (String tag) opens PlaceActivity with the current points and target 0 under request code
        // 7; onActivityResult handles the reply. Returning true marks every click as handled.
        if (marker.getTag() instanceof Address) {
            onMapDragged(((Address) marker.getTag()).getLatLng());
            selectAddress(((Address) marker.getTag()));

        }

        if (marker.getTag() instanceof String) {
            Intent intent = new Intent(this, PlaceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("point", points);
            bundle.putInt("target", 0);
            bundle.putBoolean("isFromBooking", true);
            bundle.putSerializable("disp_msg", null);

            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
        }
        return true;
    }

    @Override
    public void onCameraIdle() {
        // When followLocation is false, one idle is skipped: the pin is drawn and the flag set
        // again, but nothing is geocoded. Example: moveToLocation clears the flag and does its own
        // lookup, so this branch avoids a second one.
        if (!followLocation) {
            showCenterMarker();
            followLocation = true;
            return;
        }
        map.stopAnimation();
        onLocationPicked(map.getCameraPosition().target);
        showCenterMarker();
    }

    @Override
    public void onCameraMove() {
        // The crosshair is visible while the camera moves and is hidden again by showCenterMarker.
        centerImage.setAlpha(1f);
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Markers are removed on every start, including moves started by code; a running reverse
        // geocode is cancelled only when followLocation is set.
        clearAllMarkers();

        if (!followLocation) {
            return;
        }
        if (reverseTask != null && reverseTask.getStatus() == AsyncTask.Status.RUNNING) {
            reverseTask.cancel(true);
        }

        centerImage.setAlpha(1f);
    }

    private void clearAllMarkers() {
        // Removes the centre pin, pickup and origin markers but keeps the field references, and
        // leaves nearbyMarker on the map.
        if (centerMarker != null) {
            centerMarker.remove();
        }
        if (pickupMarker != null) {
            pickupMarker.remove();
        }
        if (originMarker != null) {
            originMarker.remove();
        }
    }

    private void clearMarkers() {
        // 有起點跟中心的大頭針的時候執行
        if (originMarker != null) {
            originMarker.remove();
        }

        if (centerMarker != null) {
            centerMarker.remove();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handling stops at the first result that is not granted; each granted result before it
        // replays the retarget click, which now has permission to move to the user's location.
        if (requestCode == 911) {

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                retargetButton.performClick();
            }
        }
    }

    private void showCenterMarker() {
        // clearAllMarkers also removes the origin and pickup markers, so they stay off the map
        // until selectAddress draws them again. Needs map to be set.
        centerImage.setAlpha(0f);
        clearAllMarkers();
        centerMarker = map.addMarker(new MarkerOptions()
                .position(map.getCameraPosition().target)
                .icon(MarkerIcons.fromResource(R.drawable.ic_pin_black)));
    }

    private void moveToLocation(LatLng location) {
        // followLocation is cleared so the idle after this animation does not geocode a second
        // time; the lookup runs here unless the new point is within 5 of the selected address.
        // Example: 3 away returns early, 50 away calls onLocationPicked.
        followLocation = false;
        animateCamera(CameraUpdates.newLatLngZoom(location, 17.5f));
        if (selectedAddress != null) {
            double distance = DefaultLocation.distance(location, selectedAddress.getLatLng());
            // 與目前選取的地址距離太近時不重新查詢
            if (distance >= 0 && distance < 5) {
                return;
            }
        }
        onLocationPicked(location);
    }

    private void onMapDragged(LatLng center) {
        // The threshold is 20% of the visible radius. Example: radius 500 gives 100; a centre 150
        // away jumps the camera with followLocation true, so the idle geocodes it, while one 80
        // away leaves the camera and the flag false, so the next idle skips one lookup.
        followLocation = false;
        // Get the distance of the displayed radius on the map
        double travelDistance = getSearchRadius() * 0.2;

        if (DefaultLocation.distance(map.getCameraPosition().target, center)
                > travelDistance) {
            CheckedWrapper update = CameraUpdates.newLatLngZoom(center, 17.5f);
            followLocation = true;
            moveCamera(update);
        }
    }

    private void onLocationPicked(LatLng location) {
        // Origin and centre markers are removed only when the map is ready; the pickupMarker
        // reference is dropped before a fresh reverse geocode starts.
        if (map != null) {
            clearMarkers();
        }

        pickupMarker = null;
        reverseGeocodeAt(location);
    }

    private int getSearchRadius() {
        // Distance from the camera target to the far-right corner of the visible region, truncated
        // to int (812.7 gives 812); 0 when there is no target.
        LatLng center = map.getCameraPosition().target;
        if (center == null) {
            return 0;
        }
        LatLng corner = map.getProjection().getVisibleRegion().farRight;
        return (int) DefaultLocation.distance(corner, center);
    }

    @Override
    public void onStart() {
        // Any exception thrown by super.onStart is caught and dropped.
        try {
            super.onStart();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reply from PlaceActivity (request 7) with RESULT_OK and data is handled; its
        // point list replaces points and is returned straight to this activity's caller.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && null != data) {
            points = (ArrayList<Address>) data.getSerializableExtra("point");
            returnResult(points);
        }
    }

    public int getScreenWidth() {
        // Width in pixels of the default display; createMarkerBitmap uses it to widen long labels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void returnResult(ArrayList<Address> address) {
        // The caller reads the list back under the same "point" key; RESULT_OK is set before
        // finish.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", address);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showNearbyMarkers(ArrayList<NearbyResult> data, final Address origin) {
        // Null data does nothing. Otherwise the held nearby marker is removed, a half-transparent
        // marker tagged with origin is added when origin has coordinates, and one more is added
        // per nearby result once its address resolves. Icon: page "bookingairportpickup" with
        // fleet B320 is orange, another fleet id is blue, anything else is the nearby icon in its
        // zh-TW or English form.
        if (data != null) {
            if (this.nearbyMarker != null) {
                this.nearbyMarker.remove();
            }

            if (origin != null && origin.getLatLng() != null) {
                BitmapDescriptor markerIcon;
                if (origin.getPageId() != null) {
                    if (origin.getPageId().equals("bookingairportpickup")) {
                        if (origin.getDph() != null && origin.getDph().getFleetId() != null) {
                            if (origin.getDph().getFleetId().equals("B320")) {
                                markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_orange_marker);
                            } else {
                                markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_blue_marker);
                            }
                        } else {
                            if (app.getLanguageCode().equals("zh-TW")) {
                                markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                            } else {
                                markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                            }
                        }
                    } else {
                        if (app.getLanguageCode().equals("zh-TW")) {
                            markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                        } else {
                            markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                        }
                    }
                } else {
                    if (app.getLanguageCode().equals("zh-TW")) {
                        markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                    } else {
                        markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                    }
                }

                this.nearbyMarker = this.map.addMarker(new MarkerOptions()
                        .position(origin.getLatLng())
                        .title(origin.getFullAddress())
                        .icon(markerIcon)
                        .alpha(0.5f));
                this.nearbyMarker.setTag(origin);

            }

            // Each result's next URL resolves on its own new single-thread executor, so markers
            // appear in completion order, and nearbyMarker ends up on whichever finished last.
            for (int i = 0; i < data.size(); i++) {
                new GeocodeTask(app, new ResultCallback<Address>() {
                    @Override
                    public void onResult(Address address) {
                        if (address != null) {
                            BitmapDescriptor markerIcon;
                            if (address.getPageId() != null) {
                                if (address.getPageId().equals("bookingairportpickup")) {
                                    if (address.getDph() != null && address.getDph().getFleetId() != null) {
                                        if (address.getDph().getFleetId().equals("B320")) {
                                            markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_orange_marker);
                                        } else {
                                            markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_blue_marker);
                                        }
                                    } else {
                                        if (app.getLanguageCode().equals("zh-TW")) {
                                            markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                                        } else {
                                            markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                                        }
                                    }
                                } else {
                                    if (app.getLanguageCode().equals("zh-TW")) {
                                        markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                                    } else {
                                        markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                                    }
                                }
                            } else {
                                if (app.getLanguageCode().equals("zh-TW")) {
                                    markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker);
                                } else {
                                    markerIcon = MarkerIcons.fromResource(R.drawable.ic_nearby_marker_en);
                                }
                            }

                            nearbyMarker = map.addMarker(new MarkerOptions()
                                    .position(address.getLatLng())
                                    .title(address.getFullAddress())
                                    .icon(markerIcon)
                                    .alpha(0.5f));
                            nearbyMarker.setTag(address);
                        }
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(), data.get(i).getNextUrl());
            }
        }
    }

    //逆轉地理編碼 因為拖到空白處需要回傳點的資料
    private void reverseGeocodeAt(final LatLng location) {
        // Cancelling a running lookup lets only the newest camera position report back.
        if (reverseTask != null) {
            if (reverseTask.getStatus() == AsyncTask.Status.RUNNING) {
                reverseTask.cancel(true);
            }
        }
        reverseTask = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
            @Override
            public void onResult(ReverseGeocodeTask.GeocodeResult data) {
                // The order matters: pickerEnabled must be set before handleSelectedAddress,
                // because selectAddress reads it. selectNearestAddress may also start an airport
                // search before the markers are drawn.
                if (data != null) {
                    pickerEnabled = (data.getNearbyResults() != null && data.getNearbyResults().size() > 0);
                    selectNearestAddress(data.getAddress());
                    showNearbyMarkers(data.getNearbyResults(), data.getAddress());
                    handleSelectedAddress(data.getAddress(), data.isFound());
                }
            }
        }, app.getMapSettings().getMapApiType());
        // Each lookup gets its own new single-thread executor.
        reverseTask.executeOnExecutor(Executors.newSingleThreadExecutor(), location);
    }


    private void handleSelectedAddress(Address address, boolean exists) {
        if (map != null && map.getCameraPosition() != null) {
            // A missing address, or an inexact match with an empty street number, falls back to a nearby
            // search around the camera centre. An inexact match within 300 of the centre is
            // accepted as is. Anything farther triggers a nearby search at that address.
            if (address == null || address.getLatLng() == null || (!exists && address.getNumber().length() <= 0)) {
                fetchNearbyForAddress(map.getCameraPosition().target, null);
            } else if (exists) {
                selectAddress(address);
            } else {
                // Example: an inexact match 250 from the centre is selected as it is; one at 400
                // starts a nearby search at the address itself, using it as the origin marker.
                double distance = DefaultLocation.distance(map.getCameraPosition().target, address.getLatLng());
                if (distance <= 300) {
                    selectAddress(address);
                }
                else {
                    fetchNearbyForAddress(address.getLatLng(), address);
                }
            }
        }
    }

    private void fetchNearbyForAddress(LatLng position, final Address origin) {
        // A null position is ignored. With no results, only the origin marker is removed.
        // Otherwise the first result is geocoded and selected, and every result gets a nearby
        // marker.
        if (position != null) {
            new NearbyPlacesTask(app, new ResultCallback<ArrayList<NearbyResult>>() {
                @Override
                public void onResult(ArrayList<NearbyResult> data) {
                    if (data == null || data.size() == 0) {
                        if (originMarker != null) {
                            originMarker.remove();
                        }
                    } else {
                        new GeocodeTask(app, new ResultCallback<Address>() {
                            @Override
                            public void onResult(Address address) {
                                if (address != null) {
                                    selectAddress(address);
                                }
                            }
                        }).executeOnExecutor(Executors.newSingleThreadExecutor(), data.get(0).getNextUrl());
                        showNearbyMarkers(data, origin);
                        // Runs after showNearbyMarkers has already queued a lookup for each entry,
                        // so the first result still gets its marker.
                        data.remove(0);
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), position);
        }
    }

    private Bitmap createMarkerBitmap(Address address) {

        Bitmap result = null;

        // Returns null once the activity is finishing or destroyed. selectAddress builds the
        // origin marker inside a try, so originMarker then stays null.
        if (!isFinishingOrDestroyed()) {

            View infoWindowMarker = getLayoutInflater().inflate(R.layout.item_infowindow_marker, null, false);
            TextView addressTextView;
            ImageView imgMarker;
            addressTextView = (TextView) infoWindowMarker.findViewById(R.id.text_address);
            imgMarker = (ImageView) infoWindowMarker.findViewById(R.id.img_marker);

            // Follows the same choice as the nearby icons but uses the origin drawables: B320 is
            // orange, another fleet id is blue, otherwise the zh-TW or English origin marker.
            if (address.getPageId() != null && address.getPageId().equals("bookingairportpickup")) {
                if (address.getDph() != null && address.getDph().getFleetId() != null) {
                    if (address.getDph().getFleetId().equals("B320")) {
                        imgMarker.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_orange_marker));
                    }
                    else {
                        imgMarker.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_blue_marker));
                    }
                } else {
                    if (app.getLanguageCode().equals("zh-TW")) {
                        imgMarker.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_marker));
                    } else {
                        imgMarker.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_marker_en));
                    }
                }
            } else {
                if (app.getLanguageCode().equals("zh-TW")) {
                    imgMarker.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_marker));
                } else {
                    imgMarker.setImageDrawable(getResources().getDrawable(R.drawable.ic_origin_marker_en));
                }
            }

            // Set the text length fixed
            if (address.getFullAddress().length() > 15) {
                // Labels longer than 15 characters get a fixed width of 70% of the screen, so they
                // wrap; example: a width of 1080 gives 756 pixels.
                addressTextView.getLayoutParams().width = (int) (getScreenWidth() * 0.7);
            }
            addressTextView.setText(address.getFullAddress());
            result = captureViewBitmap(infoWindowMarker);
        }

        return result;
    }

    //將view轉換成bitmap格式的方式
    public Bitmap captureViewBitmap(View view) {
        // Display sizes are passed to measure as raw ints, so their mode bits are zero, which
        // View.MeasureSpec reads as UNSPECIFIED, and the view measures to its content. The bitmap
        // uses that measured size, so it is no larger than the label.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(metrics.widthPixels, metrics.heightPixels);
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void selectAddress(Address address) {
        // The old origin marker is removed and its field set to null; the pickup marker is only
        // removed, and both are redrawn below when the map and the address's position exist.
        if (originMarker != null) {
            originMarker.remove();
            originMarker = null;
        }

        if (pickupMarker != null) {
            pickupMarker.remove();
        }

        //存在mapframgemt
        if (map != null) {
            if (address != null && address.getLatLng() != null) {
                if (originMarker != null) {
                    originMarker.remove();
                }
                try {
                    this.originMarker = this.map.addMarker(new MarkerOptions()
                            .position(address.getLatLng())
                            .icon(MarkerIcons.fromBitmap(createMarkerBitmap(address)))
                            .snippet(address.getFullAddress())
                            .zIndex(1.0f));
                    this.originMarker.setTag(address.getFullAddress());
                } catch (Exception ignored) {
                }

                // Set before any tab is selected so that the tab listener only refreshes the wheel
                // and does not call selectAddress again.
                pinnedOnMap = true;
                // 判斷此地址裡面有沒有B330跟B320的標籤
                if (address.getDph() != null && address.getDph().getFleetId() != null) {
                    // B320 selects tab 1 and B330 tab 0; another fleet id leaves the tab
                    // unchanged, and no fleet id selects tab 2. The wheel moves to the entry with
                    // the same name, and stays where the tab listener put it when there is none.
                    switch (address.getDph().getFleetId()) {
                        case "B320":
                            tabLayout.getTabAt(1).select();
                            for (int i = 0; i < b320Addresses.size(); i++) {
                                if (b320Addresses.get(i).getName().equals(address.getName())) {
                                    wheelLayout.setDefaultPosition(i);
                                    break;
                                }
                            }
                            break;
                        case "B330":
                            tabLayout.getTabAt(0).select();
                            for (int i = 0; i < b330Addresses.size(); i++) {
                                if (b330Addresses.get(i).getName().equals(address.getName())) {
                                    wheelLayout.setDefaultPosition(i);
                                    break;
                                }
                            }
                            break;
                    }
                } else {
                    tabLayout.getTabAt(2).select();
                    for (int i = 0; i < otherAddresses.size(); i++) {
                        if (otherAddresses.get(i).getName().equals(address.getName())) {
                            wheelLayout.setDefaultPosition(i);
                            break;
                        }
                    }
                }

                // The pickup icon follows the same page and fleet id rules as createMarkerBitmap,
                // so both markers share one colour.
                BitmapDescriptor markerIcon;
                if (address.getPageId() != null) {
                    if (address.getPageId().equals("bookingairportpickup")) {
                        if (address.getDph() != null && address.getDph().getFleetId() != null) {
                            if (address.getDph().getFleetId().equals("B320")) {
                                markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_orange_marker);
                            } else {
                                markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_blue_marker);
                            }
                        } else {
                            if (app.getLanguageCode().equals("zh-TW")) {
                                markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_marker);
                            } else {
                                markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_marker_en);
                            }
                        }

                    } else {

                        if (app.getLanguageCode().equals("zh-TW")) {
                            markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_marker);
                        } else {
                            markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_marker_en);
                        }

                    }
                } else {

                    if (app.getLanguageCode().equals("zh-TW")) {
                        markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_marker);
                    } else {
                        markerIcon = MarkerIcons.fromResource(R.drawable.ic_origin_marker_en);
                    }

                }

                this.pickupMarker = this.map.addMarker(new MarkerOptions()
                        .position(address.getLatLng())
                        .icon(markerIcon)
                        .zIndex(1.0f)
                        .snippet(address.getFullAddress()));
            }
        }
        //然後確認新的地址有沒有被設成點的初始地址
        selectedAddress = address;
        // Runs even when the map is not ready; points must already hold an element, as set up in
        // init's map callback.
        points.set(0, address);
        guideButton.setVisibility(address.getGuide() != null
                && address.getGuide().getGuideUrl() != null
                && address.getGuide().getGuideUrl().length() > 0 ? View.VISIBLE : View.GONE);


        // The picker shows only for visible addresses and only after a reverse geocode that
        // returned nearby results.
        pickerLayout.setVisibility(address.isVisible() && pickerEnabled ? View.VISIBLE : View.GONE);
        indicatorImage.setVisibility(address.isVisible() && pickerEnabled ? View.VISIBLE : View.GONE);
    }

    private void selectNearestAddress(Address address) {
        // Linear scan for the airport item closest to the address; the strict comparison keeps the
        // earlier index on ties. Example: distances 4000, 1200 and 9000 pick index 1. The
        // candidates reload only when that index differs from the current selection.
        if (address != null && adapter != null && adapter.getItem(0) != null) {
            double nearest = DefaultLocation.distance(address.getLatLng(), adapter.getItem(0).getLatLng());
            int index = 0;

            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (DefaultLocation.distance(address.getLatLng(), adapter.getItem(i).getLatLng()) < nearest) {
                    nearest = DefaultLocation.distance(address.getLatLng(), adapter.getItem(i).getLatLng());
                    index = i;
                }
            }

            if (adapter.getItemCount() - 1 >= index && adapter.getSelectedPosition() != index) {
                adapter.setSelectedPosition(index);

                // 查看快取
                if (cachedAddresses.containsKey(adapter.getSelectedPosition())) {
                    ArrayList<Address> addresses = cachedAddresses.get(adapter.getSelectedPosition());
                    LatLng latLng = addresses.get(0).getLatLng();
                    // A cache entry counts only while its first address lies within 1000 of the
                    // airport item; a stale entry is dropped and searched again.
                    if (DefaultLocation.distance(latLng, adapter.getItem(adapter.getSelectedPosition()).getLatLng()) < 1000) {
                        keywords = new ArrayList<>();
                        for (Address a : addresses) {
                            if (a.getName().length() > 0) {
                                keywords.add(a.getName());
                            }
                        }
                        classifyAddresses(addresses);
                        updateWheelData(keywords);
                    } else {
                        cachedAddresses.remove(adapter.getSelectedPosition());
                        searchAirportAddresses();
                    }
                } else {
                    searchAirportAddresses();
                }
            }
        }
    }

    private void searchAirportAddresses() {
        // The search centre is the selected item's location, replaced by the fixed terminal points
        // for positions 0 to 2.
        searchCenter = adapter.getItem(adapter.getSelectedPosition()).getLatLng();

        switch (adapter.getSelectedPosition()) {
            case 0:
                searchCenter = terminal1;
                break;
            case 1:
                searchCenter = terminal2;
                break;
            case 2:
                searchCenter = terminal3;
                break;
        }


        ReverseGeocodeTask airportTask = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
            @Override
            public void onResult(ReverseGeocodeTask.GeocodeResult data) {
                // The wheel is cleared first, so stale names never show while candidates load. The
                // selected text colour depends on whether the string appTypeNew equals "173".
                if (wheelLayout != null) {
                    indicatorImage.setVisibility(View.GONE);
                    wheelLayout.setData(null);
                    wheelLayout.setSelectedTextColor(getString(R.string.appTypeNew).equals("173") ?
                            getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
                }
                if (data.getNearbyResults() != null && data.getNearbyResults().size() > 0) {
                    // 啟動中心點判別
                    indicatorImage.setVisibility(View.VISIBLE);
                    loadNearbyAddresses(data.getAddress(), data.getNearbyResults());
                    // The camera jumps to the first result only when nothing has been selected
                    // yet, so a user's choice is kept.
                    if (selectedAddress == null) {
                        animateCamera(CameraUpdates.newLatLngZoom(data.getNearbyResults().get(0).getLocation(), 17.5f));
                    }
                } else {
                    pickerLayout.setVisibility(View.GONE);
                    indicatorImage.setVisibility(View.GONE);
                }
            }
        }, app.getMapSettings().getMapApiType());
        airportTask.executeOnExecutor(Executors.newSingleThreadExecutor(), searchCenter);
    }

    private void updateWheelData(ArrayList<String> addresses) {
        if (addresses.size() > 0) {
            // Each fresh wheel dataset resets the per-tab start positions and clears the pinned
            // flag. The B330 tab starts at index 2, or at its last entry when it holds fewer.
            pinnedOnMap = false;
            b330Index = 2;
            b320Index = 0;
            otherIndex = 0;

            // The argument only decides whether anything runs; the wheel is filled from the chosen
            // tab's own list. The choice: a B320 selection uses tab 1, else a non-empty B330 list
            // uses tab 0, else tab 2.
            ArrayList<String> addressNames = new ArrayList<>();
            int tabIndex = 0;

            //查詢地址有沒有B320或B330的標籤
            if (selectedAddress != null && selectedAddress.isB320Dph()) {
                for (Address a : b320Addresses) {
                    addressNames.add(a.getName());
                }
                tabIndex = 1;
            } else if (b330Addresses.size() > 0) {
                for (Address a : b330Addresses) {
                    addressNames.add(a.getName());
                }
                tabIndex = 0;
            } else {
                for (Address a : otherAddresses) {
                    addressNames.add(a.getName());
                }
                tabIndex = 2;
            }
            // 設定標籤選中
            tabLayout.getTabAt(tabIndex).select();
            // With pinnedOnMap cleared, selecting a different tab lets its listener recentre on
            // and select its saved entry. The data and position set here then apply on top of
            // that.
            wheelLayout.setData(addressNames);
            wheelLayout.setDefaultPosition(0);

            // 尋找選取的地址位置
            for (int i = 0; i < addressNames.size(); i++) {
                // The loop compares against the selected tab's own list, so the found index
                // matches the wheel. The picker and indicator visibility lines below still run.
                if (addressNames.get(i).equals(selectedAddress.getName())) {
                    wheelLayout.setDefaultPosition(i);
                    break;
                }
            }

            pickerLayout.setVisibility(selectedAddress.isVisible() ? View.VISIBLE : View.GONE);
            indicatorImage.setVisibility(selectedAddress.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    private void loadNearbyAddresses(Address origin, final ArrayList<NearbyResult> addresses) {
        // The list starts with the origin. Each nearby result is geocoded in parallel and appended
        // when it resolves. The work finishes only when the list holds the origin plus one entry
        // per result, for example 5 entries for 4 results.
        nearbyAddresses = new ArrayList<>();

        nearbyAddresses.add(origin);
        // 搜尋地址資料
        for (int i = 0; i < addresses.size(); i++) {

            new GeocodeTask(app, new ResultCallback<Address>() {
                @Override
                public void onResult(Address address) {
                    if (address != null) {
                        nearbyAddresses.add(address);
                        if (nearbyAddresses.size() - 1 == addresses.size()) {
                            nearbyAddresses = sortAddresses(nearbyAddresses);
                            classifyAddresses(nearbyAddresses);
                            keywords = new ArrayList<>();
                            for (Address a : nearbyAddresses) {
                                if (a.getName().length() > 0) {
                                    keywords.add(a.getName());
                                }
                            }
                            updateWheelData(keywords);
                            // 快取結果
                            if (adapter.getSelectedPosition() != -1 && cachedAddresses.get(adapter.getSelectedPosition()) == null) {
                                cachedAddresses.put(adapter.getSelectedPosition(), nearbyAddresses);
                            }
                        }
                    }
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), addresses.get(i).getNextUrl());
        }
    }

    private void classifyAddresses(ArrayList<Address> addresses) {
        // The lists are cleared in place and refilled in input order, so the distance order from
        // sortAddresses carries into each tab. An address with a fleet id other than B320 or B330
        // goes into none of them.
        if (b330Addresses != null) {
            b330Addresses.clear();
        }
        if (b320Addresses != null) {
            b320Addresses.clear();
        }
        if (otherAddresses != null) {
            otherAddresses.clear();
        }

        for (Address a : addresses) {
            if (a.getDph() != null && a.getDph().getFleetId() != null) {
                switch (a.getDph().getFleetId()) {
                    case "B320":
                        b320Addresses.add(a);
                        break;
                    case "B330":
                        b330Addresses.add(a);
                }
            } else {
                otherAddresses.add(a);
            }
        }
    }

    private ArrayList<Address> sortAddresses(ArrayList<Address> addresses) {
        // Sorts in place by ascending distance from searchCenter; Collections.sort is stable, so
        // addresses at equal distance keep their input order.
        Collections.sort(addresses, new Comparator<Address>() {
            @Override
            public int compare(Address o1, Address o2) {
                if (DefaultLocation.distance(searchCenter, o1.getLatLng()) < DefaultLocation.distance(searchCenter, o2.getLatLng())) {
                    return -1;
                } else if (DefaultLocation.distance(searchCenter, o1.getLatLng()) > DefaultLocation.distance(searchCenter, o2.getLatLng())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        Address temp = null;
        // Every B320 entry is taken out and the last one met is appended at the end. Example: B320
        // entries at positions 1 and 3 are both removed, and the one from position 3 is added back
        // last.
        for (Iterator<Address> iterator = addresses.iterator(); iterator.hasNext(); ) {
            Address address = iterator.next();
            if (address.getDph() != null && address.getDph().getFleetId() != null) {
                if (address.getDph().getFleetId().equals("B320")) {
                    iterator.remove();
                    temp = address;
                }
            }
        }

        if (temp != null) {
            addresses.add(temp);
        }

        return addresses;
    }
}
