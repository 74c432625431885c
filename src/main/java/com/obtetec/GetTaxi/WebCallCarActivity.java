/*
 * Lets the user set an origin and a destination, then call a taxi, call a prepaid taxi or book one
 * ahead. init starts a RouteLoader behind a waiting dialog and fills the addresses list from the
 * launch intent's extras, or from app.getExtras() when the intent has none. Tapping an address
 * field opens AutocompleteAddress for that slot; its result comes back through onActivityResult
 * and is stored by updateAddress. The two call buttons do nothing until the app holds a call-car
 * route. Booking ahead first fetches booking settings, then opens BookingMainActivity with those
 * settings and the addresses.
 */
package com.obtetec.GetTaxi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obtetec.GetTaxi.booking.BookingMainActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BookingSettingTask;
import unnamed.BaseTaxiActivity;
import unnamed.CallCarRoute;
import unnamed.DialogUtils;
import unnamed.RouteLoader;
import unnamed.ResultCallback;

public class WebCallCarActivity extends BaseTaxiActivity {
    public MtaxiButton backButton;
    public EditText originEdit;
    public EditText destinationEdit;
    public LinearLayout callTaxiButton;
    public LinearLayout callPrepayTaxiButton;
    public LinearLayout bookingWithin30Button;
    public LinearLayout bookingAfter30Button;

    /**
     * Slot 0 is the origin and slot 1 is the destination. The list is created only when init finds
     * a bundle, so it stays null if neither source supplies extras.
     */
    public ArrayList<Address> addresses;
    /**
     * Records which slot the open AutocompleteAddress request edits; both fields use request code
     * 0, so onActivityResult relies on this value to know where the result goes.
     */
    public int selectedIndex;

