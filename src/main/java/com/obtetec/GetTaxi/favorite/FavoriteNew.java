/*
 * Picks an address for a favorite, chosen by the int "target" extra: 0 passes the address on to
 * FavoriteNewConfirm, 1 sets home and 2 sets company. The address can come from
 * AutocompleteAddress, HistoryRecent or MapEditActivity, and each path ends in showAddress, which
 * stores it in selectedAddress. On Complete, home and company are inserted or updated locally and
 * then synced by background tasks. Target 0 closes with RESULT_OK once the confirm screen does.
 * Request codes 0 to 3 tie each launched screen to its branch in onActivityResult.
 */
package com.obtetec.GetTaxi.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetec.GetTaxi.AutocompleteAddress;
import com.obtetec.GetTaxi.MapEditActivity;
import com.obtetec.GetTaxi.Menu.HistoryRecent;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseTaxiActivity;
import unnamed.DialogUtils;
import unnamed.FavoriteDeleteTask;
import unnamed.FavoriteEditor;
import unnamed.PlaceUploadTask2;

public class FavoriteNew extends BaseTaxiActivity {
    public MtaxiButton closeButton;
    public MtaxiButton completeButton;
    public MtaxiButton mapButton;
    public TextView titleView;
    public TextView addressView;

    public MtaxiButton historyButton;
    /**
     * Null until an address is picked or an existing home or company entry is shown; Complete will
     * not run while it is null.
     */
    public Address selectedAddress;
    /**
     * Defaults to 0 when the extra is missing; a value other than 0, 1 or 2 makes Complete do
     * nothing.
     */
    public int target;

    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        titleView = findViewById(R.id.title);
        completeButton = findViewById(R.id.btn_complete);
        addressView = findViewById(R.id.text_address);

        historyButton = findViewById(R.id.btn_history);

        mapButton = findViewById(R.id.btn_map);
    }

    public final void showAddress(Address address) {
        // Null addresses are ignored, so a result without an "address" extra keeps the previous
        // choice.
        if (address != null) {
            selectedAddress = address;
            addressView.setText(address.getFullAddress());
        }
    }

    public final void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAddress == null) {
                    DialogUtils.showGravityDialog(
                            FavoriteNew.this,
                            getString(R.string.note),
                            getString(R.string.address_failed),
                            -1
                    );
                    return;
                }

                FavoriteBean oldFavorite;
                switch (target) {
                    case 0:
                        // The confirm screen receives the address under "address", and its result
                        // comes back under request code 0.
                        Intent intent = new Intent(FavoriteNew.this, FavoriteNewConfirm.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("address", selectedAddress);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                        break;

                    case 1:
                    case 2:
                        if (target == 1) {
                            // Whether an entry already exists decides between insert and update
                            // below.
                            oldFavorite = FavoriteBean.getHomeFavorite(FavoriteNew.this);
                        } else {
                            oldFavorite = FavoriteBean.getCompanyFavorite(FavoriteNew.this);
                        }

                        String name;
                        // In this branch home and company are saved under fixed localized names,
                        // not a name the user typed.
                        if (target == 1) {
                            name = getString(R.string.favorite_home);
                        } else {
                            name = getString(R.string.favorite_company);
                        }

                        FavoriteEditor editor = new FavoriteEditor(FavoriteNew.this);
                        editor.open();
                        if (oldFavorite == null) {
                            // Insert path: the upload task starts only if the local insert
                            // succeeds.
                            boolean result = editor.insertFavorite(
                                    name,
                                    selectedAddress
                            );
                            if (result) {
                                new PlaceUploadTask2(
                                        app
                                ).executeOnExecutor(
                                        java.util.concurrent.Executors.newSingleThreadExecutor(),
                                        new FavoriteBean("", name, selectedAddress)
                                );

                                // The screen closes only on success; after a failed insert or
                                // update it stays open and shows no message.
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            // Update path: on success a delete task and an upload task each run on
                            // their own executor, and both get a new bean with an empty id, the
                            // fixed name and the new address.
                            boolean result = editor.updateFavorite(
                                    oldFavorite.getId(),
                                    name,
                                    selectedAddress
                            );
                            if (result) {
                                new FavoriteDeleteTask(
                                        app
                                ).executeOnExecutor(
                                        java.util.concurrent.Executors.newSingleThreadExecutor(),
                                        new FavoriteBean("", name, selectedAddress)
                                );
                                new PlaceUploadTask2(
                                        app
                                ).executeOnExecutor(
                                        java.util.concurrent.Executors.newSingleThreadExecutor(),
                                        new FavoriteBean("", name, selectedAddress)
                                );

                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                        // Still runs after finish(), since finish does not leave this method, so
                        // the editor is closed on every home or company path.
                        editor.close();
                        break;

                }
            }
        });

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        FavoriteNew.this,
                        AutocompleteAddress.class
                );
                Bundle bundle = new Bundle();
                // Passes the current choice, which may be null, so the picker can start from it.
                bundle.putSerializable("address", selectedAddress);
                intent.putExtras(bundle);
                startActivityForResult(
                        intent,
                        1
                );
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavoriteNew.this, HistoryRecent.class);
                startActivityForResult(intent, 2);
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavoriteNew.this, MapEditActivity.class);
                Bundle bundle = new Bundle();
                // The map editor gets an empty bundle when nothing has been picked yet.
                if (selectedAddress != null) {
                    bundle.putSerializable("address", selectedAddress);
                }

                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });
    }

    public final void init() {
        // Title and prefilled address are set only for targets 1 and 2; target 0 keeps the
        // layout's title and an empty address.
        target = getIntent().getIntExtra("target", 0);

        switch (target) {
            case 0:
                break;

            case 1:
            case 2:
                switch (target) {
                    case 1:
                        // An existing home fills in its address, so Complete can save it
                        // unchanged.
                        FavoriteBean oldHome = FavoriteBean.getHomeFavorite(this);
                        if (oldHome == null) {
                            titleView.setText(R.string.favorite_new_home);
                        } else {
                            titleView.setText(R.string.favorite_change_home);
                            showAddress(oldHome.getAddress());
                        }
                        break;

                    case 2:
                        FavoriteBean oldCompany = FavoriteBean.getCompanyFavorite(this);
                        if (oldCompany == null) {
                            titleView.setText(R.string.favorite_change_company);
                        } else {
                            titleView.setText(R.string.favorite_change_company);
                            showAddress(oldCompany.getAddress());
                        }
                        break;

                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_favorite);

        bindViews();
        setListeners();
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // When FavoriteNewConfirm finishes with OK, this screen also returns OK, so the
                // caller sees one result for the whole flow.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case 2:
                // Requests 1, 2 and 3 are handled alike: each reads the "address" extra and shows
                // it.
                if (resultCode == RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    showAddress(address);
                }
                break;

            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    showAddress(address);
                }
                break;

            case 3:
                if (resultCode == RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    showAddress(address);
                }
                break;

        }
    }
}
