/*
 * Shows the confirmation step for saving a new favorite place: it reads an Address from the intent
 * extra "address", shows its full address, and lets the user type a name for it. onCreate binds
 * the views, wires the buttons, then init loads the address and adds a MapFragment whose async
 * callback, onMapReady, stores the map, sets it up as a fixed preview, centers the camera on the
 * address and adds an origin marker. The complete button saves the name and address locally. On
 * success it uploads them in the background and finishes with RESULT_OK.
 */
package com.obtetec.GetTaxi.favorite;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.CameraUpdates;
import unnamed.CheckedWrapper;
import unnamed.DialogUtils;
import unnamed.MapTileProvider;
import unnamed.FavoriteEditor;
import unnamed.PlaceUploadTask2;
import unnamed.MapFragment;
import unnamed.OnMapReadyListener;
import com.google.android.gms.maps.UiSettings;
import unnamed.ViewModelHost;

public class FavoriteNewConfirm extends BaseActivity implements OnMapReadyListener {
    public MtaxiButton closeButton;
    public TextView titleView;
    public MtaxiButton completeButton;
    public TextView nameView;
    public TextView addressView;
    public MtaxiButton deleteButton;
    public ViewModelHost googleMap;
    public MapFragment mapFragment;

    public Address address;

    /**
     * Replaces whatever sits in map_container with a new MapFragment and keeps the reference so
     * init can request the map from it right after; FragmentTransaction.commit only schedules the
     * change.
     */
    public final void addMapFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mapFragment = MapFragment.newInstance();
        fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();
    }

    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        titleView = findViewById(R.id.title);
        completeButton = findViewById(R.id.btn_complete);
        nameView = findViewById(R.id.edit_name);
        addressView = findViewById(R.id.edit_address);
        deleteButton = findViewById(R.id.btn_delete);
    }

    /**
     * Runs only from onMapReady, after googleMap is set. Every gesture and map button is turned
     * off, so the map is a still preview the user cannot pan or zoom away from the address.
     */
    public final void setupMap() {
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));

        // Zoom is kept between 5 and 20; the camera is moved to zoom 17 in onMapReady.
        googleMap.setMinZoom(5f);
        googleMap.setMaxZoom(20f);

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setMapToolbarEnabled(false);

        // With a non-Google call car setup, map type 0 plus an overlay from MapTileProvider
        // leaves no base tiles.
        if(TaxiApp.usesNonGoogleCallcar()) {
            googleMap.setMapType(0);
            googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(new MapTileProvider()));
        }
    }

    /**
     * Does nothing until the map is ready. On Android N and later the camera is not moved at all
     * in multi-window mode, and any exception from the move is swallowed; below N the move is
     * called directly and an exception would propagate.
     */
    public final void moveCamera(CheckedWrapper update) {
        if(googleMap == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(!isInMultiWindowMode()) {
                try {
                    googleMap.moveCamera(update);
                } catch (Exception ignored) {}
            }
        } else {
            googleMap.moveCamera(update);
        }
    }

    public final void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteNewConfirm.this.finish();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameView.getText().toString();
                // Only an empty string is rejected; a name made only of spaces passes this check.
                if(name.length() > 0) {
                    FavoriteEditor editor = new FavoriteEditor(FavoriteNewConfirm.this);
                    editor.open();
                    // The local save runs first. The background PlaceUploadTask2 starts only if
                    // insertFavorite returns true, and it gets an empty first field in the bean. A
                    // false return shows favorite_insert_name_error and keeps the screen open.
                    if(editor.insertFavorite(name, address)) {
                        new PlaceUploadTask2(app).executeOnExecutor(Executors.newSingleThreadExecutor(), new FavoriteBean("", name, address));
                        FavoriteNewConfirm.this.setResult(RESULT_OK);
                        FavoriteNewConfirm.this.finish();
                    } else {
                        DialogUtils.showGravityDialog(FavoriteNewConfirm.this, null, getString(R.string.favorite_insert_name_error), -1);
                    }
                } else {
                    DialogUtils.showGravityDialog(FavoriteNewConfirm.this, null, getString(R.string.favorite_name_empty), -1);
                }
            }
        });
    }

    public final void addOriginMarker() {
        if (googleMap != null) {
            // A zIndex of 1 draws this marker above markers left at the default zIndex of 0.
            googleMap.addMarker(new MarkerOptions().position(address.getLatLng()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker_map)).zIndex(1.0F));
        }
    }

    /**
     * Without the "address" extra a no_resp dialog is shown and the activity finishes before any
     * map fragment is added, so getMapAsync is never called and onMapReady never runs.
     */
    public final void init() {
        titleView.setText(R.string.favorite_new_favorite);
        deleteButton.setVisibility(View.GONE);
        address = (Address) getIntent().getSerializableExtra("address");

        if(address == null) {
            DialogUtils.showGravityDialog(this, null, getString(R.string.no_resp), -1);
            finish();
            return;
        }

        addressView.setText(address.getFullAddress());
        addMapFragment();
        // The map comes back through onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_favorite_confirm);

        bindViews();
        setupListeners();
        init();
    }

    @Override
    public void onMapReady(ViewModelHost map) {
        // The map is stored before setupMap, moveCamera and addOriginMarker, because each of them
        // works through googleMap. Setup runs first, so the zoom limits and style are in place
        // before the camera moves.
        googleMap = map;
        setupMap();
        if (address != null) {
            moveCamera(CameraUpdates.newLatLngZoom(address.getLatLng(), 17.0f));
            addOriginMarker();
        }
    }
}