    public final void bindViews() {
        backButton = findViewById(R.id.btn_back);
        originEdit = findViewById(R.id.edit_origin);
        destinationEdit = findViewById(R.id.edit_destination);
        callTaxiButton = findViewById(R.id.btn_call_taxi);
        callPrepayTaxiButton = findViewById(R.id.btn_call_prepay_taxi);
        bookingWithin30Button = findViewById(R.id.btn_booking_within_30);
        bookingAfter30Button = findViewById(R.id.btn_booking_after_30);
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        callTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current addresses with prepay false; the prepaid button below makes
                // the same call with true.
                if (app.getCallCarRoute() != null) {
                    startCallCarForRoute(addresses, false);
                }
            }
        });
        callPrepayTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getCallCarRoute() != null) {
                    startCallCarForRoute(addresses, true);
                }
            }
        });
        bookingWithin30Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No booking is made for trips within 30 minutes; the button only shows a notice
                // that the user dismisses.
                DialogUtils.showGravityDialog(WebCallCarActivity.this, getString(R.string.note), getString(R.string.web_call_car_booking_within_30_msg), -1, getString(R.string.understand), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        bookingAfter30Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingSettingTask bookingSettingTask = new BookingSettingTask(app, new ResultCallback<ArrayList<BookingSetting>>() {
                    @Override
                    public void onResult(ArrayList<BookingSetting> result) {
                        // A null result means the settings could not be fetched. The app-wide
                        // message is then shown if it is non-empty; otherwise nothing visible
                        // happens.
                        if (result != null) {
                            // Opens on the first setting whose type is "General", or on tab 0 if
                            // none matches; for example, types ["A", "General", "General"] give
                            // tab 1.
                            int tabPosition = 0;
                            for (int i = 0; i < result.size(); i++) {
                                String types = result.get(i).getTypes();
                                if ("General".equals(types)) {
                                    tabPosition = i;
                                    break;
                                }
                            }
                            Intent intent = new Intent(WebCallCarActivity.this, BookingMainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("tabPosition", tabPosition);
                            bundle.putSerializable("bookingSettings", result);
                            // Sends the address list as it stands, which may hold only one entry.
                            bundle.putSerializable("point", addresses);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            if (app.getAppStrings().getMessage() != null && app.getAppStrings().getMessage().length() > 0) {
                                DialogUtils.showGravityDialog(WebCallCarActivity.this, getString(R.string.note), app.getAppStrings().getMessage(), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                });
                // The task takes an array of parameters, but only one request is sent: the
                // app-type string, the platform "Android" and the user's phone number.
                BookingSettingTask.BookingSettingParams arrParams[] = new BookingSettingTask.BookingSettingParams[1];
                arrParams[0] = bookingSettingTask.new BookingSettingParams(getString(R.string.appTypeNew), "Android", app.getPhone());
                bookingSettingTask.executeOnExecutor(Executors.newSingleThreadExecutor(), arrParams);
            }
        });
        originEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 0;
                startAddressEdit(selectedIndex);
            }
        });
        destinationEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                startAddressEdit(selectedIndex);
            }
        });
    }

    public final void startAddressEdit(int editIndex) {
        // An index past the end of the list is ignored. For example, with only an origin loaded
        // (size 1), tapping the destination (index 1) opens nothing.
        if (editIndex < addresses.size()) {

            hideKeyboard();

            Intent addressEditIntent = new Intent(this, AutocompleteAddress.class);
            Bundle addressEditBundle = new Bundle();
            addressEditBundle.putSerializable("address", addresses.get(editIndex));
            addressEditBundle.putInt("target", editIndex);
            addressEditBundle.putString("title", getString(R.string.address_edit_title));
            addressEditIntent.putExtras(addressEditBundle);
            // Request code 0 is the code that onActivityResult matches.
            startActivityForResult(addressEditIntent, 0);
        }
    }

    public final void updateAddress(Address address, int index) {

        // set only replaces an existing slot; startAddressEdit has already checked the index
        // before opening the editor. A null address clears the field's text but is still stored in
        // the list.
        addresses.set(index, address);

        if (index == 0) {
            originEdit.setText(address != null ? address.getFullAddress() : "");
        } else {
            destinationEdit.setText(address != null ? address.getFullAddress() : "");
        }
        hideKeyboard();
    }

    /**
     * Receives the route list from RouteLoader. The progress dialog is dismissed even when
     * the load fails, so the waiting dialog never stays on screen.
     */
    public ResultCallback<ArrayList<CallCarRoute>> resultListener = new ResultCallback<ArrayList<CallCarRoute>>() {
        @Override
        public void onResult(ArrayList<CallCarRoute> result) {
            // Dismissed before the null check, so the waiting dialog closes even when loading
            // fails.
            DialogUtils.dismissProgress();
            if (result != null) {
                app.setRouteList(result);
            }
        }
    };
    public final void loadSettings() {
        // The waiting dialog shown here is closed by resultListener when the routes arrive.
        DialogUtils.showWaiting(WebCallCarActivity.this);
        new RouteLoader(app, resultListener)
                .executeOnExecutor(Executors.newSingleThreadExecutor());
    }


    public final void init() {
        loadSettings();
        // The launch intent's extras take priority; app.getExtras() is used only when the intent
        // carries none.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            bundle = app.getExtras();
        }
        if (bundle != null) {
            addresses = new ArrayList<Address>();
            Address address = (Address) bundle.getSerializable("origin_address");
            if (address != null) {
                // With both addresses present, the list becomes [origin, destination], matching
                // the slot numbers used elsewhere.
                addresses.add(0, address);
                originEdit.setText(address.getFullAddress());
            }
            address = (Address) bundle.getSerializable("destination_address");
            if (address != null) {
                addresses.add(1, address);
                destinationEdit.setText(address.getFullAddress());
            }
            // The "_only" keys below are read from the same bundle after these two are removed.
            bundle.remove("origin_address");
            bundle.remove("destination_address");

            // The "_only" variants also lock the field: it is dimmed to half opacity and disabled,
            // so tapping it no longer opens the editor. add(0, …) inserts rather than replaces, so
            // if a plain origin was also given, it moves to slot 1.
            address = (Address) bundle.getSerializable("origin_address_only");
            if (address != null) {
                addresses.add(0, address);
                originEdit.setAlpha(0.5f);
                originEdit.setEnabled(false);
                originEdit.setText(address.getFullAddress());
            }
            address = (Address) bundle.getSerializable("destination_address_only");
            if (address != null) {
                addresses.add(1, address);
                destinationEdit.setAlpha(0.5f);
                destinationEdit.setEnabled(false);
                destinationEdit.setText(address.getFullAddress());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // A cancelled or empty result leaves the stored address unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    // selectedIndex was set by whichever field was tapped, so the result goes to
                    // that slot.
                    updateAddress(address, selectedIndex);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_call_car);

        // The views must be bound before the listeners are set and before init writes into the
        // text fields.
        bindViews();
        setListeners();
        init();
    }
}
