/*
 * Shows the user's stored credit cards in two lists for reimbursement and saves the picked card's
 * id under "selected_reimburse_card_Id" in the "BankSetting" preferences. When the screen opens,
 * it queries signing bills. If there are none, it shows a dialog that can open an application web
 * page, and it fetches and caches that page's URL in the app strings first when none is cached. It
 * also reverse-geocodes the current or saved position into currentAddress, so the two call buttons
 * can start a ride at once. onCreate runs setContentView, bindViews, setClickListeners and then
 * init, because each step uses fields set by the one before.
 */
package com.obtetec.GetTaxi.pay;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

import unnamed.AppState;
import unnamed.CardAdapter;
import androidx.core.content.ContextCompat;
import unnamed.DefaultLocation;
import unnamed.DialogUtils;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.PayCardStore;
import unnamed.PaymentQueryTask;
import unnamed.ResultCallback;
import unnamed.SigningListTask;
import unnamed.SuccessListener;

/**
 * Relies on the inherited app field and on isFinishingOrDestroyed and startCallCar, none of which
 * are declared in this class.
 */
public class ReimburseActivity extends AppState {

    public MtaxiButton backButton;
    public MtaxiButton newCreditCardButton;
    public MtaxiButton urlButton;
    public LinearLayout callTaxiLayout;
    public LinearLayout callPrepayTaxiLayout;
    /**
     * Set in init and used by loadCurrentAddress and callTaxi, so init must run before either of
     * them.
     */
    public LocationClient locator;
    /**
     * Stays null until the reverse geocode started by loadCurrentAddress returns an address. While
     * it is null, the call buttons take the slower callTaxi path.
     */
    public Address currentAddress;
    public ListView companyCardList;
    public ListView personCardList;
    public CardAdapter companyCardAdapter;
    public CardAdapter personCardAdapter;
    /**
     * These are the same "BankSetting" preferences that loadCardList reads directly. The item
     * click handlers write the chosen card id through this field.
     */
    public SharedPreferences bankSettings;
    /**
     * Set by loadCardList when a stored card matches the saved id, or by a click on a list item.
     */
    public PayCardBean selectedCard;
    /**
     * Handles the reply to loadSigningBills and closes its waiting dialog. A non-empty list
     * triggers nothing further. A null or empty list leads to the no-bill dialog, either directly
     * or after the apply URL has been fetched.
     */
    public final ResultCallback<ArrayList<PaySigningBean>> signingBillsCallback =
        new ResultCallback<ArrayList<PaySigningBean>>() {
        @Override
        public void onResult(ArrayList<PaySigningBean> bills) {
            DialogUtils.dismissProgress();
            if (bills == null || bills.size() == 0) {
                // The condition is true when the cached URL is null or has length zero. In that
                // case fetchApplyUrl runs, and applyUrlCallback shows the dialog once the URL
                // arrives.
                if (ReimburseActivity.this.app.getAppStrings().getReimburseUrl() == null || (ReimburseActivity.this.app.getAppStrings().getReimburseUrl() != null && ReimburseActivity.this.app.getAppStrings().getReimburseUrl().length() == 0)) {
                    ReimburseActivity.this.fetchApplyUrl();
                } else {
                    ReimburseActivity.this.showNoSigningBillDialog();
                }
            }
        }
    };


    /**
     * Caches the fetched URL in the app strings, so the URL button and the dialog's positive
     * button can use it later. A null or empty reply only closes the progress dialog, so no dialog
     * is shown.
     */
    public final ResultCallback<String> applyUrlCallback = new ResultCallback<String>() {
        @Override 
        public void onResult(String url) {
            DialogUtils.dismissProgress();
            if (url != null && url.length() > 0) {
                ReimburseActivity.this.app.getAppStrings().setReimburseUrl(url);
                ReimburseActivity.this.showNoSigningBillDialog();
            }
        }
    };

