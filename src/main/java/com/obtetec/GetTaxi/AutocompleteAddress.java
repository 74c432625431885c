/*
 * Lets the user choose one address by typing with autocomplete suggestions, by picking from
 * recent-address or favorite lists or the home and company shortcuts, or by editing on a map, and
 * returns it to the caller. Every choice goes through selectAddress, which fills the input and
 * stores selectedAddress. While preFare is still null, most choices then press completeButton,
 * which is the common exit and checks the input before returning "address" and "target". In
 * "NoneMeter" mode the exit instead appends the address to the trip points, requests a fare
 * estimate, sends the new points, and returns "point" and "pre_fare" once the fare dialog is
 * confirmed. onCreate must find the views, attach the listeners, and then run init.
 */
package com.obtetec.GetTaxi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.CarInfo;
import com.obtetec.GetTaxi.data.DispatchState;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.PayState;
import com.obtetec.GetTaxi.data.PreFare;
import com.obtetec.GetTaxi.favorite.FavoriteNew;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.MapApiType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import unnamed.DialogEvents;
import unnamed.DestHistoryAdapter;
import unnamed.DialogUtils;
import unnamed.FavoriteAdapter;
import unnamed.FavoriteEditor;
import unnamed.FavoriteFetchTask;
import unnamed.GeocodeTask;
import unnamed.GeocodeTask2;
import unnamed.HistoryAdapter2;
import unnamed.AutocompleteAdapter;
import unnamed.AppState;
import unnamed.UpdatePointTask;
import unnamed.Pair2;
import unnamed.TaxiUtils;
import unnamed.PlaceItem;
import unnamed.PreFareTask;
import unnamed.ResultCallback;

public class AutocompleteAddress extends AppState {
    private MtaxiButton closeButton;
    private EditText addressInput;
    private ClickableRecyclerView autocompleteList;
    private View listContainer;
    private NestedScrollView favoriteView;
    private ClickableRecyclerView favoriteList;
    private ClickableRecyclerView historyList;
    private MtaxiConstraintLayoutButton homeButton, companyButton;
    private MtaxiButton homeChangeButton, companyChangeButton;
    private TextView homeTitle, companyTitle, homeAddress, companyAddress;
    private MtaxiButton recentListButton, favoriteListButton, mapButton;
    private MtaxiButton completeButton, cancelButton;
    private TextView titleView;
    private AutocompleteAdapter autocompleteAdapter;
    private HistoryAdapter2 historyAdapter;
    private DestHistoryAdapter destHistoryAdapter;
    private FavoriteAdapter favoriteAdapter;
    /**
     * Opened on "BusSetting" in init; onResume reads the stored "onCar_askTime" from it.
     */
    private SharedPreferences prefs;
    /**
     * Counts down to zero once the home, company and self fetch steps have each finished or been
     * skipped. A new latch is made on every loadAllFavorites call, so a rerun from
     * onActivityResult replaces the one an older waiting thread may still hold.
     */
    private CountDownLatch loadLatch;
    /**
     * Comes from the "address" intent extra and is replaced by every selectAddress call. The
     * normal exit returns it only while the input text is non-empty.
     */
    private Address selectedAddress;
    /**
     * Read from the "target" extra, or -1 when that extra is absent. It is returned unchanged in
     * the result. A value of 0 makes completeButton reject empty input.
     */
    private int target;
    /**
     * Set only when the "isDest" extra is present and true. It decides whether history uses
     * DestHistoryAdapter or HistoryAdapter2, and which adapter the list buttons and item clicks
     * consult.
     */
    private boolean isDest = false;
    /**
     * The only value tested is "NoneMeter". That value changes what the close button,
     * completeButton and the place-detail callback do.
     */
    private String mode;
    /**
     * Taken from the "point" extra. In NoneMeter mode completeButton appends the chosen address,
     * and a failed fare request removes that last entry again.
     */
    private ArrayList<Address> points;
    /**
     * Stays null until requestPreFare gets a result without an error message. After that, picking
     * an address no longer presses completeButton automatically.
     */
    private PreFare preFare;
    /**
     * Taken from the "payState" extra and read only when the fare request is built.
     */
    private PayState payState;

    /**
     * Must run before anything sets text on addressInput, because the text watcher calls
     * autocompleteAdapter.search for any non-empty text.
     */
    private void setupAutocompleteAdapter() {
        autocompleteAdapter = new AutocompleteAdapter(this, app);
        autocompleteList.setAdapter(autocompleteAdapter);

    }

    /**
     * Both loaders read isDest and the view fields, so this is called last in init.
     */
    private void loadAddressLists() {
        loadHistory();
        loadAllFavorites();
    }

