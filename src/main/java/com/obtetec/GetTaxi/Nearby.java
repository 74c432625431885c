/*
 * Lists nearby places around the coordinates given in the intent and returns the one the user
 * picks. init starts NearbyPlacesTask with a waiting dialog, and its callback fills the list
 * adapter. Tapping a row geocodes that place's next url into an Address, which goes back to the
 * caller as "address" with RESULT_OK, or brings up a no-response dialog.
 */
package com.obtetec.GetTaxi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.bean.NearbyResult;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.DefaultLocation;
import unnamed.DialogUtils;
import unnamed.GeocodeTask;
import unnamed.NearbyAdapter;
import unnamed.NearbyPlacesTask;
import unnamed.ResultCallback;

public class Nearby extends BaseActivity {

    private NearbyAdapter adapter;

    private MtaxiButton backButton;
    private ListView nearbyList;

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        nearbyList = findViewById(R.id.list_nearby);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nearbyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter exists only after the places loaded, so a tap can only come after
                // that; position indexes its list.
                NearbyResult nearby = adapter.getItem(position);

                new GeocodeTask(app, new ResultCallback<Address>() {
                    @Override
                    public void onResult(Address address) {
                        if (address != null) {
                            Intent result = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("address", address);
                            result.putExtras(bundle);
                            setResult(RESULT_OK, result);
                            finish();
                        } else {
                            DialogUtils.showGravityDialog(Nearby.this, getString(R.string.note), getString(R.string.no_resp), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(), nearby.getNextUrl());
            }
        });
    }

    private void init() {
        Intent intent = getIntent();

        // Missing extras read as 0.
        LatLng callLocation = new LatLng(intent.getDoubleExtra("latitude", 0d), intent.getDoubleExtra("longitude", 0d));

        // Either coordinate being exactly 0 counts as missing; for example 25.0, 0.0 also falls
        // back to the default location.
        if (callLocation.latitude == 0d || callLocation.longitude == 0d) {
            callLocation = DefaultLocation.get();
        }

        NearbyPlacesTask nearbyPlacesTask = new NearbyPlacesTask(app, new ResultCallback<ArrayList<NearbyResult>>() {
            @Override
            public void onResult(ArrayList<NearbyResult> result) {
                DialogUtils.dismissProgress();

                // On failure the dialog is closed and the list stays empty with no adapter.
                if (result == null) {
                    return;
                }

                adapter = new NearbyAdapter(Nearby.this, result);
                nearbyList.setAdapter(adapter);
            }
        });

        nearbyPlacesTask.executeOnExecutor(Executors.newSingleThreadExecutor(), callLocation);
        // The waiting dialog is dismissed by the result callback above.
        DialogUtils.showWaiting(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby);

        initViews();
        bindListeners();
        init();
    }
}