    /**
     * Request code 100 is the code that onActivityResult checks before it reloads the card lists.
     */
    private void startNewCreditCardActivity(View view) {
        Intent intent = new Intent(this, PayNewCreditCard.class);
        Bundle bundle = new Bundle();
        bundle.putInt("filterMode", 8);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    /**
     * Must run after setContentView and before setClickListeners, which dereferences every one of
     * these fields.
     */
    public final void bindViews() {
        this.backButton = (MtaxiButton) findViewById(R.id.btn_back);
        this.newCreditCardButton = (MtaxiButton) findViewById(R.id.btn_new_credit_card);
        this.urlButton = (MtaxiButton) findViewById(R.id.btn_url);
        this.callTaxiLayout = (LinearLayout) findViewById(R.id.btn_call_taxi);
        this.callPrepayTaxiLayout = (LinearLayout) findViewById(R.id.btn_call_prepay_taxi);
        this.companyCardList = (ListView) findViewById(R.id.list_company_card);
        this.personCardList = (ListView) findViewById(R.id.list_person_card);
    }

    /**
     * Without either location permission nothing happens, and currentAddress stays null. The saved
     * coordinates are read before the location request, so the listener can use them.
     */
    public final void loadCurrentAddress() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            final String savedLatitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_latitude", String.valueOf(DefaultLocation.getInstance().latitude));
            final String savedLongitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getInstance().longitude));
            this.locator.getLastLocation().addOnSuccessListener(this, new SuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The point is the current position, or else the coordinates saved under
                    // "PickTeam". Those fall back to DefaultLocation when no coordinates are saved,
                    // and they are parsed with Double.valueOf.
                    LatLng latLng = location != null
                            ? new LatLng(location.getLatitude(), location.getLongitude())
                            : new LatLng(Double.valueOf(savedLatitude).doubleValue(), Double.valueOf(savedLongitude).doubleValue());
                    ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask(ReimburseActivity.this.app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                        @Override
                        public void onResult(ReverseGeocodeTask.GeocodeResult geocodeResult) {
                            if (geocodeResult != null) {
                                ReimburseActivity.this.currentAddress = geocodeResult.getAddress();
                            }
                        }
                    }, ReimburseActivity.this.app.getMapSettings().getMapApiType());
                    // Each call runs the geocode on a newly created single-thread executor.
                    reverseGeocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
                }
            });
        }
    }

    /**
     * Slow path for the call buttons, used when no address was cached in advance. prepay is
     * passed through to startCallCar. Without location permission the waiting dialog shown by the
     * caller is dismissed at once.
     */
    public final void callTaxi(final boolean prepay) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            final String savedLatitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_latitude", String.valueOf(DefaultLocation.getInstance().latitude));
            final String savedLongitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getInstance().longitude));
            this.locator.getLastLocation().addOnSuccessListener(this, new SuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The waiting dialog closes as soon as a location reply arrives, before
                    // geocoding finishes. If the geocode result is null, no ride is started and
                    // nothing more is shown.
                    DialogUtils.dismissProgress();
                    // The current position is looked up, or the saved one when none is known.
                    LatLng latLng = location != null
                            ? new LatLng(location.getLatitude(), location.getLongitude())
                            : new LatLng(Double.valueOf(savedLatitude).doubleValue(), Double.valueOf(savedLongitude).doubleValue());
                    ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask(ReimburseActivity.this.app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                        @Override
                        public void onResult(ReverseGeocodeTask.GeocodeResult geocodeResult) {
                            if (geocodeResult != null) {
                                ReimburseActivity.this.startCallCar(ReimburseActivity.this, geocodeResult.getAddress(), prepay, 8, "");
                            }
                        }
                    }, ReimburseActivity.this.app.getMapSettings().getMapApiType());
                    reverseGeocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
                }
            });
        } else {
            DialogUtils.dismissProgress();
        }
    }

    /**
     * Does nothing while the activity is finishing or destroyed, so no waiting dialog is opened on
     * a closing screen. applyUrlCallback closes the dialog it opens.
     */
    public final void fetchApplyUrl() {
        if (!isFinishingOrDestroyed()) {
            DialogUtils.showWaiting(this);
            SigningListTask signingListTask = new SigningListTask(this.app, this.applyUrlCallback);
            signingListTask.executeOnExecutor(Executors.newSingleThreadExecutor(), signingListTask.new CardParams(8));
        }
    }

    /**
     * type is the first query parameter, with an empty second one. init passes "4".
     * signingBillsCallback closes the waiting dialog opened here.
     */
    public final void loadSigningBills(String type) {
        DialogUtils.showWaiting(this);
        PaymentQueryTask paymentQueryTask = new PaymentQueryTask(this.app, this.signingBillsCallback);
        paymentQueryTask.executeOnExecutor(Executors.newSingleThreadExecutor(), paymentQueryTask.new PaymentQueryParams(type, ""));
    }

    /**
     * Rebuilds one of the two card lists from the stored "creditcard" cards. isCompany chooses the
     * company list when true and the personal list when false. Both lists get the same cards, and
     * the saved id is used to mark the selected one.
     */
    public final void loadCardList(boolean isCompany) {
        // Only cards of type "creditcard" are listed, with 0 passed as the store's second filter
        // argument.
        ArrayList<String> cardTypes = new ArrayList<>();
        cardTypes.add("creditcard");
        PayCardStore payCardStore = new PayCardStore(this);
        payCardStore.open();
        ArrayList<PayCardBean> cards = payCardStore.listCardsByFilter(cardTypes, 0);
        payCardStore.close();
        String selectedCardId = getSharedPreferences("BankSetting", MODE_PRIVATE).getString("selected_reimburse_card_Id", "");
        // The first card whose id equals the saved id becomes selectedCard. If no card matches, or
        // the list is null or empty, selectedCard keeps its previous value, but the adapter is
        // still built from cards.
        if (cards != null && cards.size() > 0) {
            Iterator<PayCardBean> it = cards.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                PayCardBean card = it.next();
                if (card.getId().equals(selectedCardId)) {
                    selectCard(card);
                    break;
                }
            }
        }
        // Only one adapter is replaced per call, so callers call this twice, once with true and
        // once with false, to refresh both lists.
        if (isCompany) {
            this.companyCardAdapter = new CardAdapter(this.app, this, cards, selectedCardId);
            this.companyCardList.setAdapter(this.companyCardAdapter);
            fitListViewHeight(this.companyCardList, this.companyCardAdapter);
            return;
        }
        this.personCardAdapter = new CardAdapter(this.app, this, cards, selectedCardId);
        this.personCardList.setAdapter(this.personCardAdapter);
        fitListViewHeight(this.personCardList, this.personCardAdapter);
    }

    /**
     * bankSettings and locator are assigned before the calls that use them. Then the signing
     * query, the address lookup and the two card lists start in that order.
     */
    public final void init() {
        this.bankSettings = getSharedPreferences("BankSetting", MODE_PRIVATE);
        this.locator = LocationProviders.getClient(this);
        loadSigningBills("4"); 
        loadCurrentAddress();
        loadCardList(true);
        loadCardList(false);
    }

    /**
     * Sets the list's height to the sum of its rows so it does not scroll on its own. Each row
     * adds its measured height plus half the screen density plus one, truncated to int on every
     * pass. For example, with density 2.0 and rows 100 high, the total is 102 after the first row
     * and 204 after the second. With density 3.0, a single 100-high row gives (int)102.5, which is
     * 102.
     */
    public final void fitListViewHeight(ListView listView, CardAdapter cardAdapter) {
        listView.setAdapter(cardAdapter);
        int totalHeight = 0;
        for (int position = 0; position < cardAdapter.getCount(); position++) {
            View view = cardAdapter.getView(position, null, listView);
            // Passing 0 for both specs means an unspecified MeasureSpec, so each row reports its
            // natural size.
            view.measure(0, 0);
            totalHeight = (int) (totalHeight + view.getMeasuredHeight() + (0.5d * Resources.getSystem().getDisplayMetrics().density) + 1.0d);
        }
        listView.getLayoutParams().height = totalHeight;
    }

    public final void setClickListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReimburseActivity.this.finish();
            }
        });
        this.urlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showWaiting(ReimburseActivity.this);
                // A cached URL opens at once. Otherwise it is fetched, cached and then opened, and
                // an empty reply only closes the progress dialog. On the cached path the waiting
                // dialog is closed before the page opens.
                if (ReimburseActivity.this.app.getAppStrings().getReimburseUrl() != null && ReimburseActivity.this.app.getAppStrings().getReimburseUrl().length() > 0) {
                    DialogUtils.dismissProgress();
                    MWebView.startWebView(ReimburseActivity.this, "", ReimburseActivity.this.app.getAppStrings().getReimburseUrl());
                    return;
                }
                SigningListTask signingListTask = new SigningListTask(ReimburseActivity.this.app, new ResultCallback<String>() {
                    @Override
                            public void onResult(String url) {
                        DialogUtils.dismissProgress();
                        if (url != null && url.length() > 0) {
                            ReimburseActivity.this.app.getAppStrings().setReimburseUrl(url);
                            MWebView.startWebView(ReimburseActivity.this, "", url);
                        }
                    }
                });
                // Sends the same request as fetchApplyUrl, but opens the page directly instead of
                // showing the no-bill dialog.
                signingListTask.executeOnExecutor(Executors.newSingleThreadExecutor(), signingListTask.new CardParams(8));
            }
        });
        this.callTaxiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a cached address the ride starts at once with prepay false. Otherwise a
                // waiting dialog is shown, and callTaxi closes it.
                if (ReimburseActivity.this.currentAddress != null) {
                    ReimburseActivity.this.startCallCar(ReimburseActivity.this, ReimburseActivity.this.currentAddress, false, 8, "");
                    return;
                }
                DialogUtils.showWaiting(ReimburseActivity.this);
                ReimburseActivity.this.callTaxi(false);
            }
        });
        this.callPrepayTaxiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View view) {
                // Same as the plain call button, but passes prepay true to startCallCar and
                // callTaxi.
                if (ReimburseActivity.this.currentAddress != null) {
                    ReimburseActivity.this.startCallCar(ReimburseActivity.this, ReimburseActivity.this.currentAddress, true, 8, "");
                    return;
                }
                DialogUtils.showWaiting(ReimburseActivity.this);
                ReimburseActivity.this.callTaxi(true);
            }
        });
        this.newCreditCardButton.setOnClickListener(view -> {
            ReimburseActivity.this.startNewCreditCardActivity(view);
        });
        this.companyCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Saves the clicked card's id and rebuilds both lists so the mark moves in each.
                // apply updates the in-memory preferences at once, so loadCardList reads the new
                // id straight away.
                ReimburseActivity.this.selectedCard = (PayCardBean) adapterView.getItemAtPosition(position);
                ReimburseActivity.this.bankSettings.edit().putString("selected_reimburse_card_Id", ReimburseActivity.this.selectedCard.getId()).apply();
                ReimburseActivity.this.loadCardList(true);
                ReimburseActivity.this.loadCardList(false);
            }
        });
        this.personCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ReimburseActivity.this.selectedCard = (PayCardBean) adapterView.getItemAtPosition(position);
                ReimburseActivity.this.bankSettings.edit().putString("selected_reimburse_card_Id", ReimburseActivity.this.selectedCard.getId()).apply();
                ReimburseActivity.this.loadCardList(true);
                ReimburseActivity.this.loadCardList(false);
            }
        });
    }

    /**
     * Only records the card. Persisting its id is done by the click handlers.
     */
    public void selectCard(PayCardBean payCardBean) {
        this.selectedCard = payCardBean;
    }

    /**
     * Skipped while the activity is finishing or destroyed. The positive button opens the
     * application page, titled with reimburse_signing_bill_apply, only when a URL is cached. Both
     * buttons close the dialog.
     */
    public final void showNoSigningBillDialog() {
        if (!isFinishingOrDestroyed()) {
            DialogUtils.showGravityDialog(this, getString(R.string.note), getString(R.string.reimburse_signing_bill_none_info), -1, getString(R.string.reimburse_signing_bill_none_info_detail), new DialogInterface.OnClickListener() {
                        @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (ReimburseActivity.this.app.getAppStrings().getReimburseUrl() != null && ReimburseActivity.this.app.getAppStrings().getReimburseUrl().length() > 0) {
                        MWebView.startWebView(ReimburseActivity.this, ReimburseActivity.this.getString(R.string.reimburse_signing_bill_apply), ReimburseActivity.this.app.getAppStrings().getReimburseUrl());
                    }
                    dialogInterface.dismiss();
                }
            }, getString(R.string.understand), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both lists are reloaded only when request 100 returns RESULT_OK with a "card_id" extra.
        // The new card then shows up, and the mark is drawn from the saved id.
        if (requestCode == 100 && resultCode == RESULT_OK && data.hasExtra("card_id")) {
            loadCardList(true);
            loadCardList(false);
        }
    }

    /**
     * The order matters: the views must exist before listeners are bound, and init fills lists
     * whose clicks those listeners handle.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reimburse);
        bindViews();
        setClickListeners();
        init();
    }
}
