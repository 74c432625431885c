/*
 * Lets the user edit a trip's ordered stops (origin first, destination last, optional midway stops
 * between) and hands them back to the screen that opened it. The `points` list and the child rows
 * of `pointsContainer` are kept in step by index: adding, removing and changing an address update
 * both, and refreshPoints then rebinds each row to its position. Addresses come from typing with
 * autocomplete, history, favorites, nearby places, a map picker or a call-car list, and most of
 * these paths end in setPointAddress, which may start a reverse geocode for the origin. On
 * completion, unusable stops are reported or dropped. The list then leaves through setResult, a
 * payment-agreement screen, an update dialog or the booking screen. Other screens are launched
 * with distinct request codes that onActivityResult routes back into the same list.
 */
package com.obtetec.GetTaxi.dispatch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.AutocompleteAddress;
import com.obtetec.GetTaxi.MapEditActivity;
import com.obtetec.GetTaxi.Nearby;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.booking.BookingMainActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.PreFare;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.favorite.FavoriteNew;
import com.obtetec.GetTaxi.favorite.FavoritePlace;
import com.obtetec.GetTaxi.pay.PayagreeActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import unnamed.AutocompleteAdapter;
import unnamed.BookingSettingTask;
import unnamed.CallCarAddressAdapter;
import unnamed.CallCarInfo;
import unnamed.DialogUtils;
import unnamed.FavoriteEditor;
import unnamed.FavoriteFetchTask;
import unnamed.GeocodeTask;
import unnamed.GeocodeTask2;
import unnamed.HistoryAdapter2;
import unnamed.Pair2;
import unnamed.PlaceItem;
import unnamed.ResultCallback;
import unnamed.TaxiUtils;
import unnamed.BaseActivity;

public class PlaceActivity extends BaseActivity {
    public EditText originEditText;
    public MtaxiButton originClearButton;

