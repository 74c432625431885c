/*
 * Shows one saved favorite place, with its name and its address on a fixed map preview, and lets
 * the user rename it, pick a new address or delete it. onCreate binds views and attaches
 * listeners, then init reads the "favorite" extra and requests the map asynchronously. onMapReady
 * configures the map and draws the stored address. The address field holds the current choice and
 * showAddress replaces it when AutocompleteAddress returns. Completing updates the local record
 * and starts a delete task for the old favorite plus an upload task for the new one. Deleting
 * removes the local record and starts the delete task, and both paths return RESULT_OK.
 */
package com.obtetec.GetTaxi.favorite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.obtetec.GetTaxi.AutocompleteAddress;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseActivity;
import unnamed.CameraUpdates;
import unnamed.CheckedWrapper;
import unnamed.DialogUtils;
import unnamed.FavoriteDeleteTask;
import unnamed.FavoriteEditor;
import unnamed.PlaceUploadTask2;
import unnamed.MapFragment;
import unnamed.MapReadyListener;
import unnamed.MapTileProvider;
import com.google.android.gms.maps.UiSettings;
import unnamed.ViewModelHost;

public class FavoriteDetail extends BaseActivity implements MapReadyListener {
    public MtaxiButton closeButton;
    public MtaxiButton completeButton;
    public MapFragment mapFragment;
    /**
     * Null until onMapReady, so the map helpers below check it before use.
     */
    public ViewModelHost googleMap;
    public TextView nameView;
    public TextView addressView;
    public MtaxiButton deleteButton;

    public FavoriteBean favorite;
    /**
     * Address that Complete saves; it starts as the favorite's address and is replaced by each
     * address picked.
     */
    public Address address;

    public final void initMapFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // A new map fragment replaces whatever is in map_container.
        mapFragment = MapFragment.newInstance();
        fm.beginTransaction()
                .replace(R.id.map_container, mapFragment)
                .commit();
    }

    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        completeButton = findViewById(R.id.btn_complete);
        nameView = findViewById(R.id.edit_name);
        addressView = findViewById(R.id.edit_address);
        deleteButton = findViewById(R.id.btn_delete);
    }

    public final void configureMap() {
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));
        // Zoom is kept between 5 and 20; the zoom of 17 used by showAddress falls inside that
        // range.
        googleMap.setMaxZoom(20.0F);
        googleMap.setMinZoom(5.0F);
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setIndoorLevelPickerEnabled(false);
        // With the controls off and scroll, rotate and tilt gestures disabled, the map only shows
        // the location and cannot be moved by touch.
        uiSettings.setScrollGesturesEnabled(false);

        // In non-Google call-car mode the map type is changed and tiles are drawn as an overlay
        // from MapTileProvider.
        if (TaxiApp.usesNonGoogleCallcar()) {
            googleMap.setMapType(0);
            googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(new MapTileProvider()));
        }
    }

    public final void moveCamera(CheckedWrapper cameraUpdate) {
        if (googleMap == null) {
            return;
        }

        // From Android N on, the camera is not moved in multi-window mode and any exception from
        // the update is ignored; on older versions the update runs without a catch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                try {
                    googleMap.applyCameraUpdate(cameraUpdate);
                } catch (Exception e) {

                }
            }
        } else {
            googleMap.applyCameraUpdate(cameraUpdate);
        }
    }

    public void showAddress(Address address) {
        // The address is stored first, so a later Complete saves it even when the map is not ready
        // and the marker and camera steps are skipped.
        this.address = address;
        addressView.setText(address.getFullAddress());
        addMarker(address);
        moveCamera(CameraUpdates.newLatLngZoom(address.getLatLng(), 17));
    }

    public final void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; the local delete and the delete task run only when
                // OK is pressed.
                DialogUtils.showGravityDialog(
                        FavoriteDetail.this,
                        getString(R.string.favorite_delete_confirm),
                        getString(R.string.favorite_delete_hint),
                        -1,
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The local database is opened, changed and closed inside this
                                // handler before the background delete task starts.
                                FavoriteEditor editor = new FavoriteEditor(FavoriteDetail.this);
                                editor.open();
                                editor.deleteById(favorite.getId());
                                editor.close();

                                FavoriteDeleteTask task = new FavoriteDeleteTask(app);
                                // Each task gets its own new single-thread executor, so tasks
                                // started here do not wait in one shared queue.
                                task.executeOnExecutor(
                                        java.util.concurrent.Executors.newSingleThreadExecutor(),
                                        favorite
                                );

                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameView.getText().toString();
                // An empty name is refused with a dialog and nothing is saved.
                if (name.length() > 0) {
                    FavoriteEditor editor = new FavoriteEditor(FavoriteDetail.this);
                    editor.open();
                    // The local update runs first; the delete and upload tasks start only if it
                    // reports success, and otherwise an update error dialog is shown.
                    boolean result = editor.updateFavorite(favorite.getId(), name, address);
                    editor.close();
                    if (result) {
                        new FavoriteDeleteTask(app).executeOnExecutor(
                                java.util.concurrent.Executors.newSingleThreadExecutor(),
                                favorite
                        );
                        // The uploaded bean has an empty id and carries the new name and the
                        // current address.
                        new PlaceUploadTask2(
                                app
                        ).executeOnExecutor(
                                java.util.concurrent.Executors.newSingleThreadExecutor(),
                                new FavoriteBean("", name, address)
                        );

                        setResult(RESULT_OK);
                        finish();
                    } else {
                        DialogUtils.showGravityDialog(
                                FavoriteDetail.this,
                                null,
                                getString(R.string.favorite_update_name_error),
                                -1
                        );
                    }
                } else {
                    DialogUtils.showGravityDialog(
                            FavoriteDetail.this,
                            null,
                            getString(R.string.favorite_name_empty),
                            -1
                    );
                }
            }
        });

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavoriteDetail.this, AutocompleteAddress.class);
                Bundle bundle = new Bundle();
                // Sends the current address so the picker can start from it; the choice comes back
                // under request code 0.
                bundle.putSerializable("address", address);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
    }

    public final void addMarker(Address address) {
        if (googleMap != null) {
            googleMap.clear();
            googleMap.placeMarker(
                    new MarkerOptions()
                            .position(address.getLatLng())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker_map))
                            .zIndex(1.0F)
            );
        }
    }

    public final void init() {
        // Without a favorite, the screen shows a no-response dialog and closes before any map work
        // starts.
        favorite = (FavoriteBean) getIntent().getSerializableExtra("favorite");

        if (favorite == null) {
            DialogUtils.showGravityDialog(FavoriteDetail.this, null, getString(R.string.no_resp), -1);
            finish();
            return;
        }

        initMapFragment();
        mapFragment.getMapAsync(this);

        nameView.setText(favorite.getName());
        // Seeds the address so Complete works even if the user never picks a new one.
        address = favorite.getAddress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    // A result without an "address" extra is ignored and the previous address
                    // stays.
                    Address address = (Address) data.getSerializableExtra("address");
                    if (address != null) {
                        showAddress(address);
                    }
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_favorite_confirm);

        // Views must be bound before listeners are attached and before init writes the name.
        bindViews();
        setListeners();
        init();
    }

    @Override
    public void onMapReady(ViewModelHost googleMap) {
        this.googleMap = googleMap;
        configureMap();

        // Uses the favorite's own address; when it is null the map gets no marker.
        if (favorite.getAddress() != null) {
            showAddress(favorite.getAddress());
        }
    }
}