    private void loadHistory() {
        ArrayList<Pair2<Address, String, String>> lists = new ArrayList<>();
        // Addresses from collectStoredAddresses win when that list is non-null and non-empty.
        // Otherwise the list falls back to collectHistoryAddresses.
        if (History.collectStoredAddresses(this, app) != null && History.collectStoredAddresses(this, app).size() > 0) {
            lists = History.collectStoredAddresses(this, app);
        } else {
            lists = History.collectHistoryAddresses(this, app);
        }

        // With no entries at all, both the history list and its container are hidden rather than
        // given an empty adapter.
        if (lists.size() > 0) {
            if (isDest) {
                destHistoryAdapter = new DestHistoryAdapter(this, lists);
                historyList.setAdapter(destHistoryAdapter);
            } else {
                historyAdapter = new HistoryAdapter2(this, lists);
                historyList.setAdapter(historyAdapter);
            }
        } else {
            listContainer.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
        }
    }

    /**
     * Merges favorites stored on the device with ones fetched per type ("home", "company",
     * "self"). It writes newly fetched ones into local storage through FavoriteEditor. When all
     * three fetch steps are settled, it rebuilds the favorite list on the UI thread.
     */
    private void loadAllFavorites() {
        String[] types = {"home", "company", "self"};

        ArrayList<FavoriteBean> favor = FavoriteBean.loadAll(this);
        // This local list shadows the favoriteList view field, which is why the view is reached
        // below as this.favoriteList. The capacity is only a size hint.
        List<FavoriteBean> favoriteList = new ArrayList<FavoriteBean>(favor.size() + app.getAppStrings().getFavorites().size());
        // With nothing stored, a "self" fetch is started, and its callback adds any results to
        // this local list.
        if (favor.size() == 0) {
            FavoriteFetchTask task = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> result) {
                    if (result != null) {
                        favoriteList.addAll(result);
                    }
                }
            });
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), types[2]);
        } else {
            favoriteList.addAll(favor);
        }
        // One editor is shared by the three callbacks below. Each callback opens it, inserts, and
        // closes it again.
        FavoriteEditor editor = new FavoriteEditor(this);
        SharedPreferences prefs = this.getSharedPreferences("PickTeam", MODE_PRIVATE);
        // Flags in the "PickTeam" preferences record, per type, whether a fetch has already
        // returned a non-null result. Fetched types are not requested again.
        boolean isHomeFetched = prefs.getBoolean("is_get_home_favorite", false);
        boolean isCompanyFetched = prefs.getBoolean("is_get_company_favorite", false);
        boolean isSelfFetched = prefs.getBoolean("is_get_self_favorite", false);
        // Released once the home, company and self favorites have been handled
        loadLatch = new CountDownLatch(3);

        // The flag is set only when the result is non-null. The latch is counted down in every
        // case, so a failed fetch still releases the waiting thread and is tried again on the next
        // load.
        if (!isHomeFetched) {
            FavoriteFetchTask homeTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> result) {

                    if (result != null) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_home_favorite", true).apply();
                        if (result.size() > 0) {
                            editor.open();
                            editor.insert(result.get(0).getName(), result.get(0).getAddress());
                            editor.close();
                        }
                    }
                    loadLatch.countDown();
                }
            });
            homeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), types[0]);
        } else {
            loadLatch.countDown();
        }
        // Same steps as the home fetch, keyed by the "company" flag. Only the first returned entry
        // is stored.
        if (!isCompanyFetched) {
            FavoriteFetchTask companyTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> result) {
                    if (result != null) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_company_favorite", true).apply();
                        if (result.size() > 0) {
                            editor.open();
                            editor.insert(result.get(0).getName(), result.get(0).getAddress());
                            editor.close();
                        }
                    }
                    loadLatch.countDown();
                }
            });
            companyTask.executeOnExecutor(Executors.newSingleThreadExecutor(), types[1]);
        } else {
            loadLatch.countDown();
        }
        // Unlike home and company, every returned "self" favorite is inserted, not just the first.
        if (!isSelfFetched) {
            FavoriteFetchTask selfTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> result) {
                    if (result != null) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_self_favorite", true).apply();
                        if (result.size() > 0) {
                            editor.open();
                            for (FavoriteBean bean : result) {
                                editor.insert(bean.getName(), bean.getAddress());
                            }
                            editor.close();
                        }
                    }
                    loadLatch.countDown();
                }
            });
            selfTask.executeOnExecutor(Executors.newSingleThreadExecutor(), types[2]);
        } else {
            loadLatch.countDown();
        }
        // Rebuild the favorite list on the UI thread after all fetches are done
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // An interrupted wait is swallowed, so the list is rebuilt anyway.
                try {
                    loadLatch.await();
                } catch (Exception e) {

                }
                // Adapter and view changes must happen on the UI thread, so the rebuild is posted
                // there from the waiting thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupFavoriteList();
                    }
                });
            }
        };
        thread.start();
        // This runs right after the thread starts. The local list may hold only the stored
        // favorites at this point, since fetched ones arrive through callbacks. When it is empty,
        // the view stays hidden until setupFavoriteList runs.
        if (favoriteList.size() > 0) {
            setupFavoriteList();
        } else {
            this.favoriteList.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the home and company shortcuts from local storage. For a type with no stored entry
     * whose "PickTeam" flag is still false, it fetches that type once, shows the first result and
     * stores it.
     */
    private void fetchHomeCompanyFavorites() {
        FavoriteBean home = FavoriteBean.getHomeFavorite(this);
        if (home != null) {
            showHomeFavorite(home);
        } else {
            // A true flag with no stored home favorite means the earlier fetch found none, so
            // nothing is requested.
            boolean isFetched = getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("is_get_home_favorite", false);
            if (!isFetched) {
                FavoriteFetchTask homeTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                    @Override
                    public void onResult(ArrayList<FavoriteBean> result) {
                        if (result != null) {
                            getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_home_favorite", true).apply();
                            if (result.size() > 0) {
                                FavoriteBean home = result.get(0);
                                showHomeFavorite(home);
                                // A new editor is made here because this callback belongs to the
                                // activity and not to a method-local editor.
                                FavoriteEditor editor = new FavoriteEditor(AutocompleteAddress.this);
                                editor.open();
                                editor.insert(home.getName(), home.getAddress());
                                editor.close();
                            }
                        }
                    }
                });
                homeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), "home");
            }
        }

        FavoriteBean company = FavoriteBean.getCompanyFavorite(AutocompleteAddress.this);
        if (company != null) {
            showCompanyFavorite(company);
        } else {
            boolean isFetched = getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("is_get_company_favorite", false);
            if (!isFetched) {
                FavoriteFetchTask companyTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                    @Override
                    public void onResult(ArrayList<FavoriteBean> result) {
                        if (result != null) {
                            getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_company_favorite", true).apply();
                            if (result.size() > 0) {
                                FavoriteBean company = result.get(0);
                                showCompanyFavorite(company);
                                FavoriteEditor editor = new FavoriteEditor(AutocompleteAddress.this);
                                editor.open();
                                editor.insert(company.getName(), company.getAddress());
                                editor.close();
                            }
                        }
                    }
                });
                companyTask.executeOnExecutor(Executors.newSingleThreadExecutor(), "company");
            }
        }
    }

    /**
     * Accepts a place-detail result only when its full address contains the character 號. Anything
     * else, including null, ends in the no-result dialog.
     */
    private void handlePlaceResult(Address addr) {
        if (addr != null && addr.getFullAddress().contains("號")) {
            selectAddress(addr);
        } else {
            showNoResultDialog();
        }
    }

    /**
     * A null geocode result puts the suggestion's description back into the input and shows the
     * failure dialog. Because the text is non-empty, the watcher reopens the autocomplete list.
     */
    private void handleGeocodeResult(Address addr, PlaceItem item) {
        if (addr != null) {
            selectAddress(addr);
        } else {
            addressInput.setText(item.getDescription());
            DialogUtils.showGravityDialog(this,
                    getString(R.string.note),
                    getString(R.string. address_failed),
                    -1,
                    getString(R.string.iknow),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    private void showNoResultDialog() {
        DialogUtils.showGravityDialog(this,
                getString(R.string.note),
                getString(R.string. address_no_result_msg),
                -1,
                getString(R.string.understand),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Resolves a suggestion by its title text through GeocodeTask2, using the map API type from
     * the app's map settings.
     */
    private void fetchPlaceDetails(final PlaceItem item) {
        GeocodeTask2 task = new GeocodeTask2(app, new ResultCallback<Address>() {
            @Override
            public void onResult(Address result) {
                handlePlaceResult(result);
                // This repeats the acceptance test from handlePlaceResult. Outside NoneMeter mode,
                // the activity returns the address only when selectAddress has just set selectedAddress.
                if (result != null && result.getFullAddress().contains("號")) {
                    // In NoneMeter mode the fare flow runs through completeButton instead of
                    // returning right away.
                    if (mode != null && mode.equals("NoneMeter")) {
                        completeButton.performClick();
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // A null address is returned when the input is empty, matching the
                    // completeButton exit.
                    bundle.putSerializable("address", addressInput.getText().length() > 0 ? selectedAddress : null);
                    bundle.putInt("target", target);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, app.getMapSettings().getMapApiType());
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), item.getTitle());
    }

    /**
     * Resolves a suggestion by its place id through GeocodeTask.
     */
    private void fetchAddressCoords(final PlaceItem item) {
        GeocodeTask task = new GeocodeTask(app, new ResultCallback<Address>() {
            @Override
            public void onResult(Address result) {
                handleGeocodeResult(result, item);
                // The press runs even when the geocode failed. In that case the visible
                // autocomplete list makes completeButton show the no-result dialog.
                if (preFare == null) {
                    completeButton.performClick();
                }
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), item.getPlaceId());
        // The text is set before the result arrives, so the watcher shows the list and searches
        // again. A later selectAddress hides the list.
        addressInput.setText(item.getTitle().length() > 0 ? item.getTitle() : item.getDescription());
    }

    /**
     * Builds the fare message with the destination, taken as the last entry of points, and the
     * price line. It sends the updated points before the dialog is shown, and returns points and
     * the fare when the dialog is confirmed.
     */
    private void showFareAlertDialog() {
        SpannableString result;
        StringBuilder msg = new StringBuilder();
        msg.append(getString(R.string.car_coming_none_meter_msg));
        msg.append('\n');
        msg.append('\n');
        msg.append(getString(R.string.car_coming_none_meter_destination));
        msg.append("  ");
        msg.append(this.points.get(points.size() - 1).getFullAddress());
        // Equal old and new fares use the no-discount template, and no span is added.
        if(preFare.getOldFare() == preFare.getFare()){
            msg.append('\n');
            msg.append('\n');
            msg.append(getString(R.string.car_coming_pre_fare_alert_price_no_discount).replace("@fare",String.valueOf(preFare.getFare())));
            result = new SpannableString(msg.toString());
        }else{
            // startIdx is one past the message length before the two newlines, so the price line
            // starts at startIdx + 1. The span below therefore starts 5 characters into that line
            // and covers the old fare's digits plus one. For example, an old fare of 250 spans 4
            // characters. This holds only while the price template places @oldfare at that offset.
            int startIdx = msg.toString().length() + 1;
            msg.append('\n');
            msg.append('\n');
            msg.append(getString(R.string.car_coming_pre_fare_alert_price).replace("@oldfare", String.valueOf(preFare.getOldFare())).replace("@fare", String.valueOf(preFare.getFare())));
            result  = new SpannableString(msg.toString());
            // Strike through the old fare shown in the price line
            StrikethroughSpan span = new StrikethroughSpan();
            result.setSpan(span, startIdx + 6, startIdx + 6 + String.valueOf(preFare.getOldFare()).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The server gets the new points and fare before the user confirms, so closing the dialog
        // does not undo the update.
        updatePointList();


        DialogUtils.showSpannedDialog(
                this,
                getString(R.string.car_coming_pre_fare_price),
                result,
                -1,
                getString(R.string.understand),
                new DialogInterface.OnClickListener() {
                    // The confirm button is the only way this dialog finishes the activity with a
                    // result.
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("point", AutocompleteAddress.this.points);
                        bundle.putSerializable("pre_fare", AutocompleteAddress.this.preFare);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
        );
    }

    /**
     * Sends the current points and preFare for the current call's work id. The callback ignores
     * the outcome.
     */
    private void updatePointList() {
        // Refuses when there are no points, or when the dispatch already carries a fare but no new
        // estimate exists here. In either case it only shows the failure message.
        if (this.points == null || (app.getCurrentCall().getDispatchState().getPreFare() != null && this.preFare == null)) {
            DialogUtils.showGravityDialog(this, null, getString(R.string.car_coming_update_point_fail), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            return;
        }

        UpdatePointTask task = new UpdatePointTask(
                this.app,
                new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                    }
                });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), new UpdatePointTask.UpdatePointParams(app.getCurrentCall().getWorkId(), points, this.preFare));

    }

    /**
     * Shown by the close button in NoneMeter mode instead of finishing, so that mode cannot be
     * left through close.
     */
    private void showNoneMeterEditDialog() {
        playNoneMeterHint();
        DialogUtils.showGravityDialog(
                this,
                getString(R.string.car_coming_none_meter),
                getString(R.string.car_coming_none_meter_edit_msg),
                -1,
                getString(R.string.understand),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Plays the bundled hint sound on the notification stream. A missing resource is silently
     * skipped.
     */
    private void playNoneMeterHint() {
        float hintLevel = 30;
        float maxLevel = 50;
        double logHint;
        double logMax;
        MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor afd = null;
        try {
            afd = app.getResources().openRawResourceFd(R.raw.none_meter_hint);
        } catch (Exception e) {
        }
        if (afd != null) {
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                // Volume on a logarithmic scale: log(30) / log(50)
                logHint = Math.log(hintLevel);
                logMax = Math.log(maxLevel);
                // log(30) / log(50) ≈ 3.401 / 3.912 ≈ 0.87, applied to both channels.
                player.setVolume((float) (logHint / logMax), (float) (logHint / logMax));
                player.prepare();
                player.start();
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters. setText fires the text watcher, which shows the autocomplete list for
     * non-empty text. setListVisible(false) must come after it so the list ends hidden, and
     * completeButton's isShown check then passes.
     */
    private void selectAddress(Address address) {
        selectedAddress = address;
        addressInput.setText(address.getFullAddress());
        setListVisible(false);
        hideKeyboard();
    }

    /**
     * Guests see no company shortcut. A null favorite leaves the views and the login or editor
     * listener from setupListeners unchanged.
     */
    private void showCompanyFavorite(final FavoriteBean company) {
        if(app.getAppStrings().isGuest()){
            return;
        }
        if (company != null) {
            companyTitle.setText(company.getName());
            companyAddress.setText(company.getAddress().getFullAddress());
            companyAddress.setVisibility(View.VISIBLE);
            companyChangeButton.setVisibility(View.VISIBLE);
            // This replaces the listener from setupListeners. Once a company favorite exists, the
            // button picks its address instead of opening the editor.
            companyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAddress(company.getAddress());
                    if (preFare == null) {
                        completeButton.performClick();
                    }
                }
            });
            // Request code 2 makes onActivityResult reload and redisplay the company favorite.
            companyChangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AutocompleteAddress.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
            });
        }
    }

    /**
     * Mirrors showCompanyFavorite for home, with target and request code 1.
     */
    private void showHomeFavorite(final FavoriteBean home) {
        if(app.getAppStrings().isGuest()){
            return;
        }
        if (home != null) {
            homeTitle.setText(home.getName());
            homeAddress.setText(home.getAddress().getFullAddress());
            homeAddress.setVisibility(View.VISIBLE);
            homeChangeButton.setVisibility(View.VISIBLE);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAddress(home.getAddress());
                    if (preFare == null) {
                        completeButton.performClick();
                    }
                }
            });
            homeChangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AutocompleteAddress.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    /**
     * Always creates a new adapter. With nothing stored, it fills the adapter from a "self" fetch.
     * Otherwise the app-provided favorites come first, followed by the stored ones.
     */
    private void setupFavoriteList() {
        favoriteAdapter = new FavoriteAdapter(this);
        favoriteList.setAdapter(favoriteAdapter);
        ArrayList<FavoriteBean> storedFavorites = FavoriteBean.loadAll(this);
        if (storedFavorites == null || storedFavorites.size() == 0) {
            FavoriteFetchTask task = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> result) {
                    if (result != null)
                        favoriteAdapter.setItems(result);
                }
            });
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), "self");
        } else {
            ArrayList<FavoriteBean> favoriteList = new ArrayList<FavoriteBean>(app.getAppStrings().getFavorites().size() + storedFavorites.size());
            favoriteList.addAll(app.getAppStrings().getFavorites());
            favoriteList.addAll(storedFavorites);
            favoriteAdapter.setItems(favoriteList);
        }
    }

    /**
     * The autocomplete list and the favorites panel are shown one at a time.
     */
    private void setListVisible(Boolean showAutocomplete) {
        if (showAutocomplete) {
            autocompleteList.setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.GONE);
        } else {
            autocompleteList.setVisibility(View.GONE);
            favoriteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses between the destination and midway titles. A "title" extra read later in init
     * overrides it.
     */
    private void setDestinationTitle(Boolean dest) {
        if (dest) {
            titleView.setText(getString(R.string.address_map_edit_destination));
        } else {
            titleView.setText(getString(R.string.address_map_edit_midway));
        }
    }

    /**
     * Requests a fare estimate for the edited route of the current call and shows a waiting dialog
     * until the answer arrives. The request uses a copy of points, so the car position inserted
     * below never enters points itself.
     */
    private void requestPreFare() {
        ArrayList<Address> pointList = new ArrayList<>(this.points);

        final DispatchState dispatchState = app.getCurrentCall().getDispatchState();
        // Without a dispatch state, nothing is requested. The point that completeButton appended
        // stays in points.
        if (dispatchState != null) {
            CarInfo carInfo = app.getCurrentCall().getCarInfo();
            int currentIdx = dispatchState.getArrivePoint();
            // The last reached point is the one before the arrive-point index, or the first point
            // when that index is 0.
            LatLng currentLocation = pointList.get(currentIdx > 0 ? currentIdx - 1 : 0).getLatLng();
            // The insertion index is shifted down once when the dispatch has more points than the
            // list. Otherwise it drops by one for each invisible dispatch point.
            if (dispatchState.getPoints().size() > pointList.size()) {
                currentIdx--;
            } else {
                for (Address a : dispatchState.getPoints()) {
                    if (!a.isVisible()) {
                        currentIdx--;
                    }
                }
            }
            // In state 5 the car's own position is inserted as a point when it differs from the last reached one
            if (dispatchState.getState() == 5 && !currentLocation.equals(carInfo.getLocation())) {
                // Example: arrive point 2, points [A, B, C, D] with D just added, and three
                // visible dispatch points. The index stays 2 and the reference is B. In state 5,
                // with the car away from B, the request list becomes [A, B, car, C, D].
                pointList.add(currentIdx, new Address("", carInfo.getLocation(), false));
            }

            DialogUtils.showWaiting(this);
            PreFareTask task = new PreFareTask(this.app, new ResultCallback<PreFare>() {
                @Override
                public void onResult(final PreFare result) {
                    DialogUtils.dismissProgress();
                    // A null result removes the appended point silently. An error message removes
                    // it only when the dialog is acknowledged.
                    if (result != null) {
                        if (result.getErrorMsg() != null && result.getErrorMsg().length() > 0) {
                            DialogUtils.showGravityDialog(AutocompleteAddress.this, getString(R.string.note), result.getErrorMsg(), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // On a server error, the last entry is removed from points,
                                    // undoing the point that completeButton added before the
                                    // request.
                                    points.remove(points.size() - 1);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Storing the fare here turns off the automatic completeButton presses
                            // for later picks.
                            preFare = result;
                            showFareAlertDialog();
                        }
                    } else {
                        points.remove(points.size() - 1);
                    }
                }
            });
            // The request timestamp uses the "yyyy/MM/dd HH:mm:ss" pattern in the Taiwan locale. A
            // gacha value of "1" adds the "VVIP" label and sets the matching boolean.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new PreFareRequest(MapApiType.here,
                    pointList,
                    "normal",
                    "",
                    false,
                    dispatchState.getDynamicFlag(),
                    "",
                    "",
                    "",
                    payState.getCallflag(),
                    String.valueOf(payState.getCouponAmt()),
                    payState.getCouponDynamicFlagFlag(),
                    String.valueOf(app.getCurrentCall().getPayState().getPaymethod()),
                    "",
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())),
                    PreFare.SHORT_MODE,
                    payState.getGacha().equals("1") ? "VVIP" : "",
                    payState.getGacha().equals("1"),
                    carInfo.getMeter().equals(CarInfo.DEFAULT_TYPE),
                    null,
                    payState.getTip(),
                    null,
                    dispatchState.isMeterCallCar()));
        }
    }

    /**
     * Attaches all listeners. Several of these are later replaced: showHomeFavorite and
     * showCompanyFavorite swap in new listeners for the home and company buttons.
     */
    private void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode != null && mode.equals("NoneMeter")) {
                    showNoneMeterEditDialog();
                } else {
                    finish();
                }
            }
        });

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, typed or set in code, shows suggestions and starts a search.
                // Empty text returns to the favorites panel.
                if (s.length() > 0) {
                    setListVisible(true);
                    autocompleteAdapter.search(s.toString());
                } else {
                    setListVisible(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This default applies until a home favorite is shown. Guests get the login prompt;
        // otherwise the favorite editor opens with target 1 and request code 1.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(app.getAppStrings().isGuest()){
                    TaxiUtils.showLoginRequired(AutocompleteAddress.this, false);
                }else{
                    Intent intent = new Intent(AutocompleteAddress.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });

        companyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(app.getAppStrings().isGuest()){
                    TaxiUtils.showLoginRequired(AutocompleteAddress.this, false);
                }else{
                    Intent intent = new Intent(AutocompleteAddress.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
            }
        });

        // Request code 15 brings the edited address back through onActivityResult.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutocompleteAddress.this, MapEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", selectedAddress);
                bundle.putInt("target", target);
                intent.putExtras(bundle);
                startActivityForResult(intent, 15);
            }
        });

        // Shows history only when the adapter for the current mode has entries, hides the favorite
        // list, and highlights this tab.
        recentListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDest) {
                    if (destHistoryAdapter != null && destHistoryAdapter.getItemCount() > 0) {
                        historyList.setVisibility(View.VISIBLE);
                    }
                    favoriteList.setVisibility(View.GONE);
                    listContainer.setVisibility(destHistoryAdapter != null && destHistoryAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    if (historyAdapter != null && historyAdapter.getItemCount() > 0) {
                        historyList.setVisibility(View.VISIBLE);
                    }
                    favoriteList.setVisibility(View.GONE);
                    listContainer.setVisibility(historyAdapter != null && historyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                }
                recentListButton.setTextColor(getResources().getColor(R.color.Light_Red));
                recentListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_small_red, 0, 0, 0);
                favoriteListButton.setTextColor(getResources().getColor(R.color.text_comment));
                favoriteListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_small_dark_gray, 0, 0, 0);
                // This overrides the colour set three lines above. The "173" app type uses
                // text_btn instead of Light_Red.
                recentListButton.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173")?R.color.text_btn:R.color.Light_Red));
            }
        });

        favoriteListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteAdapter != null && favoriteAdapter.getItemCount() > 0) {
                    favoriteList.setVisibility(View.VISIBLE);
                }
                historyList.setVisibility(View.GONE);
                listContainer.setVisibility(favoriteAdapter != null && favoriteAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                recentListButton.setTextColor(getResources().getColor(R.color.text_comment));
                recentListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_small_dark_gray, 0, 0, 0);
                favoriteListButton.setTextColor(getResources().getColor(R.color.Light_Red));
                favoriteListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_red, 0, 0, 0);
                favoriteListButton.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173")?R.color.text_btn:R.color.Light_Red));
            }
        });

        autocompleteList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

        autocompleteList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, int viewType) {
                // A suggestion with a place id and an empty subtitle goes to the title lookup. One
                // with a subtitle goes to the place-id geocode. A null item, or one with an empty
                // place id, goes to the title lookup.
                PlaceItem item = autocompleteAdapter.getItem(position);
                if (item != null && item.getPlaceId().length() > 0) {
                    if (item.getSubtitle().length() == 0) {
                        fetchPlaceDetails(item);
                    } else {
                        fetchAddressCoords(item);
                    }
                } else {
                    fetchPlaceDetails(item);
                }
            }
        });

        favoriteList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // Picking a favorite selects its address and, while no fare exists, exits at once.
                FavoriteBean bean = favoriteAdapter.getItem(position);
                selectAddress(bean.getAddress());
                if (preFare == null) {
                    completeButton.performClick();
                }
            }
        });

        historyList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                if (isDest) {
                    if (destHistoryAdapter != null) {
                        Pair2<Address, String, String> bean = destHistoryAdapter.getItem(position);
                        // The second pair value is split on the full-width comma into canned
                        // message names. Those names are matched against
                        // app.settings.cannedMessages and collected by canned id.
                        List<String> cannedMessages = new ArrayList<>(Arrays.asList(bean.getSecond().split("，")));
                        Map<String, DriverCannedMsg> cannedMsgMapById = new HashMap<>(cannedMessages.size());
                        if (app.settings.cannedMessages != null) {
                            for (DriverCannedMsg msg : app.settings.cannedMessages) {
                                if (cannedMessages.contains(msg.getCannedName())) {
                                    cannedMsgMapById.put(msg.getCannedId(), msg);
                                }
                            }
                        }
                        selectAddress(bean.getFirst());
                        if (preFare == null) {
                            completeButton.performClick();
                        }
                    }
                } else {
                    // Same handling as the destination branch, using HistoryAdapter2.
                    if (historyAdapter != null) {
                        Pair2<Address, String, String> bean = historyAdapter.getItem(position);
                        List<String> cannedMessages = new ArrayList<>(Arrays.asList(bean.getSecond().split("，")));
                        Map<String, DriverCannedMsg> cannedMsgMapById = new HashMap<>(cannedMessages.size());
                        if (app.settings.cannedMessages != null) {
                            for (DriverCannedMsg msg : app.settings.cannedMessages) {
                                if (cannedMessages.contains(msg.getCannedName())) {
                                    cannedMsgMapById.put(msg.getCannedId(), msg);
                                }
                            }
                        }
                        selectAddress(bean.getFirst());
                        if (preFare == null) {
                            completeButton.performClick();
                        }
                    }
                }
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With target 0, empty input or a still-visible suggestion list is rejected. For
                // any other target, only the visible list is rejected, so empty input returns a
                // null address.
                if (target == 0 && (addressInput.getText().length() == 0 || (addressInput.getText().length()>0 && autocompleteList.isShown()))) {
                    showNoResultDialog();
                } else if (addressInput.getText().length() > 0 && autocompleteList.isShown()) {
                    showNoResultDialog();
                } else {
                    if (mode != null && mode.equals("NoneMeter")) {
                        // selectedAddress is appended as the new last point. requestPreFare
                        // removes it again if the estimate fails.
                        points.add(selectedAddress);
                        requestPreFare();
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("address", addressInput.getText().length() > 0 ? selectedAddress : null);
                        bundle.putInt("target", target);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text makes the watcher switch back to the favorites panel.
                addressInput.setText("");
            }
        });
    }

    private void findViews() {
        closeButton = findViewById(R.id.btn_close);
        addressInput = findViewById(R.id.text_address);
        autocompleteList = findViewById(R.id.list_autocomplete);
        favoriteView = findViewById(R.id.view_favorite);
        homeButton = findViewById(R.id.btn_home);
        homeTitle = findViewById(R.id.text_home_title);
        homeAddress = findViewById(R.id.text_home_address);
        homeChangeButton = findViewById(R.id.btn_home_change);
        companyButton = findViewById(R.id.btn_company);
        companyTitle = findViewById(R.id.text_company_title);
        companyAddress = findViewById(R.id.text_company_address);
        companyChangeButton = findViewById(R.id.btn_company_change);
        historyList = findViewById(R.id.list_history);
        favoriteList = findViewById(R.id.list_favorite);
        recentListButton = findViewById(R.id.btn_recent_list);
        favoriteListButton = findViewById(R.id.btn_favorite_list);
        completeButton = findViewById(R.id.btn_complete);
        titleView = findViewById(R.id.text_title);
        listContainer = findViewById(R.id.view_list);
        cancelButton = findViewById(R.id.btn_cancel);
        mapButton = findViewById(R.id.btn_map);
    }

    /**
     * Reads the intent and fills the screen. The adapter is made before the initial setText
     * because the watcher searches on it. setListVisible(false) comes after that setText so the
     * favorites panel ends up showing.
     */
    private void init() {
        prefs = getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
        setupAutocompleteAdapter();
        fetchHomeCompanyFavorites();
        selectedAddress = (Address) getIntent().getSerializableExtra("address");
        // This setText already goes through the watcher attached in setupListeners.
        addressInput.setText(selectedAddress != null ? selectedAddress.getFullAddress() : "");
        // A missing extra gives -1, which is neither 0 nor any other checked value.
        target = getIntent().getIntExtra("target", -1);

        addressInput.requestFocus();
        // setDestinationTitle is only reached when the extra is true, so the midway title is never
        // set here.
        if (getIntent().hasExtra("isDest") && getIntent().getBooleanExtra("isDest", false)) {
            isDest = true;
            setDestinationTitle(getIntent().getBooleanExtra("isDest", true));

        }
        // An explicit title overrides the destination title set just above.
        if (getIntent().hasExtra("title")) {
            titleView.setText(getIntent().getStringExtra("title"));
        }

        if (getIntent().hasExtra("mode")) {
            mode = getIntent().getStringExtra("mode");
        }

        // Points stay null without this extra. updatePointList then refuses, and the NoneMeter
        // exit depends on it being present.
        if (getIntent().hasExtra("point")) {
            points = (ArrayList<Address>) getIntent().getSerializableExtra("point");
        }
        if (getIntent().hasExtra("payState")) {
            payState = (PayState) getIntent().getSerializableExtra("payState");
        }
        setListVisible(false);
        // Gives the recent-list tab its highlight colour, with the "173" app type using text_btn.
        recentListButton.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173")?R.color.text_btn:R.color.Light_Red));
        loadAddressLists();

    }
    /**
     * findViews must come first, since everything else uses the view fields. Listeners are
     * attached before init so that init's setText already triggers the text watcher.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_autocomplete_address);
        findViews();
        setupListeners();
        init();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The map editor returns an "address", which is selected but not submitted.
                case 15:
                    if (data != null) {
                        Address address = (Address) data.getSerializableExtra("address");
                        if (address != null) {
                            selectAddress(address);
                        }
                    }
                    break;
                case 14:
                    if (resultCode == RESULT_OK && data.hasExtra("address")) {
                        Address address = (Address) data.getSerializableExtra("address");
                        if (address != null) {
                            selectAddress(address);
                        }
                    }
                    break;
                case 0:
                    if (data != null) {
                        // The favorite picker returns a FavoriteBean under "favorite", and its
                        // address is selected.
                        FavoriteBean bean = (FavoriteBean) data.getSerializableExtra("favorite");
                        Address address = bean.getAddress();
                        if (address != null) {
                            selectAddress(address);
                        }
                    }
                    break;
                // After the home editor closes, the stored home favorite is reread and shown.
                // Request code 2 does the same for company.
                case 1:
                    showHomeFavorite(FavoriteBean.getHomeFavorite(this));
                    break;
                case 2:
                    showCompanyFavorite(FavoriteBean.getCompanyFavorite(this));
                    break;
                // Request code 5 reruns the whole favorites load, including a new latch and
                // waiting thread.
                case 5:
                    loadAllFavorites();
                    break;
            }
        }

    }

    /**
     * Any dialog event for a call that now has a non-empty end reason marks the order finished and
     * closes this screen, before the base class handles the event.
     */
    @Override
    public void onDialogEvent(DialogEvents.DialogEvent event) {
        if(app.getCurrentCall().getDispatchState().getEndReason()!= null && app.getCurrentCall().getDispatchState().getEndReason().length() >0){
            app.setOrderFinished(true);
            finish();
        }
        super.onDialogEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The on-car prompt is shown only when the call's ask time is non-empty and differs from
        // the one stored under "onCar_askTime" in the BusSetting preferences.
        if(app.getCurrentCall()!=null && app.getCurrentCall().getDispatchState().getOnCarAskTime().length()>0 && !app.getCurrentCall().getDispatchState().getOnCarAskTime().equals(prefs.getString("onCar_askTime",""))){
            showOnCarPrompt();
        }
    }

}