    public MtaxiButton closeButton;
    public MtaxiButton completeButton;
    public MtaxiButton destAddButton;
    public LinearLayout pointsContainer;
    public TextView destTextView;
    public MtaxiButton minusPointButton;
    public ConstraintLayout pointsCommentView;
    public AutocompleteAdapter autocompleteAdapter;
    public ClickableRecyclerView autocompleteList;
    public HistoryAdapter2 historyAdapter;
    public ClickableRecyclerView historyList;
    /**
     * Stops in order: index 0 is the origin, the last index the destination, and anything between
     * is a midway stop. An entry may be null for an empty slot. Row i of pointsContainer shows
     * entry i, so the two must always be changed together.
     */
    public ArrayList<Address> points;
    /**
     * Chosen canned driver messages keyed by canned id. The whole map is replaced from intent
     * extras, from map or message-screen results, or from a history pick.
     */
    public HashMap<String, DriverCannedMsg> driverCannedMsgs;
    /**
     * Free-text note for the driver, shown after the canned messages on the driver message button
     * and returned with the result.
     */
    public String addressDesc;
    /**
     * Message attached to the chosen call-car address. It is shown first in the driver message
     * text and returned with the result.
     */
    public String callcarMsg;
    /**
     * Copy of the incoming stops, taken only when a disable_point extra is present, so completion
     * can tell whether the user changed anything.
     */
    public ArrayList<Address> originalPoints;
    /**
     * Last row index that lockPointView may disable. It is 0 when the extra is missing.
     */
    public int disablePointIndex;
    public LinearLayout favoriteContainer;
    public MtaxiButton driverMessageButton;
    public MtaxiConstraintLayoutButton mapButton;
    public MtaxiConstraintLayoutButton nearbyButton;
    public MtaxiConstraintLayoutButton favoriteButton;
    public MtaxiConstraintLayoutButton homeButton;
    public TextView homeTitleText;
    public TextView homeAddressText;
    public MtaxiButton homeChangeButton;
    public MtaxiConstraintLayoutButton companyButton;
    public TextView companyTitleText;
    public TextView companyAddressText;
    public TextView commentTitleText;
    public TextView commentMsgText;
    public MtaxiButton companyChangeButton;
    /**
     * Address from the keyword extra. When it is set, init opens the map picker at once, and the
     * map result submits the stops without waiting for the complete button.
     */
    public Address keywordAddress;
    /**
     * True only when the caller passed disable_point. It switches completion to the update-dialog
     * path and adds isUpdatePoint to the result.
     */
    public boolean hasDisablePoint;
    /**
     * Set from the intent, or from app extras stamped within the last ten minutes that carry an
     * origin-only address; applyLockState then grays and disables the origin field.
     */
    public boolean originLocked;
    public boolean destLocked = false;
    public boolean fromBooking = false;
    /**
     * Row the user is editing. A missing extra gives -1, which setPointAddress ignores.
     * Address-search results (request 0) are written to this row.
     */
    public int targetIndex;
    /**
     * Static, so it is shared by all instances and overwritten by each init from the intent
     * (default 2). The row limit is midWaysCount + hiddenPointCount + 2. For example, 2 midway
     * stops and 1 hidden row allow 5 rows.
     */
    public static int midWaysCount = 2;
    /**
     * Rows hidden because their address is not visible. They raise the row limit by the same
     * amount, so visible rows can still reach midWaysCount midway stops plus origin and
     * destination.
     */
    public int hiddenPointCount;
    /**
     * Dialog offering to add a stop before or after the destination. It is dismissed by
     * insertPoint or by its cancel button.
     */
    public AlertDialog pointDialog;
    public MtaxiButton addPointForwardButton;
    public MtaxiButton addPointBackwardButton;
    public MtaxiButton addPointCancelButton;
    /**
     * Set to true only inside checkPointsChanged and never reset in this class. It decides between
     * the payment screen and the update dialog, and its value is returned as isUpdatePoint.
     */
    public boolean addressChanged;//地址部分发生了变更

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        // Views are bound before listeners are attached. init runs last because it builds the
        // point rows, and the call-car branch of init then uses originEditText, which only exists
        // after that build.
        bindViews();
        setupClickListeners();
        init();
    }

    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        completeButton = findViewById(R.id.btn_complete);
        pointsContainer = findViewById(R.id.view_points);
        pointsCommentView = findViewById(R.id.view_points_comment);
        driverMessageButton = findViewById(R.id.btn_driver_message);
        mapButton = findViewById(R.id.btn_map);
        favoriteButton = findViewById(R.id.btn_favorite);
        nearbyButton = findViewById(R.id.btn_nearby);
        homeButton = findViewById(R.id.btn_home);
        homeTitleText = findViewById(R.id.text_home_title);
        homeAddressText = findViewById(R.id.text_home_address);
        homeChangeButton = findViewById(R.id.btn_home_change);
        companyButton = findViewById(R.id.btn_company);
        companyTitleText = findViewById(R.id.text_company_title);
        companyAddressText = findViewById(R.id.text_company_address);
        commentTitleText = findViewById(R.id.text_points_comment_title);
        commentMsgText = findViewById(R.id.text_points_comment_msg);
        companyChangeButton = findViewById(R.id.btn_company_change);
        historyList = findViewById(R.id.list_history);
        autocompleteList = findViewById(R.id.list_autocomplete);
        favoriteContainer = findViewById(R.id.view_favorite);
        // These two lookups are overwritten by setupAddPointDialog with the buttons inside the
        // add-point dialog.
        addPointForwardButton = findViewById(R.id.btn_add_point_forward);
        addPointBackwardButton = findViewById(R.id.btn_add_point_backward);
    }

    public final void setupClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stop is unusable when it is null, has no coordinates or has an empty full
                // address. An unusable origin stops completion with the no-result dialog. For
                // later stops, the entry and its row are removed and i steps back so the shifted
                // next entry is checked. For example, with [A, null, B], index 1 is removed, i
                // drops to 0, the loop raises it to 1 and B is checked.
                for (int i = 0; i < points.size(); i++) {
                    Address address = points.get(i);
                    if (address == null || address.getLatLng() == null || address.getFullAddress().length() == 0) {
                        if (i == 0) {
                            //如果第一个点为空，或者定位失败，弹出错误
                            showNoResultDialog(i);
                            return;
                        }
                        if (address != null) {
                            // A non-null but unusable stop whose row still shows text is reported
                            // and blocks completion. One with a blank row is removed like a null
                            // entry.
                            if (((PointHolder) pointsContainer.getChildAt(i).getTag()).textView.getText().length() != 0) {
                                showNoResultDialog(i);
                                return;
                            } else {
                                pointsContainer.removeViewAt(i);
                                points.remove(i);
                                i--;
                            }
                        } else {
                            pointsContainer.removeViewAt(i);
                            points.remove(i);
                            i--;
                        }
                    }
                }

                // Only with disable_point does this compare against originalPoints and set
                // addressChanged. Otherwise addressChanged stays false for the branches below.
                if (hasDisablePoint) {
                    checkPointsChanged();
                }
                // pre_fare from the launching intent selects the exit path. Without it, the stops
                // are submitted or the airport booking screen opens. With it, unchanged stops go
                // to the update dialog and changed stops go to PayagreeActivity (request 16),
                // whose OK result submits them.
                PreFare preFare = (PreFare) getIntent().getSerializableExtra("pre_fare");
                if (preFare == null) {
                    // An origin whose page id is bookingairportpickup, when this screen was not
                    // opened from booking, starts the booking flow instead of returning stops.
                    // This activity is left open.
                    if (!fromBooking && points != null && points.get(0) != null && points.get(0).getPageId() != null && points.get(0).getPageId().equals("bookingairportpickup")) {
                        openBookingPage();
                        return;
                    }
                    submitPoints(points, preFare);
                } else {
                    // addressChanged can only be true when disable_point was passed. A pre-fare
                    // call without it therefore reaches showUpdateDialog, which finishes without
                    // setting a result.
                    if (!addressChanged) {
                        showUpdateDialog(points, preFare);

                    } else {
                        Intent intent =new Intent(PlaceActivity.this, PayagreeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("point", points);
                        bundle.putSerializable("pre_fare", preFare);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 16);
                    }
                }
            }
        });
        autocompleteList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when a touch on the suggestion list ends. Returning false
                // leaves the event to the list, so item clicks still fire.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }
                return false;
            }
        });
        autocompleteList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // Ignores clicks while the adapter is missing or empty.
                if (autocompleteAdapter == null || autocompleteAdapter.getItemCount() <= 0) {
                    return;
                }
                PlaceItem item = autocompleteAdapter.getItem(position);
                // Items with a place id (keyword) and a reference go through place-id geocoding;
                // the others geocode their title.
                if (item != null && item.getKeyword().length() > 0) {
                    if (item.getReference().length() == 0) {
                        resolvePlaceAddress(item);
                    } else {
                        resolveKeywordAddress(item);
                    }
                } else {
                    resolvePlaceAddress(item);
                }
            }
        });
        driverMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message editor with the current note and canned messages. Its result
                // (17) replaces both and refreshes the button text.
                Intent intent = new Intent(PlaceActivity.this, MsgsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ps", addressDesc);
                bundle.putSerializable("driverCannedMessage", driverCannedMsgs);
                intent.putExtras(bundle);
                startActivityForResult(intent, 17);
            }
        });
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map picker is seeded with the origin, and its result (15) is always written
                // to row 0.
                Intent intent = new Intent(PlaceActivity.this, MapEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", points.get(0));
                bundle.putInt("target", 0);
                intent.putExtras(bundle);
                startActivityForResult(intent, 15);
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login prompt instead of the favorite list. A favorite picked
                // there (request 1) fills the origin.
                if (app.getAccount().isGuest()) {
                    TaxiUtils.showLoginRequired(PlaceActivity.this, false);
                } else {
                    Intent intent = new Intent(PlaceActivity.this, FavoritePlace.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
        nearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nearby places are centred on the origin's coordinates when they are known.
                // Otherwise the screen starts with no extras.
                Address address = points.get(0);
                LatLng latLng = null;
                if (address != null) {
                    latLng = address.getLatLng();
                }
                Intent intent = new Intent(PlaceActivity.this, Nearby.class);
                if (latLng != null) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("latitude", latLng.latitude);
                    bundle.putDouble("longitude", latLng.longitude);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, 14);
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getAccount().isGuest()) {
                    TaxiUtils.showLoginRequired(PlaceActivity.this, false);
                } else {
                    // Until a home favorite exists, this opens the editor (request 2).
                    // showHomeFavorite later replaces this listener so that a tap fills the origin
                    // instead.
                    Intent intent = new Intent(PlaceActivity.this, FavoriteNew.class);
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
                if (app.getAccount().isGuest()) {
                    TaxiUtils.showLoginRequired(PlaceActivity.this, false);
                } else {
                    // Same as the home button, for the company favorite with target 2 and request
                    // 3.
                    Intent intent = new Intent(PlaceActivity.this, FavoriteNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                }
            }
        });
        historyList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // A history entry carries an address and a driver message string split on
                // full-width commas. Canned messages from the app's card state whose names appear
                // in it rebuild driverCannedMsgs, keyed by canned id. For example, "A，B" gives
                // names A and B. An empty or missing message keeps the current canned messages.
                Pair2<Address, String, String> pair = historyAdapter.getItem(position);
                if (pair != null && pair.getSecond() != null && !pair.getSecond().isEmpty()) {
                    String driverMsg = pair.getSecond();
                    List<String> list = new ArrayList<>(Arrays.asList(driverMsg.split("，")));
                    driverCannedMsgs = new HashMap<>(list.size());
                    if (app.cardState.cannedMessages != null) {
                        for (DriverCannedMsg dcm : app.cardState.cannedMessages) {
                            if (list.contains(dcm.getCannedName())) {
                                driverCannedMsgs.put(dcm.getCannedId(), dcm);
                            }
                        }
                    }
                }
                // A history pick always fills the origin, whatever row is selected.
                setPointAddress(pair.getFirst(), 0);
                refreshDriverMsgText();
            }
        });
    }

    public final void init() {
        Intent intent = getIntent();
        // Missing extras default to -1 for the target and 0 for disable_point. hasDisablePoint
        // below depends on the extra's presence, not its value.
        targetIndex = intent.getIntExtra("target", -1);
        disablePointIndex = intent.getIntExtra("disable_point", 0);
        driverCannedMsgs = (HashMap<String, DriverCannedMsg>) intent.getSerializableExtra("disp_msg");
        addressDesc = intent.getStringExtra("addr_desc");
        callcarMsg = intent.getStringExtra("msg_callcar");
        keywordAddress = intent.hasExtra("keyword") ? (Address) intent.getSerializableExtra("keyword") : null;
        points = (ArrayList<Address>) intent.getSerializableExtra("point");
        hasDisablePoint = intent.hasExtra("disable_point");
        fromBooking = intent.getBooleanExtra("isFromBooking", false);
        originLocked = intent.getBooleanExtra("isOriginLock", false) || (app.getExtras() != null && System.currentTimeMillis() - app.getExtras().getLong("time", 0L) <= 3600 * 1000 / 6 && app.getExtras().getSerializable("origin_address_only") != null);

        destLocked = intent.getBooleanExtra("isDestLock", false) || (app.getExtras() != null && System.currentTimeMillis() - app.getExtras().getLong("time", 0L) <= 3600 * 1000 / 6 && app.getExtras().getSerializable("destination_address_only") != null);
        midWaysCount = intent.getIntExtra("midWaysCount", 2);

        if (hasDisablePoint) {
            // Copied before the filter below, so originalPoints may keep entries removed from
            // points. checkPointsChanged later drops only entries that are null, lack coordinates
            // or have an empty full address.
            originalPoints = new ArrayList<>(points);
        }
        if (points != null) {
            // Drops entries with empty address text that are not visible. Visible empty entries
            // stay as editable slots.
            Iterator<Address> iterator = points.iterator();
            while (iterator.hasNext()) {
                Address address = iterator.next();
                if (address != null && address.getAddressText().length() == 0 && !address.isVisible()) {
                    iterator.remove();
                }
            }
        }
        // Pads to at least two entries so the origin and destination rows exist. For example, a
        // one-entry list gets a null destination.
        for (int i = points.size(); i < 2; i++) {
            points.add(null);
        }
        // A caller that targets the destination gets the search screen at once, unless the
        // destination is locked.
        if (targetIndex == points.size() - 1 && !destLocked) {
            openAddressSearch(targetIndex);
        }
        setupAutocomplete();
        loadFavorites();
        loadHistoryList();
        // Builds rows from the filtered and padded list, so row indexes match entry indexes from
        // here on.
        buildPointViews();
        refreshDriverMsgText();

        if (keywordAddress != null) {
            // With a keyword address, the map picker opens with reverse geocoding enabled. Its
            // result (15) fills the origin and then submits directly.
            Intent mapIntent = new Intent(this, MapEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", keywordAddress);
            bundle.putBoolean("doReverseGeo", true);
            bundle.putInt("target", 0);
            mapIntent.putExtras(bundle);
            startActivityForResult(mapIntent, 15);
        }

        if (TaxiApp.isCallcarApp()) {
            // In the call-car app the origin field stops accepting typing and becomes a tap target
            // for the address popup. When the call-car info is not editable, history and favorites
            // are hidden as well.
            final CallCarInfo callCarInfo = app.getCallCarManager().getCallCarInfo();
            originEditText.setFocusable(false);
            originEditText.setCursorVisible(false);
            originClearButton.setVisibility(View.INVISIBLE);
            originEditText.setOnClickListener(v -> showAddressPopup(callCarInfo, v));
            if (!callCarInfo.isEditable()) {
                historyList.setVisibility(View.GONE);
                favoriteContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 address search, 1 favorite list, 2 and 3 home and company editors, 14
        // nearby, 15 map, 16 payment agreement, 17 driver messages.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    // targetIndex was set when the search was opened. The lock state is reapplied
                    // because setPointAddress recolours every row through updatePointHighlight.
                    setPointAddress((Address) data.getSerializableExtra("address"), targetIndex);
                    applyLockState();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    Address address = ((FavoriteBean) data.getSerializableExtra("favorite")).getAddress();
                    if (address != null) {
                        setPointAddress(address, 0);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The editors return nothing usable in the intent, so the stored favorite is
                    // reread and shown.
                    showHomeFavorite(FavoriteBean.getHomeFavorite(this));
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    showCompanyFavorite(FavoriteBean.getCompanyFavorite(this));
                }
                break;
            case 14:
                if (resultCode == RESULT_OK && data.hasExtra("address")) {
                    Address address = (Address) data.getSerializableExtra("address");
                    // A nearby result is used only if it has a non-empty name.
                    if (address != null && address.getName().length() > 0) {
                        setPointAddress(address, 0);
                    }
                }
                break;
            case 15:
                if (resultCode == RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    // Map results may also bring back canned messages and a note; each is replaced
                    // only if present.
                    if (data.hasExtra("disp_msg")) {
                        driverCannedMsgs = (HashMap<String, DriverCannedMsg>) data.getSerializableExtra("disp_msg");
                    }
                    if (data.hasExtra("addr_desc")) {
                        addressDesc = data.getStringExtra("addr_desc");
                    }
                    setPointAddress(address, 0);
                    applyLockState();
                    // In the keyword flow, the confirmed origin is submitted right away with the
                    // launching intent's pre_fare.
                    if (keywordAddress != null) {
                        PreFare preFare = (PreFare) getIntent().getSerializableExtra("pre_fare");
                        submitPoints(points, preFare);
                    }
                }
                break;
            case 16:
                if (resultCode == RESULT_OK) {
                    // On OK, the stops and pre-fare returned by the payment screen are submitted.
                    // Any other result also closes this screen.
                    PreFare preFare = (PreFare) data.getSerializableExtra("pre_fare");
                    submitPoints((ArrayList<Address>) data.getSerializableExtra("point"), preFare);
                    break;
                }
                finish();
                break;
            case 17:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("ps")) {
                        addressDesc = data.getStringExtra("ps");
                    }
                    if (data.hasExtra("driverCannedMessage")) {
                        driverCannedMsgs = (HashMap<String, DriverCannedMsg>) data.getSerializableExtra("driverCannedMessage");
                    }
                    refreshDriverMsgText();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes unusable entries from originalPoints in place, then compares with points by count
     * and by full address at each index. The first difference sets addressChanged and returns
     * true. The catch absorbs a failure such as a null originalPoints, and the null check below
     * then skips the comparison. For example, original [A, B] against [A, C] differs at index 1.
     * Entries of points must be non-null here, which the complete button's loop ensures first.
     */
    public final boolean checkPointsChanged() {
        try {
            Iterator<Address> iterator = originalPoints.iterator();
            while (iterator.hasNext()) {
                Address address = iterator.next();
                if (address == null || address.getLatLng() == null || address.getFullAddress().length() == 0) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (originalPoints != null) {
            if (points.size() != originalPoints.size()) {
                addressChanged = true;
                return true;
            }
            for (int i = 0; i < points.size(); i++) {
                if (!points.get(i).getFullAddress().equals(originalPoints.get(i).getFullAddress())) {
                    addressChanged = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the button text from the canned messages, then the note after a full-width comma,
     * then the call-car message placed in front of both. For example, canned X, note Y and
     * call-car Z give "Z，X，Y". An empty result shows the default label.
     */
    public final void refreshDriverMsgText() {
        StringBuilder msgBuilder = new StringBuilder();
        if (driverCannedMsgs != null && driverCannedMsgs.size() > 0) {
            msgBuilder.append(TaxiUtils.joinCannedMessages(driverCannedMsgs));
        }
        if (addressDesc != null && addressDesc.length() > 0) {
            if (msgBuilder.length() > 0) {
                msgBuilder.append("，");
            }
            msgBuilder.append(addressDesc);
        }
        if (callcarMsg != null && callcarMsg.length() > 0) {
            if (msgBuilder.length() > 0) {
                msgBuilder.insert(0, "，");
            }
            msgBuilder.insert(0, callcarMsg);
        }
        // The colour depends on whether the app type string equals a fixed value: green on a
        // match, red otherwise.
        driverMessageButton.setTextColor("173".equals(getString(R.string.appTypeNew)) ? getResources().getColor(R.color.green) : getResources().getColor(R.color.red));
        driverMessageButton.setText(msgBuilder.length() == 0 ? getString(R.string.address_driver_message) : msgBuilder);
    }

    public final void setupAutocomplete() {
        // Suggestions start hidden, so the favorites panel shows first.
        updateAutocompleteVisibility(false);
        autocompleteAdapter = new AutocompleteAdapter(this, app);
        autocompleteList.setAdapter(autocompleteAdapter);
    }

    /**
     * Geocodes the item's title on a new single-thread executor, using the configured map API
     * type. The result goes through applyPickedAddress, which accepts only a non-null address
     * whose full address contains 號, and then only into the origin.
     */
    public final void resolvePlaceAddress(PlaceItem item) {
        new GeocodeTask2(app, new ResultCallback<Address>() {
            @Override
            public void onResult(Address address) {
                applyPickedAddress(address);
                if (address == null || !address.getFullAddress().contains("號")) {
                    showNoResultDialog(targetIndex);
                }
            }
        }, app.getMapSettings().getMapApiType())
                .executeOnExecutor(Executors.newSingleThreadExecutor(), item.getTitle());
    }

    public final void loadHistoryList() {
        ArrayList<Pair2<Address, String, String>> histories = new ArrayList<>();
        // Stored addresses are preferred when there are any; otherwise recent history is used. The
        // origin's coordinates are passed to the adapter only when the origin has them.
        if (History.collectStoredAddresses(this, app) != null && History.collectStoredAddresses(this, app).size() > 0) {
            histories = History.collectStoredAddresses(this, app);
        } else {
            histories = History.collectHistoryAddresses(this, app);
        }
        if (points != null && points.get(0) != null && points.get(0).getLatLng() != null) {
            historyAdapter = new HistoryAdapter2(this, histories, points.get(0).getLatLng());
        } else {
            historyAdapter = new HistoryAdapter2(this, histories);
        }
        historyList.setAdapter(historyAdapter);
    }

    public final void loadFavorites() {
        // A locally stored home favorite is shown at once. Otherwise, a server fetch runs unless
        // the PickTeam preference flag shows it already succeeded.
        FavoriteBean homeFavorite = FavoriteBean.getHomeFavorite(this);
        if (homeFavorite != null) {
            showHomeFavorite(homeFavorite);
        } else {
            SharedPreferences preferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
            if (!preferences.getBoolean("is_get_home_favorite", false)) {
                FavoriteFetchTask homeTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                    @Override
                    public void onResult(ArrayList<FavoriteBean> list) {
                        if (list != null) {
                            // The flag is set on any non-null response, so an empty list also
                            // stops later fetches, while a null response leaves it unset for
                            // another try. The first returned favorite is shown and saved through
                            // FavoriteEditor.
                            getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_home_favorite", true).apply();
                            if (list.size() > 0) {
                                FavoriteBean bean = list.get(0);
                                showHomeFavorite(bean);
                                FavoriteEditor editor = new FavoriteEditor(PlaceActivity.this);
                                editor.open();
                                editor.insert(bean.getName(), bean.getAddress());
                                editor.close();
                            }
                        }
                    }
                });
                homeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), "home");
            }
        }

        // Same rules for the company favorite, with its own flag and fetch type.
        FavoriteBean companyFavorite = FavoriteBean.getCompanyFavorite(this);
        if (companyFavorite != null) {
            showCompanyFavorite(companyFavorite);
        } else {
            SharedPreferences preferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
            if (!preferences.getBoolean("is_get_company_favorite", false)) {
                FavoriteFetchTask companyTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                    @Override
                    public void onResult(ArrayList<FavoriteBean> list) {
                        if (list != null) {
                            getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_company_favorite", true).apply();
                            if (list.size() > 0) {
                                FavoriteBean bean = list.get(0);
                                showCompanyFavorite(bean);
                                FavoriteEditor editor = new FavoriteEditor(PlaceActivity.this);
                                editor.open();
                                editor.insert(bean.getName(), bean.getAddress());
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
     * Inflates one row per entry: an editable origin row with a clear button, a destination row
     * with an add/remove button, and midway rows with a minus button. Each row's tag is its
     * holder, so shared code reads the address view as PointHolder.textView.
     */
    public final void buildPointViews() {
        // Reset before counting, because the row limit used by insertPoint and the destination
        // button depends on it.
        hiddenPointCount = 0;
        for (int i = 0; i < points.size(); i++) {
            Address address = points.get(i);
            View newView;
            if (i == 0) {
                newView = getLayoutInflater().inflate(R.layout.item_edit_origin_address, pointsContainer, false);
                EditPointHolder editPointHolder = new EditPointHolder((EditText) newView.findViewById(R.id.text_address), (MtaxiButton) newView.findViewById(R.id.btn_cancel));
                newView.setTag(editPointHolder);
                // These fields point at the rows built most recently and are reassigned on every
                // build.
                originEditText = EditPointHolder.getEditText(editPointHolder);
                originClearButton = EditPointHolder.getEditButton(editPointHolder);
                originClearButton.setOnClickListener(v -> clearOriginText(v));
            } else if (i == points.size() - 1) {
                newView = getLayoutInflater().inflate(R.layout.item_edit_destination_address, pointsContainer, false);
                AddPointHolder addPointHolder = new AddPointHolder((TextView) newView.findViewById(R.id.text_address), (MtaxiButton) newView.findViewById(R.id.btn_add));
                newView.setTag(addPointHolder);
                destTextView = AddPointHolder.getAddTextView(addPointHolder);
                destAddButton = AddPointHolder.getAddButton(addPointHolder);
                destAddButton.setOnClickListener(v -> onAddDestinationClick(v));
            } else {
                newView = getLayoutInflater().inflate(R.layout.item_edit_point, pointsContainer, false);
                final MinusPointHolder minusPointHolder = new MinusPointHolder((TextView) newView.findViewById(R.id.text_address), (MtaxiButton) newView.findViewById(R.id.btn_minus));
                newView.setTag(minusPointHolder);
                minusPointButton = MinusPointHolder.getMinusButton(minusPointHolder);
                // The click looks up the row's current index, so earlier insertions or removals do
                // not affect it.
                minusPointButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removePoint(pointsContainer.indexOfChild(newView));
                    }
                });
            }
            // A null entry leaves its row empty. A hidden address hides its row and adds one to
            // hiddenPointCount.
            if (address != null) {
                PointHolder holder = (PointHolder) newView.getTag();
                holder.textView.setText(address.getFullAddress());
                if (!address.isVisible()) {
                    newView.setVisibility(View.GONE);
                    hiddenPointCount++;
                }
            }
            pointsContainer.addView(newView);
        }

        // After the rows are bound, the target row gets focus and the highlight. A target of -1 or
        // out of range yields a null child and is skipped.
        refreshPoints();

        View selectedView = pointsContainer.getChildAt(targetIndex);
        if (selectedView != null) {
            selectedView.requestFocus();
            updatePointHighlight(targetIndex);
        }
    }

    /**
     * Makes a row inert: no text input, clicks or touch handling. Views whose tag is not a
     * PointHolder are left alone.
     */
    public final void disableHolderView(View layout) {
        if (layout.getTag() instanceof PointHolder) {
            PointHolder holder = (PointHolder) layout.getTag();
            holder.textView.setEnabled(false);
            holder.textView.setOnClickListener(null);
            holder.textView.setOnTouchListener(null);
        }
    }

    /**
     * Accepts only a non-null address whose full address contains 號 and always writes it to the
     * origin. Otherwise the no-result dialog focuses the target row.
     */
    public final void applyPickedAddress(Address address) {


        if (address == null || !address.getFullAddress().contains("號")) {
            showNoResultDialog(targetIndex);
            return;
        }
        setPointAddress(address, 0);
    }

    public final void applyLockState() {
        // A locked origin is greyed, disabled and loses its clear button, so neither typing nor
        // the clear icon can change it.
        if (originLocked) {
            originEditText.setTextColor(getResources().getColor(R.color.gray));
            originEditText.setOnClickListener(null);
            originEditText.setOnTouchListener(null);
            originEditText.setEnabled(false);
            originClearButton.setVisibility(View.INVISIBLE);
        }
        // Only the destination's click listener is removed. Its touch listener stays but checks
        // destLocked before opening search.
        if (destLocked) {
            destTextView.setTextColor(getResources().getColor(R.color.gray));
            destTextView.setOnClickListener(null);
        }
    }

    /**
     * Writes an address, or an empty text for null, to the row and entry at index. The text is set
     * first because on the origin row the text watcher clears points[0] and opens suggestions. The
     * steps after it close suggestions and store the address, so moving points.set before setText
     * would lose the origin.
     */
    public final void setPointAddress(final Address address, final int index) {
        if (index == -1) {
            return;
        }
        View layout = pointsContainer.getChildAt(index);
        PointHolder holder = (PointHolder) layout.getTag();
        holder.textView.setText(address != null ? address.getFullAddress() : "");
        updatePointHighlight(index);
        updateAutocompleteVisibility(false);
        hideKeyboard();
        points.set(index, address);
        // Applies to the origin only. Because && binds tighter than ||, a reverse geocode runs
        // when the full address contains the airport title and has no dph, or when danger is null.
        // A waiting dialog shows until the callback.
        if (index == 0 && address != null && address.getFullAddress() != null && (address.getFullAddress().contains(getString(R.string.booking_title_airport)) && address.getDph() == null || address.getDanger() == null)) {
            DialogUtils.showWaiting(this);
            new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                @Override
                public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                    DialogUtils.dismissProgress();
                    // The enriched address replaces the point only if its address text still
                    // matches and the point is still the one looked up. A result that comes back
                    // after the user changed the origin is discarded.
                    if (result != null && result.getAddress() != null && points.get(index) == address && result.getAddress().getAddressText().equals(address.getAddressText())) {
                        points.set(index, result.getAddress());
                    }
                }
            }, app.getMapSettings().getMapApiType()).executeOnExecutor(Executors.newSingleThreadExecutor(), address.getLatLng());
        }
    }

    public final void resolveKeywordAddress(PlaceItem item) {
        // Geocodes the item's keyword rather than its title and passes the result to
        // applyAddressOrNoResult.
        GeocodeTask task = new GeocodeTask(app, new ResultCallback<Address>() {
            @Override
            public void onResult(Address address) {
                applyAddressOrNoResult(address);
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), item.getKeyword());
    }

    /**
     * Any non-null address fills the origin, with no 號 check, unlike applyPickedAddress. A null
     * result shows the no-result dialog on the target row.
     */
    public final void applyAddressOrNoResult(Address address) {
        if (address != null) {
            setPointAddress(address, 0);
        } else {
            showNoResultDialog(targetIndex);
        }
    }

    /**
     * Emptying the text fires the origin watcher, which clears points[0] and hides suggestions.
     */
    private void clearOriginText(View v) {
        originEditText.setText("");
    }

    /**
     * The comment panel is hidden for the origin. It shows the edit-address hint for the
     * destination and the midway hint for any other index, including -1. Selecting a non-origin
     * row also clears focus from the origin.
     */
    public final void updatePointHighlight(int index) {
        pointsCommentView.setVisibility(View.VISIBLE);
        if (index == 0) {
            pointsCommentView.setVisibility(View.GONE);
        } else if (index == points.size() - 1) {
            commentMsgText.setText(getString(R.string.address_comment_msg_edit_address));
            if (pointsContainer.getChildAt(0) != null) {
                pointsContainer.getChildAt(0).clearFocus();
            }
        } else {
            commentMsgText.setText(getString(R.string.address_comment_msg_midway_points_hint));
            if (pointsContainer.getChildAt(0) != null) {
                pointsContainer.getChildAt(0).clearFocus();
            }
        }
        // The selected row is white and the rest grey. The loop expects a row for every entry.
        for (int i = 0; i < points.size(); i++) {
            View layout = pointsContainer.getChildAt(i);
            PointHolder holder = (PointHolder) layout.getTag();
            holder.textView.setTextColor(index == i ? getResources().getColor(R.color.White) : getResources().getColor(R.color.gray));
            holder.textView.setHintTextColor(index == i ? getResources().getColor(R.color.White) : getResources().getColor(R.color.gray));
        }
    }

    /**
     * Reapplies every entry through setPointAddress, which rewrites row texts and moves the
     * highlight. The touch listeners below capture each row's position, so this must run again
     * after any insert or remove to keep positions right.
     */
    public final void refreshPoints() {
        for (int i = 0; i < points.size(); i++) {
            setPointAddress(points.get(i), i);
        }
        View edtView = pointsContainer.getChildAt(0);
        // Attached after the loop above, so on the first build the stored origin text is set
        // without the watcher clearing points[0]. Each later call attaches another watcher to the
        // same field.
        addPointTextWatcher(edtView);

        for (int i = 0; i < pointsContainer.getChildCount(); i++) {
            final View layout = pointsContainer.getChildAt(i);
            lockPointView(i);
            final int pos = i;
            // Origin row: on release it selects row 0. If the origin is set and the field has a
            // right-hand drawable, a touch whose raw x is within that drawable's width of the
            // field's right edge clears both the entry and the text. Returning false lets the
            // field handle the touch as well.
            if ((layout.getTag()) instanceof EditPointHolder) {
                updateAutocompleteVisibility(false);
                EditText editText = ((EditPointHolder) layout.getTag()).getEditText((EditPointHolder) layout.getTag());
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            targetIndex = pos;
                            updatePointHighlight(targetIndex);
                            //点击右侧图标时清空起点
                            if (points.get(pos) != null && ((EditPointHolder) layout.getTag()).getEditText((EditPointHolder) layout.getTag()).getCompoundDrawables()[2] != null) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (event.getRawX() >= (((EditPointHolder) layout.getTag()).getEditText((EditPointHolder) layout.getTag()).getRight()) - ((EditPointHolder) layout.getTag()).getEditText((EditPointHolder) layout.getTag()).getCompoundDrawables()[2].getBounds().width()) {
                                        points.set(pos, null);
                                        ((EditPointHolder) layout.getTag()).getEditText((EditPointHolder) layout.getTag()).setText("");
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
            } else if (layout.getTag() instanceof AddPointHolder) {
                // Plus while the list is under the row limit, minus at the limit, matching
                // onAddDestinationClick, which adds a stop or removes the last one.
                destAddButton.setCompoundDrawablesWithIntrinsicBounds(points.size() < midWaysCount + hiddenPointCount + 2 ? getResources().getDrawable(R.drawable.ic_plus_white) : getResources().getDrawable(R.drawable.ic_minus_white), null, null, null);
                ((AddPointHolder) layout.getTag()).textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            hideKeyboard();
                            targetIndex = pos;
                            if (!destLocked) {
                                updatePointHighlight(targetIndex);
                                openAddressSearch(targetIndex);
                            }
                        }
                        return false;
                    }
                });
            } else if (layout.getTag() instanceof MinusPointHolder) {
                ((MinusPointHolder) layout.getTag()).textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            targetIndex = pos;
                            updatePointHighlight(targetIndex);
                            openAddressSearch(targetIndex);
                        }
                        return false;
                    }
                });
            }
        }
        updateAutocompleteVisibility(false);
        applyLockState();
    }

    /**
     * Any change to the origin text, including setPointAddress's own setText, clears points[0].
     * Non-empty text shows suggestions and searches for it; empty text hides them.
     */
    public final void addPointTextWatcher(View edtView) {
        TextView editText = ((PointHolder) edtView.getTag()).textView;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                points.set(0, null);
                if (s.length() > 0) {
                    updatePointHighlight(targetIndex);
                    updateAutocompleteVisibility(true);
                    autocompleteAdapter.search(s.toString());
                } else {
                    updateAutocompleteVisibility(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void lockPointView(int index) {
        //锁定 disable_point 及之前的点
        if (index == disablePointIndex && app.getCurrentOrder() != null && 5 == app.getCurrentOrder().getDispatchStatus()) {
            for (int i = 0; i <= disablePointIndex; i++) {
                if (points.get(disablePointIndex) != null && points.size() - 1 != i
                        || points.get(disablePointIndex) != null && points.size() - 1 == i && points.size() == midWaysCount + hiddenPointCount + 2) {
                    disableHolderView(pointsContainer.getChildAt(i));
                }
            }
        }
    }

    /**
     * With disable_point, the result is set only through the update dialog, and only if something
     * changed. Without it, the result is set and the screen closes at once.
     */
    public final void submitPoints(ArrayList<Address> points, PreFare preFare) {
        if (hasDisablePoint) {
            showUpdateDialog(points, preFare);
        } else {
            setResultPoints(points, preFare);
            finish();
        }
    }

    /**
     * isUpdatePoint is sent only with disable_point. The canned messages, note and call-car
     * message are added only when they are non-null.
     */
    public final void setResultPoints(ArrayList<Address> points, PreFare preFare) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (hasDisablePoint) {
            bundle.putBoolean("isUpdatePoint", addressChanged);
        }
        bundle.putSerializable("point", points);
        bundle.putSerializable("pre_fare", preFare);
        if (driverCannedMsgs != null) {
            bundle.putSerializable("disp_msg", driverCannedMsgs);
        }
        if (addressDesc != null) {
            bundle.putString("addr_desc", addressDesc);
        }
        if (callcarMsg != null) {
            bundle.putString("msg_callcar", callcarMsg);
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    public final void animateViewIn(View newView) {
        newView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_from_top));
    }

    /**
     * Forward inserts a blank stop before the destination. Backward appends a blank entry, but
     * insertPoint still places the new row before the destination row. After refreshPoints the old
     * destination therefore shows in the new midway row and the destination row is blank. For
     * example, [O, D] becomes [O, D, null], shown as O, D, blank.
     */
    public final void setupAddPointDialog(View layout) {
        addPointForwardButton = layout.findViewById(R.id.btn_add_point_forward);
        addPointBackwardButton = layout.findViewById(R.id.btn_add_point_backward);
        addPointCancelButton = layout.findViewById(R.id.btn_cancel);
        addPointForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertPoint(points.size() - 1);
            }
        });
        addPointBackwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertPoint(points.size());
            }
        });

        addPointCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointDialog.dismiss();
            }
        });
    }

    /**
     * Under the row limit, a locked destination gets a blank stop inserted directly before it,
     * because it cannot move. Otherwise the before/after dialog opens. At the limit, the button
     * removes the last entry instead.
     */
    private void onAddDestinationClick(View v) {
        if (points.size() < midWaysCount + hiddenPointCount + 2) {
            if (destLocked) {
                insertPoint(points.size() - 1);
            } else {
                showAddPointDialog();
            }
        } else {
            removePoint(points.size() - 1);
        }
    }

    /**
     * Removes the entry, then a row: the row at index, or for the last index the row before it, so
     * the destination row survives. refreshPoints then shifts the texts. For example, removing
     * index 2 from [O, M, D] leaves [O, M], deletes the midway row, and the destination row shows
     * M. Any exception is swallowed.
     */
    public final void removePoint(int index) {
        try {
            points.remove(index);
            View rootView = index < pointsContainer.getChildCount() - 1 ? pointsContainer.getChildAt(index) : pointsContainer.getChildAt(index - 1);
            pointsContainer.removeView(rootView);
            refreshPoints();
            updatePointHighlight(destLocked ? 0 : index);
        } catch (Exception ex) {
        }
    }

    public final void insertPoint(final int index) {
        // Counts rows, not entries, against the limit. An index of -1 appends; any other index
        // inserts a null at that position.
        if (pointsContainer.getChildCount() < midWaysCount + hiddenPointCount + 2) {
            if (index == -1) {
                points.add(null);
            } else {
                points.add(index, null);
            }
            View newView = getLayoutInflater().inflate(R.layout.item_edit_point, pointsContainer, false);
            MinusPointHolder pointHolder = new MinusPointHolder((TextView) newView.findViewById(R.id.text_address), (MtaxiButton) newView.findViewById(R.id.btn_minus));
            newView.setTag(pointHolder);
            minusPointButton = MinusPointHolder.getMinusButton(pointHolder);
            minusPointButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's current index, as in buildPointViews.
                    removePoint(pointsContainer.indexOfChild(newView));
                }
            });
            // The new midway row always goes just before the destination row.
            pointsContainer.addView(newView, pointsContainer.getChildCount() - 1);
            refreshPoints();
            // Highlights the new stop's index, then closes the add-point dialog if one was
            // created.
            updatePointHighlight(index);
            if (this.pointDialog != null) {
                pointDialog.dismiss();
            }
        }
    }


    /**
     * The dialog is anchored at the top with its y offset set to the bottom of the point rows, so
     * it opens just below them. Full width is applied after show.
     */
    public final void showAddPointDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.picker_dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.item_add_point, null);
        animateViewIn(dialogView);
        builder.setView(dialogView);
        setupAddPointDialog(dialogView);
        this.pointDialog = builder.create();
        WindowManager.LayoutParams lp = pointDialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.y = pointsContainer.getBottom();
        pointDialog.show();
        pointDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public final void showHomeFavorite(final FavoriteBean bean) {
        // Guests and a null favorite change nothing. Otherwise, the home button's listener is
        // replaced so a tap fills the origin, while the change button opens the editor with
        // request 2.
        if (app.getAccount().isGuest() || bean == null) {
            return;
        }
        homeTitleText.setText(getString(R.string.favorite_home));
        homeAddressText.setText(bean.getAddress().getFullAddress());
        homeAddressText.setVisibility(View.VISIBLE);
        homeChangeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPointAddress(bean.getAddress(), 0);
            }
        });
        homeChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaceActivity.this, FavoriteNew.class);
                Bundle bundle = new Bundle();
                bundle.putInt("target", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
    }

    public final void showCompanyFavorite(final FavoriteBean bean) {
        // Same as showHomeFavorite for the company slot, with target 2 and request 3.
        if (app.getAccount().isGuest() || bean == null) {
            return;
        }
        companyTitleText.setText(getString(R.string.favorite_company));
        companyAddressText.setText(bean.getAddress().getFullAddress());
        companyAddressText.setVisibility(View.VISIBLE);
        companyChangeButton.setVisibility(View.VISIBLE);
        companyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPointAddress(bean.getAddress(), 0);
            }
        });
        companyChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaceActivity.this, FavoriteNew.class);
                Bundle bundle = new Bundle();
                bundle.putInt("target", 2);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });
    }

    public final void showNoResultDialog(final int index) {
        DialogUtils.showGravityDialog(this, getString(R.string.note), getString(R.string.address_no_result_msg), -1, getString(R.string.understand), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On acknowledgement, focus moves back to the row that could not be resolved.
                pointsContainer.getChildAt(index).requestFocus();
                dialog.dismiss();
            }
        });
    }

    public final void updateAutocompleteVisibility(Boolean isVisible) {
        // Suggestions and favorites are shown one at a time. When the call-car info is not
        // editable, both stay hidden whatever is requested.
        if (TaxiApp.isCallcarApp() && !app.getCallCarManager().getCallCarInfo().isEditable()) {
            autocompleteList.setVisibility(View.GONE);
            favoriteContainer.setVisibility(View.GONE);
            return;
        }
        if (isVisible) {
            autocompleteList.setVisibility(View.VISIBLE);
            favoriteContainer.setVisibility(View.GONE);
        } else {
            autocompleteList.setVisibility(View.GONE);
            favoriteContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void showUpdateDialog(final ArrayList<Address> finalPoints, final PreFare finalPreFare) {
        // On acknowledgement, the result is set only if addressChanged, and the screen closes
        // either way. Without a result, the caller receives the activity's default cancelled
        // result.
        String message = addressChanged ? getString(R.string.address_update_finish) : getString(R.string.address_update_not_changing);
        DialogUtils.showGravityDialog(this, getString(R.string.note), message, -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (addressChanged) {
                    setResultPoints(finalPoints, finalPreFare);
                }
                finish();
            }
        });
    }

    private void showAddressPopup(CallCarInfo callCarInfo, View view) {
        PopupWindow popupWindow = new PopupWindow(this);
        // The popup is 90% of the origin field's width and drops below it. For editable call-car
        // info, an extra entry with a placeholder at (0, 0) and empty second and third values is
        // added to open manual editing.
        popupWindow.setWidth((int) (view.getWidth() * 0.9));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View popupView = getLayoutInflater().inflate(R.layout.view_drop_callcar_address, null, false);
        ClickableRecyclerView clickListView = popupView.findViewById(R.id.list_address);
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        ArrayList<Pair2<Address, String, String>> list = new ArrayList<Pair2<Address, String, String>>(callCarInfo.getAddresses());
        if (callCarInfo.isEditable()) {
            list.add(new Pair2<>(new Address("編輯地址", new LatLng(0, 0)), "", ""));
        }
        CallCarAddressAdapter adapter = new CallCarAddressAdapter(this, list);
        clickListView.setAdapter(adapter);
        clickListView.setOnItemClickListener((itemView, position, viewType) -> onAddressPicked(adapter, popupWindow, itemView, position, viewType));
        popupWindow.showAsDropDown(view);
    }

    private void onAddressPicked(CallCarAddressAdapter adapter, PopupWindow popupWindow, View itemView, int position, int viewType) {
        Pair2<Address, String, String> pair = adapter.getItem(position);
        // An entry whose third value is empty, such as the appended one, unlocks the origin field
        // for typing and shows history and favorites. Any other entry's address goes to the origin
        // through applyAddressOrNoResult.
        if (pair.getThird().length() == 0) {//修改地址
            originEditText.setFocusable(true);
            originEditText.setFocusableInTouchMode(true);
            originEditText.setCursorVisible(true);
            originClearButton.setVisibility(View.VISIBLE);
            originEditText.setOnClickListener(null);
            historyList.setVisibility(View.VISIBLE);
            favoriteContainer.setVisibility(View.VISIBLE);
            originEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(originEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            applyAddressOrNoResult(pair.getFirst());
        }
        // The picked entry's second value becomes the call-car message. The appended entry's empty
        // value therefore clears it.
        callcarMsg = pair.getSecond();
        refreshDriverMsgText();
        popupWindow.dismiss();
    }

    public final void openBookingPage() {
        // Fetches booking settings for this app type and phone. The tab is the first setting of
        // type AirportPickUp, or 0 if none matches. Booking then opens in book-only mode with the
        // current stops. A null response shows the account's booking message, if it has one.
        final BookingSettingTask taskBS = new BookingSettingTask(app, new ResultCallback<ArrayList<BookingSetting>>() {
            @Override
            public void onResult(ArrayList<BookingSetting> bookingSettings) {
                if (bookingSettings != null) {
                    int tabIndex = 0;
                    for (int i = 0; i < bookingSettings.size(); i++) {
                        if ("AirportPickUp".equals(bookingSettings.get(i).getTypes())) {
                            tabIndex = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(PlaceActivity.this, BookingMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tabPosition", tabIndex);
                    bundle.putSerializable("bookingSettings", bookingSettings);
                    bundle.putSerializable("point", points);
                    bundle.putBoolean("isBookOnly", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    if (app.getAccount().getBookingMessage() != null && app.getAccount().getBookingMessage().length() > 0) {
                        DialogUtils.showGravityDialog(PlaceActivity.this, getString(R.string.note), app.getAccount().getBookingMessage(), -1, getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    }
                }
            }
        });
        taskBS.executeOnExecutor(Executors.newSingleThreadExecutor(), taskBS.new BookingSettingParams(getString(R.string.appTypeNew), "Android", app.getPhone()));
    }

    public final void openAddressSearch(int index) {
        // Ignores indexes past the list. The search result (request 0) is written to targetIndex,
        // which callers set to the same row before calling. isDest tells the search screen whether
        // the row is the destination.
        if (index < points.size()) {
            hideKeyboard();
            Intent intent = new Intent(this, AutocompleteAddress.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", points.get(index));
            bundle.putInt("target", index);
            bundle.putBoolean("isDest", index == points.size() - 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Row tag base type. Shared code reads only textView, so every row type passes its address
     * view up.
     */
    public static class PointHolder {
        public TextView textView;

        public PointHolder(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * Tag for the origin row. The edit text is also the base textView, and button is the clear
     * button.
     */
    public static class EditPointHolder extends PointHolder {
        public EditText editText;
        public MtaxiButton button;

        public EditPointHolder(EditText editText, MtaxiButton button) {
            super(editText);
            this.editText = editText;
            this.button = button;
        }

        public static EditText getEditText(EditPointHolder holder) {
            return holder.editText;
        }

        public static MtaxiButton getEditButton(EditPointHolder holder) {
            return holder.button;
        }
    }

    /**
     * Tag for the destination row; addTextView is the same view as textView.
     */
    public static class AddPointHolder extends PointHolder {
        public TextView addTextView;
        public MtaxiButton addButton;

        public AddPointHolder(TextView addTextView, MtaxiButton addButton) {
            super(addTextView);
            this.addTextView = addTextView;
            this.addButton = addButton;
        }

        public static TextView getAddTextView(AddPointHolder holder) {
            return holder.addTextView;
        }

        public static MtaxiButton getAddButton(AddPointHolder holder) {
            return holder.addButton;
        }
    }

    /**
     * Tag for midway rows; the minus button removes the row at its current position.
     */
    public static class MinusPointHolder extends PointHolder {
        public MtaxiButton minusButton;

        public MinusPointHolder(TextView textView, MtaxiButton minusButton) {
            super(textView);
            this.minusButton = minusButton;
        }

        public static MtaxiButton getMinusButton(MinusPointHolder holder) {
            return holder.minusButton;
        }
    }
}
