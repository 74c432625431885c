/*
 * Shows two balance panels, each with a pending amount, above two collapsible RecyclerView lists.
 * On the usable tab the user can pick the balance or a single row; the chosen id is saved in
 * preferences and handed to a TicketSelectListener. onCreateView binds views, then listeners, then
 * readArguments, which reads the Bundle, starts the location and balance requests and runs the
 * setup for the tab in tabType. onResume clears the nextPage cursor and repeats that per-tab
 * setup. The record callbacks append rows, advance the shared nextPage cursor and choose which
 * list is expanded, while the call buttons start a ride from a reverse-geocoded address.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.bean.PointRecord;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.discount.DiscountMainRecordActivity;
import com.obtetec.GetTaxi.mPoint.ActivityPointAdd;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * activity and taxiApp, used throughout, are not declared here and come from BaseFragment.
 */
public class DiscountRecordFragment extends BaseFragment {


    /**
     * Receives the chosen id when clickToFinish is set; an empty string means the first balance
     * entry was chosen rather than a row.
     */
    public interface TicketSelectListener {
        void onTicketSelected(String ticketSelected);
    }


    /**
     * Compared against DiscountMainRecordActivity.usableTab and pendingTab; any other value takes
     * the third layout branch in readArguments and onResume. It defaults to 0 when the argument is
     * absent.
     */
    public int tabType;
    /**
     * requestType comes from the "type" argument, which newInstance never puts, so it is "" there.
     * targetId is never null after readArguments, which the String switches in the record
     * callbacks rely on.
     */
    public String requestType, targetId, title;
    /**
     * clickToFinish makes the selection handlers call ticketSelectedListener. lockDiscount hides
     * both sections. selectedDiscount gates updateSelectionBackgrounds.
     */
    public boolean clickToFinish, lockDiscount, selectedDiscount;
    /**
     * Set by setUserVisibleHint; while true, onCreateView skips binding and setup.
     */
    public boolean viewCreated = false;
    /**
     * Paging cursor shared by all three record loads: "" asks for the first page, and a response
     * reporting "0" means there are no more pages. onResume resets it.
     */
    public String nextPage = "";

    /**
     * Preferences file that receives the chosen id under PREF_SELECTED_TICKET_ID; this class
     * writes it and never reads it back.
     */
    private static final String PREF_BANK_SETTING = "BankSetting";

    /**
     * Used both as the argument key in readArguments and as the preference key; newInstance spells
     * the same literal.
     */
    private static final String PREF_SELECTED_TICKET_ID = "selectedTicketId";

    /**
     * Saved latitude in the "PickTeam" preferences; its longitude partner is the literal
     * "default_longitude".
     */
    private static final String PREF_DEFAULT_LATITUDE = "default_latitude";

    /**
     * Optional boolean argument; when present it makes recyclerDiscount visible or invisible at
     * startup.
     */
    public static final String KEY_SHOW_LIST = "showList";

    /**
     * Accepted targetId values. When a record callback gets more pages, the first pair opens the
     * first list and the last pair opens the second list.
     */
    private static final String TARGET_PRICE = "record_discount_expand";

    private static final String TARGET_TICKET = "record_ticket_expand";

    private static final String TARGET_P_PRICE = "pending_discount_expand";

    private static final String TARGET_P_TICKET = "pending_ticket_expand";


    /**
     * Set through setTicketSelectedListener and called with the chosen id only when clickToFinish
     * is true.
     */
    public TicketSelectListener ticketSelectedListener;

    public LinearLayout btnCallTaxi, btnCallPrepayTaxi, layoutDiscount, layoutDiscountTicket,
            layoutDiscountUsablePoint, layoutDiscountTicketUsablePoint, layoutDiscountPending,
            layoutDiscountTicketPendingPoint;
    public ConstraintLayout layoutDiscountBalance, layoutDiscountTicketBalance, layoutCallTaxi,
            layoutRecord, layoutToUsable;
    public ClickableRecyclerView recyclerDiscount, recyclerDiscountTicket;
    public MtaxiButton btnAdd, btnDiscountSelected, btnTicketSelected;
    public TextView textDiscountBalance, textDiscountPendingBalance, textDiscountTicketBalance,
            textDiscountTicketPendingBalance, textDiscountBalanceRecord, textDiscountTicketBalanceRecord,
            textDiscountDisable, textDiscountLine, textDiscountTicketLine;

    /**
     * Backing lists handed to the two adapters in setupAdapters; scrollToSelectedTicket reads
     * ticketRecords directly.
     */
    public ArrayList<PointRecord> discountRecords = new ArrayList<>();
    public ArrayList<PointRecord> ticketRecords = new ArrayList<>();
    public PointRecordAdapter discountAdapter, ticketAdapter;

    /**
     * Id of the chosen row; "" stands for the first balance entry. The usable-tab click handlers
     * update it and also persist it.
     */
    public String selectedTicketId;

    /**
     * Filled by requestLocation's geocode result; while null, the call buttons geocode on demand
     * through requestLocationAddress.
     */
    public Address selectedAddress;

    /**
     * Track whether each list is open, so the panel clicks know which way to toggle; only the two
     * setters change them after startup.
     */
    public boolean discountExpanded, ticketExpanded;

    public SharedPreferences bankSettingPrefs;

    public LocationClient locationClient;

    public View rootView;

    /**
     * Fills the first balance panel and shows 0 for both amounts on a null result. Outside the
     * usable tab a zero balance hides btnDiscountSelected, and this callback never makes it
     * visible again.
     */
    public ResultCallback<PrePayBalanceP2> discountBalanceCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 result) {
            textDiscountBalance.setText(result != null ? String.valueOf(result.getBalance()) : "0");
            textDiscountPendingBalance.setText(result != null ? String.valueOf(result.getPendingBalance()) : "0");
            if (result != null && result.getBalance() == 0 &&
                    tabType != DiscountMainRecordActivity.usableTab) {
                btnDiscountSelected.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Fills the second balance panel and shows 0 on a null result. In the usable tab a zero
     * balance hides btnTicketSelected; any other non-null result shows it, so a null result leaves
     * the button as it was. Example: usable tab with balance 5 shows it, balance 0 hides it.
     */
    public ResultCallback<PrePayBalanceP2> ticketBalanceCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 result) {
            textDiscountTicketBalance.setText(result != null ? String.valueOf(result.getBalance()) : "0");
            textDiscountTicketPendingBalance.setText(result != null ? String.valueOf(result.getPendingBalance()) : "0");
            if (result != null && result.getBalance() == 0 &&
                    tabType == DiscountMainRecordActivity.usableTab) {
                btnTicketSelected.setVisibility(View.GONE);
            } else if (result != null) {
                btnTicketSelected.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles DiscountRecordTask pages, whose rows go into ticketAdapter and so into
     * recyclerDiscountTicket. A null or failed result changes nothing. It is reached through
     * loadDiscountHistory, which may already have cleared ticketAdapter.
     */
    public ResultCallback<DiscountRecordTask.DiscountRecordResult> discountRecordCallback = new ResultCallback<DiscountRecordTask.DiscountRecordResult>() {
        @Override
        public void onResult(DiscountRecordTask.DiscountRecordResult result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // An empty cursor marks a first-page response, so earlier rows are dropped;
                    // later pages append.
                    if (nextPage.length() == 0) {
                        ticketAdapter.clear();
                    }
                    for (int i = 0; i < result.getRecords().size(); i++) {
                        ticketAdapter.addRecord(result.getRecords().get(i));
                    }
                    // A next page of "0" keeps the cursor and shows the end-of-list toast. Rows
                    // that came with that final response are still shown.
                    if (!result.getNextPage().equals("0")) {
                        nextPage = result.getNextPage();

                        // targetId picks which list opens; any other value, including the empty
                        // default, leaves both lists as they are.
                        switch (targetId) {
                            case TARGET_PRICE:
                            case TARGET_P_PRICE:
                                setDiscountExpanded(true);
                                setTicketExpanded(false);
                                break;
                            case TARGET_P_TICKET:
                            case TARGET_TICKET:
                                setDiscountExpanded(false);
                                setTicketExpanded(true);
                                break;
                        }

                        // With no rows, the second panel's selector is hidden; otherwise, when the
                        // first list is still empty, the second list is expanded.
                        if (ticketAdapter.getItemCount() == 0) {
                            btnTicketSelected.setVisibility(View.GONE);
                        } else if (discountAdapter.getItemCount() == 0) {
                            setTicketExpanded(true);
                        }
                    } else {
                        // The end-of-list toast appears only while the host activity is alive; a
                        // response arriving after it closes shows nothing.
                        if (!activity.isFinishing() && !activity.isFinishingOrDestroyed()) {
                            Toast.makeText(activity, getString(R.string.mpoint_record_bottom),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Mirror of discountRecordCallback for TicketRecordTask pages, whose rows go into
     * discountAdapter and so into recyclerDiscount. It is reached through loadTicketHistory.
     */
    public ResultCallback<TicketRecordTask.TicketRecordResult> ticketRecordCallback = new ResultCallback<TicketRecordTask.TicketRecordResult>() {
        @Override
        public void onResult(TicketRecordTask.TicketRecordResult result) {
            if (result != null) {
                if (result.isSuccess()) {
                    if (nextPage.length() == 0) {
                        discountAdapter.clear();
                    }
                    for (int i = 0; i < result.getRecords().size(); i++) {
                        discountAdapter.addRecord(result.getRecords().get(i));
                    }
                    if (!result.getNextPage().equals("0")) {
                        nextPage = result.getNextPage();

                        switch (targetId) {
                            case TARGET_PRICE:
                            case TARGET_P_PRICE:
                                setDiscountExpanded(true);
                                setTicketExpanded(false);
                                break;
                            case TARGET_P_TICKET:
                            case TARGET_TICKET:
                                setDiscountExpanded(false);
                                setTicketExpanded(true);
                                break;
                        }

                        // Outside the usable tab, an empty first list hides its selector and
                        // collapses, and the second list opens when it has rows. Example: zero
                        // rows here and three in ticketAdapter leaves only the second list
                        // expanded.
                        if (discountAdapter.getItemCount() == 0 &&
                                tabType != DiscountMainRecordActivity.usableTab) {
                            btnDiscountSelected.setVisibility(View.GONE);
                            setDiscountExpanded(false);
                            if (ticketAdapter.getItemCount() > 0) {
                                setTicketExpanded(true);
                            }
                        }
                    } else {
                        if (!activity.isFinishing() && !activity.isFinishingOrDestroyed()) {
                            Toast.makeText(activity, getString(R.string.mpoint_record_bottom),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * This callback is used only in the usable tab. It replaces the rows of ticketAdapter with the
     * pending rows and then scrolls to the preselected ticket once the rows exist.
     */
    public ResultCallback<PendingRecordTask.PendingRecordResult> pendingRecordCallback = new ResultCallback<PendingRecordTask.PendingRecordResult>() {
        @Override
        public void onResult(PendingRecordTask.PendingRecordResult result) {
            if (result != null) {
                if (result.isSuccess()) {
                    ticketAdapter.clear();
                    ticketAdapter.addRecords(result.getRecords());
                    // The scroll and the empty-list check run only when the response reports more
                    // pages. A "0" response shows the toast instead and leaves btnTicketSelected
                    // visible even with no rows.
                    if (!result.getNextPage().equals("0")) {
                        nextPage = result.getNextPage();
                        scrollToSelectedTicket();

                        if (ticketAdapter.getItemCount() == 0) {
                            btnTicketSelected.setVisibility(View.GONE);
                        }
                    } else {
                        if (!activity.isFinishing() && !activity.isFinishingOrDestroyed()) {
                            Toast.makeText(activity, getString(R.string.mpoint_record_bottom),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Sizes both lists after the record area has been laid out, using layoutCallTaxi as the view
     * below them. It then unregisters itself, so later layout passes keep those heights.
     */
    public ViewTreeObserver.OnGlobalLayoutListener discountLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateDiscountRecyclerHeight(layoutCallTaxi);
            updateTicketRecyclerHeight(layoutCallTaxi);
            layoutRecord.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Same sizing, with layoutToUsable as the bottom view. Both listeners write the same two
     * heights on the first layout, so whichever runs last decides them.
     */
    public ViewTreeObserver.OnGlobalLayoutListener ticketLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateDiscountRecyclerHeight(layoutToUsable);
            updateTicketRecyclerHeight(layoutToUsable);
            layoutToUsable.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };


    /**
     * Packs the arguments that readArguments and onResume read back, so the keys must match those
     * readers. It never sets "type" or KEY_SHOW_LIST. selectedTicketId is always put, even when
     * null, and readArguments turns a null id into "".
     */
    public static DiscountRecordFragment newInstance(int tab, boolean isClickToFinish,
                                                     String selectedTicketId,
                                                     boolean isLockDiscount,
                                                     boolean isSelectedDiscount, String targetID,
                                                     String
                                                             title) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        bundle.putBoolean("isClickToFinish", isClickToFinish);
        bundle.putString("selectedTicketId", selectedTicketId);
        bundle.putBoolean("isLockDiscount", isLockDiscount);
        bundle.putBoolean("isSelectedDiscount", isSelectedDiscount);
        bundle.putString("targetID", targetID);
        bundle.putString("title", title);

        DiscountRecordFragment fragment = new DiscountRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Looks up every view field in rootView. It must run before bindListeners and readArguments,
     * which dereference these fields. An id missing from the layout leaves its field null.
     */
    public final void bindViews() {
        recyclerDiscount = rootView.findViewById(R.id.recyclerView_discount);
        recyclerDiscountTicket = rootView.findViewById(R.id.recyclerView_discount_ticket);
        btnAdd = rootView.findViewById(R.id.btn_add);
        textDiscountDisable = rootView.findViewById(R.id.text_discount_disable);
        layoutDiscountBalance = rootView.findViewById(R.id.layout_discount_balance);
        layoutDiscountUsablePoint = rootView.findViewById(R.id.layout_discount_usable_point);
        textDiscountBalance = rootView.findViewById(R.id.text_discount_balance);
        textDiscountLine = rootView.findViewById(R.id.text_discount_line);
        layoutDiscountPending = rootView.findViewById(R.id.layout_discount_pending);
        textDiscountPendingBalance = rootView.findViewById(R.id.text_discount_pending_balance);
        textDiscountBalanceRecord = rootView.findViewById(R.id.text_discount_balance_record);
        btnDiscountSelected = rootView.findViewById(R.id.btn_discount_selected);

        layoutDiscountTicket = rootView.findViewById(R.id.layout_discount_ticket);
        layoutDiscountTicketUsablePoint = rootView.findViewById(R.id.layout_discount_ticket_usable_point);
        layoutDiscountTicketBalance = rootView.findViewById(R.id.layout_discount_ticket_balance);
        textDiscountTicketBalance = rootView.findViewById(R.id.text_discount_ticket_balance);
        textDiscountTicketBalanceRecord = rootView.findViewById(R.id.text_discount_ticket_balance_record);
        textDiscountTicketLine = rootView.findViewById(R.id.text_discount_ticket_line);
        layoutDiscountTicketPendingPoint = rootView.findViewById(R.id.layout_discount_ticket_pending_point);
        textDiscountTicketPendingBalance = rootView.findViewById(R.id.text_discount_ticket_pending_balance);
        btnTicketSelected = rootView.findViewById(R.id.btn_ticket_selected);
        layoutCallTaxi = rootView.findViewById(R.id.layout_call_taxi);
        btnCallTaxi = rootView.findViewById(R.id.btn_call_taxi);
        btnCallPrepayTaxi = rootView.findViewById(R.id.btn_call_prepay_taxi);
        layoutRecord = rootView.findViewById(R.id.layout_record);
        layoutDiscount = rootView.findViewById(R.id.layout_discount);
        layoutToUsable = rootView.findViewById(R.id.layout_to_usable);
    }

    /**
     * Fills the selectedAddress cache at startup. With neither location permission granted it
     * returns without a request, and the cache stays null.
     */
    public final void requestLocation() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission
                (activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Saved coordinates are read as strings from the "PickTeam" preferences; the default
        // point's coordinates are the fallback when nothing was saved.
        String defaultLatitude = taxiApp.getSharedPreferences("PickTeam", Context
                .MODE_PRIVATE).getString(PREF_DEFAULT_LATITUDE, String.valueOf(DefaultLocation.getDefaultPoint
                ().latitude));
        String defaultLongitude = taxiApp.getSharedPreferences("PickTeam", Context
                .MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getDefaultPoint
                ().longitude));
        // Only the success path is handled; if no location result is delivered, selectedAddress
        // keeps its old value.
        locationClient.getLastLocation()
                .addOnSuccessListener(activity, new SuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The current position is looked up, or else the saved strings, which must
                        // parse as doubles, or Double.valueOf throws inside the listener.
                        LatLng latLng = location != null
                                ? new LatLng(location.getLatitude(), location.getLongitude())
                                : new LatLng(Double.valueOf(defaultLatitude), Double.valueOf
                                (defaultLongitude));
                        // Each geocode runs on a newly created single-thread executor. A null
                        // result leaves any earlier selectedAddress in place.
                        new ReverseGeocodeTask(taxiApp, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                            @Override
                            public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                                if (result != null) {
                                    selectedAddress = result.getAddress();
                                }
                            }
                        }, taxiApp.getMapSettings().getMapApiType()).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
                    }
                });
    }

    /**
     * Used when no cached address exists. It geocodes the current position, or else the saved
     * coordinates falling back to the alternate default point, and starts a ride with the result. It returns early when permission
     * is missing, and then closes the waiting dialog opened by the caller.
     */
    public final void requestLocationAddress(final boolean isPrePay) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission
                (activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            DialogUtils.dismissProgress();
            return;
        }
        String defaultLatitude = taxiApp.getSharedPreferences("PickTeam", Context
                .MODE_PRIVATE).getString(PREF_DEFAULT_LATITUDE, String.valueOf(DefaultLocation.getAlternatePoint
                ().latitude));
        String defaultLongitude = taxiApp.getSharedPreferences("PickTeam", Context
                .MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getAlternatePoint
                ().longitude));
        locationClient.getLastLocation()
                .addOnSuccessListener(activity, new SuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The waiting dialog closes as soon as a position arrives, before
                        // geocoding, so it is gone even when the geocode returns null and no ride
                        // starts.
                        DialogUtils.dismissProgress();
                        // The current position is looked up, or the saved one when none is known.
                        LatLng latLng = location != null
                                ? new LatLng(location.getLatitude(), location.getLongitude())
                                : new LatLng(Double.valueOf(defaultLatitude), Double.valueOf
                                (defaultLongitude));
                        new ReverseGeocodeTask(taxiApp, new ResultCallback<ReverseGeocodeTask.GeocodeResult>
                                () {
                            @Override
                            public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                                if (result != null) {
                                    // The ride uses the looked-up address and the prepay flag the
                                    // button passed. The address is not stored in selectedAddress,
                                    // so the next tap geocodes again unless requestLocation has
                                    // filled it.
                                    activity.startCallCar(activity,
                                            result.getAddress(), isPrePay, 7, "");
                                }
                            }
                        }, taxiApp.getMapSettings().getMapApiType()).executeOnExecutor(Executors
                                .newSingleThreadExecutor(), latLng);
                    }
                });
    }

    /**
     * Requests the first balance; the result lands in discountBalanceCallback.
     */
    public final void loadDiscountBalance() {
        new DiscountBalanceTask(taxiApp, discountBalanceCallback).executeOnExecutor(Executors
                .newSingleThreadExecutor());
    }

    /**
     * Requests a page of TicketRecordTask rows, which end up in discountAdapter through
     * ticketRecordCallback. A call with nextPage "" asks for the first page, and a call with a
     * non-empty cursor appends.
     */
    public final void loadTicketHistory() {
        final boolean firstPage = nextPage.length() == 0;
        TicketRecordTask task = new TicketRecordTask(taxiApp, new ResultCallback<TicketRecordTask.TicketRecordResult>() {
            @Override
            public void onResult(TicketRecordTask.TicketRecordResult result) {
                // A first-page request replaces earlier rows even when a parallel load has
                // already moved the shared cursor.
                if (firstPage && result != null && result.isSuccess()) {
                    discountAdapter.clear();
                }
                ticketRecordCallback.onResult(result);
            }
        });
        // The params take the cursor and the tab as they are at this call.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new TicketRecordParams
                (nextPage, tabType));
    }

    /**
     * Requests the second balance for ticketBalanceCallback.
     */
    public final void loadTicketBalance() {
        new BalanceQueryTask(taxiApp, ticketBalanceCallback).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Counterpart of loadTicketHistory: DiscountRecordTask rows end up in ticketAdapter through
     * discountRecordCallback, starting from the shared cursor.
     */
    public final void loadDiscountHistory() {
        final boolean firstPage = nextPage.length() == 0;
        DiscountRecordTask task = new DiscountRecordTask(taxiApp, new ResultCallback<DiscountRecordTask.DiscountRecordResult>() {
            @Override
            public void onResult(DiscountRecordTask.DiscountRecordResult result) {
                // A first-page request replaces earlier rows even when a parallel load has
                // already moved the shared cursor.
                if (firstPage && result != null && result.isSuccess()) {
                    ticketAdapter.clear();
                }
                discountRecordCallback.onResult(result);
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new
                DiscountRecordParams(nextPage, tabType));
    }

    /**
     * Fetches the pending list with no cursor argument; the response replaces ticketAdapter's rows
     * and updates nextPage.
     */
    public final void loadPendingBalance() {
        new PendingRecordTask(taxiApp, pendingRecordCallback).executeOnExecutor(Executors
                .newSingleThreadExecutor());
    }

    /**
     * Runs once from onCreateView after bindViews, since nearly every line touches a bound view.
     * setupAdapters must come before the tab branch because updateSelectionBackgrounds uses
     * ticketAdapter synchronously. The requests started here complete later through the callbacks.
     */
    public final void readArguments() {
        locationClient = LocationProviders.getClient(activity);
        layoutRecord.getViewTreeObserver().addOnGlobalLayoutListener(discountLayoutListener);
        layoutToUsable.getViewTreeObserver().addOnGlobalLayoutListener(ticketLayoutListener);
        bankSettingPrefs = activity.getSharedPreferences(PREF_BANK_SETTING, Context.MODE_PRIVATE);
        Bundle args = getArguments();
        // Missing keys fall back to tab 0, an empty type and no click-to-finish.
        tabType = args != null && args.containsKey("tab") ? args.getInt("tab") : 0;
        requestType = args != null && args.containsKey("type") ? args.getString("type") : "";
        clickToFinish = args != null && args.containsKey("isClickToFinish") ? args.getBoolean
                ("isClickToFinish") : false;
        // A null targetID becomes "" so the String switches in the record callbacks never receive
        // null.
        targetId = args.get("targetID") != null ? args.getString("targetID") : "";
        // A stored null becomes "". newInstance always puts this key, which keeps the id non-null
        // for the string calls in scrollToSelectedTicket and updateSelectionBackgrounds.
        if (args.containsKey(PREF_SELECTED_TICKET_ID)) {
            selectedTicketId = args.getString(PREF_SELECTED_TICKET_ID) != null ? args.getString
                    (PREF_SELECTED_TICKET_ID) : "";
        }
        if (args.containsKey("isLockDiscount")) {
            lockDiscount = args.getBoolean("isLockDiscount");
        }
        if (args.containsKey("isSelectedDiscount")) {
            selectedDiscount = args.getBoolean("isSelectedDiscount");
        }
        // The usable-tab branch and onResume's setDiscountExpanded set recyclerDiscount's
        // visibility again, so this value holds only until then.
        if (args.containsKey(KEY_SHOW_LIST)) {
            boolean isShow = args.getBoolean(KEY_SHOW_LIST);
            recyclerDiscount.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
        // The last tab branch below makes layoutToUsable visible again for tabs other than usable
        // and pending.
        if (activity instanceof DiscountMainRecordActivity) {
            layoutToUsable.setVisibility(View.GONE);
        }
        // Starts the address lookup and returns at once; the result arrives later through the
        // listener.
        requestLocation();
        setupAdapters();
        loadDiscountBalance();
        loadTicketBalance();
        // Runs for every tab. In the pending and other tabs, loadDiscountHistory follows while
        // nextPage is still "", so both requests ask for a first page, and each clears its own
        // adapter on success.
        loadTicketHistory();
        // Sets the flag without touching the view; onResume's setDiscountExpanded(true) later sets
        // both.
        discountExpanded = true;
        // A locked fragment hides both sections and shows textDiscountDisable instead, and none of
        // the tab setup or loads below run here. onResume still runs its own per-tab branch.
        if (lockDiscount) {
            layoutDiscount.setVisibility(View.INVISIBLE);
            layoutDiscountTicket.setVisibility(View.INVISIBLE);
            textDiscountDisable.setVisibility(View.VISIBLE);
        } else if (tabType == DiscountMainRecordActivity.usableTab) {
            btnAdd.setVisibility(View.VISIBLE);
            recyclerDiscount.setVisibility(View.GONE);
            btnDiscountSelected.setVisibility(View.VISIBLE);
            btnTicketSelected.setVisibility(View.VISIBLE);
            layoutCallTaxi.setVisibility(View.VISIBLE);
            // Needs ticketAdapter from setupAdapters and a non-null selectedTicketId when
            // selectedDiscount is true.
            updateSelectionBackgrounds();
            loadPendingBalance();
        } else if (tabType == DiscountMainRecordActivity.pendingTab) {
            layoutDiscountUsablePoint.setVisibility(View.INVISIBLE);
            textDiscountLine.setVisibility(View.INVISIBLE);
            layoutDiscountTicketUsablePoint.setVisibility(View.INVISIBLE);
            textDiscountTicketLine.setVisibility(View.INVISIBLE);
            layoutCallTaxi.setVisibility(View.GONE);
            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_top_small_light_gray));
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_bottom_dark_gray));
            loadDiscountHistory();
            setTicketExpanded(false);
        } else {
            layoutDiscountUsablePoint.setVisibility(View.INVISIBLE);
            layoutDiscountPending.setVisibility(View.INVISIBLE);
            textDiscountLine.setVisibility(View.INVISIBLE);
            textDiscountBalanceRecord.setVisibility(View.VISIBLE);
            layoutCallTaxi.setVisibility(View.GONE);
            layoutDiscountTicketUsablePoint.setVisibility(View.INVISIBLE);
            layoutDiscountTicketPendingPoint.setVisibility(View.INVISIBLE);
            textDiscountTicketLine.setVisibility(View.INVISIBLE);
            textDiscountTicketBalanceRecord.setVisibility(View.VISIBLE);
            layoutToUsable.setVisibility(View.VISIBLE);
            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_top_small_light_gray));
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_bottom_dark_gray));
            loadDiscountHistory();
            setTicketExpanded(false);
        }
    }

    /**
     * Both adapters get tabType and the initial selectedTicketId; the type constant sets which
     * kind of row each one renders. This must run before any code touches discountAdapter or
     * ticketAdapter.
     */
    public final void setupAdapters() {
        discountAdapter = new PointRecordAdapter(activity, discountRecords, tabType,
                DiscountMainRecordActivity.discountTypeDiscount, selectedTicketId);
        recyclerDiscount.setAdapter(discountAdapter);

        ticketAdapter = new PointRecordAdapter(activity, ticketRecords, tabType,
                DiscountMainRecordActivity.ticketTypeTicket, selectedTicketId);
        recyclerDiscountTicket.setAdapter(ticketAdapter);
    }

    /**
     * Switches the host to tab 0 only when it is a DiscountMainRecordActivity; any other host
     * ignores the tap.
     */
    private void openDiscountMainTab(View view) {
        if (activity instanceof DiscountMainRecordActivity) {
            ((DiscountMainRecordActivity) activity).selectTab(0);
        }
    }

    /**
     * Scrolls recyclerDiscountTicket to the row whose ticket id equals selectedTicketId. It scans
     * ticketRecords, the list given to ticketAdapter; an empty list or an empty id does nothing.
     */
    public final void scrollToSelectedTicket() {
        if (ticketRecords != null && ticketRecords.size() > 0) {
            if (selectedTicketId.length() > 0) {
                for (int i = 0; i < ticketRecords.size(); i++) {
                    if (ticketRecords.get(i)
                            .getTicketId()
                            .equals(selectedTicketId)) {
                        final int position = i;
                        // Each match posts its own scroll 50 ms later on a Handler for the calling
                        // thread, so the scroll runs after the current callback returns.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerDiscountTicket.smoothScrollToPosition(position);
                            }
                        }, 50);
                    }
                }
            }
        }
    }

    public void setTicketSelectedListener(TicketSelectListener ticketSelectedListener) {
        this.ticketSelectedListener = ticketSelectedListener;
    }

    /**
     * Only acts while selectedDiscount is true. An empty selectedTicketId marks the first balance
     * entry, with a red check on the first selector and a gray one on the second. Any other id
     * reverses the checks, and the id is also handed to ticketAdapter.
     */
    public final void updateSelectionBackgrounds() {
        if (selectedDiscount) {
            if (selectedTicketId.equals("")) {
                btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable
                        .ic_check_small_red));
                btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable
                        .ic_check_small_gray));
            } else {
                btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable
                        .ic_check_small_gray));
                btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable
                        .ic_check_small_red));
            }
            ticketAdapter.setSelectedId(selectedTicketId);
        }
    }

    /**
     * Shows or hides recyclerDiscount, records the state in discountExpanded for the panel clicks,
     * and swaps the arrow: up when open, down when closed.
     */
    public final void setDiscountExpanded(boolean expanded) {
        final Animation greyToRed = AnimationUtils.loadAnimation(activity, R.anim.grow_from_top);
        greyToRed.reset();
        AnimationUtils.loadAnimation(activity, R.anim.slide_up);
        greyToRed.reset();
        if (expanded) {
            discountExpanded = true;
            recyclerDiscount.setVisibility(View.VISIBLE);
            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_top_small_light_gray));
        } else {
            discountExpanded = false;
            recyclerDiscount.setVisibility(View.GONE);
            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_bottom_dark_gray));
        }
    }

    /**
     * Same for recyclerDiscountTicket and ticketExpanded. The two setters are independent, so a
     * caller that wants only one list open calls both.
     */
    public final void setTicketExpanded(boolean expanded) {
        final Animation greyToRed = AnimationUtils.loadAnimation(activity, R.anim.grow_from_top);
        greyToRed.reset();
        final Animation redToGrey = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
        redToGrey.reset();
        if (expanded) {
            ticketExpanded = true;
            recyclerDiscountTicket.setVisibility(View.VISIBLE);
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_top_small_light_gray));
        } else {
            ticketExpanded = false;
            recyclerDiscountTicket.setVisibility(View.GONE);
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_bottom_dark_gray));
        }
    }

    /**
     * Attaches every click and scroll handler, once, from onCreateView after bindViews. Selection
     * applies only in the usable tab; in other tabs the balance panels toggle their lists.
     */
    public final void bindListeners() {
        recyclerDiscount.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 當滑到底部時
                if (dy > 0) {
                    recyclerView.canScrollVertically(1);
                }
            }
        });

        // In the usable tab, tapping a row selects that row's ticket; on other tabs the tap is
        // ignored.
        recyclerDiscountTicket.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int type) {
                if (tabType == DiscountMainRecordActivity.usableTab) {
                    PointRecord record = ticketAdapter.getRecord(position);
                    // The id is saved before the listener is told. With clickToFinish set,
                    // ticketSelectedListener must already have been set through
                    // setTicketSelectedListener.
                    bankSettingPrefs.edit()
                            .putString(PREF_SELECTED_TICKET_ID, record.getTicketId())
                            .apply();
                    selectedTicketId = record.getTicketId();
                    ticketAdapter.setSelectedId(selectedTicketId);
                    selectedDiscount = true;
                    updateSelectionBackgrounds();
                    if (clickToFinish) {
                        ticketSelectedListener.onTicketSelected(selectedTicketId);
                    }
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityPointAdd.class);
                Bundle bundle = new Bundle();
                bundle.putString("mode", "5");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // Uses the cached address from requestLocation when present. Otherwise it shows the
        // waiting dialog, which requestLocationAddress closes on a permission failure or when a
        // position arrives.
        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedAddress != null) {
                    activity.startCallCar(activity, selectedAddress,
                            false, 7, "");
                } else {
                    DialogUtils.showWaiting(activity);
                    requestLocationAddress(false);
                }
            }
        });

        // Same as the call button above, but with the prepay flag set to true.
        btnCallPrepayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedAddress != null) {
                    activity.startCallCar(activity,
                            selectedAddress, true, 7, "");
                } else {
                    DialogUtils.showWaiting(activity);
                    requestLocationAddress(true);
                }
            }
        });

        // In the usable tab this selects the first balance entry itself, stored as an empty id.
        // Elsewhere it toggles the first list, but only when that list has rows. Opening it closes
        // the second list; closing it leaves the second list as it was.
        layoutDiscountBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabType == DiscountMainRecordActivity.usableTab) {
                    selectedTicketId = "";
                    bankSettingPrefs.edit()
                            .putString(PREF_SELECTED_TICKET_ID, selectedTicketId)
                            .apply();
                    selectedDiscount = true;
                    updateSelectionBackgrounds();
                    if (clickToFinish) {
                        ticketSelectedListener.onTicketSelected(selectedTicketId);
                    }
                } else {
                    if (discountAdapter != null && discountAdapter.getItemCount() > 0) {
                        if (discountExpanded) {
                            setDiscountExpanded(false);
                        } else {
                            setDiscountExpanded(true);
                            setTicketExpanded(false);
                        }
                    }
                }
            }
        });

        // In the usable tab this selects the first row of the second list, and does nothing when
        // that list is empty. Elsewhere it toggles the second list by the same rules as the first
        // panel. Example: with three rows whose first id is "A", "A" is saved and reported.
        layoutDiscountTicketBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabType == DiscountMainRecordActivity.usableTab) {
                    if (ticketAdapter.getItemCount() > 0) {
                        selectedTicketId = ticketAdapter.getRecord(0).getTicketId();
                        bankSettingPrefs.edit()
                                .putString(PREF_SELECTED_TICKET_ID, selectedTicketId)
                                .apply();
                        selectedDiscount = true;
                        updateSelectionBackgrounds();
                        if (clickToFinish) {
                            ticketSelectedListener.onTicketSelected(selectedTicketId);
                        }
                    }
                } else {
                    if (ticketAdapter != null && ticketAdapter.getItemCount() > 0) {
                        if (ticketExpanded) {
                            setTicketExpanded(false);
                        } else {
                            setTicketExpanded(true);
                            setDiscountExpanded(false);
                        }
                    }
                }
            }
        });

        layoutToUsable.setOnClickListener(v -> openDiscountMainTab(v));
    }

    /**
     * Gives recyclerDiscount the height left in layoutRecord after the first balance panel, the
     * whole second section, bottomView and a margin. The cast applies to density before the
     * multiply, so density 2.75 gives 2 × 40 = 80 px. With layoutRecord 1600, panel 150, second
     * section 300 and bottom 200, the list gets 870 px.
     */
    public final void updateDiscountRecyclerHeight(View bottomView) {
        final ViewGroup.LayoutParams layoutParams = recyclerDiscount.getLayoutParams();
        final int space = (int) Resources.getSystem().getDisplayMetrics().density * 40;
        layoutParams.height = layoutRecord.getHeight() - layoutDiscountBalance.getHeight() -
                layoutDiscountTicket.getHeight() - bottomView.getHeight() - space;
        recyclerDiscount.setLayoutParams(layoutParams);
    }

    /**
     * Same for recyclerDiscountTicket, subtracting the whole first section and the second balance
     * panel with a 20-unit margin; density 3.0 gives 3 × 20 = 60 px.
     */
    public final void updateTicketRecyclerHeight(View bottomView) {
        final ViewGroup.LayoutParams layoutParams = recyclerDiscountTicket.getLayoutParams();
        final int space = (int) Resources.getSystem().getDisplayMetrics().density * 20;
        layoutParams.height = layoutRecord.getHeight() - layoutDiscount.getHeight() -
                layoutDiscountTicketBalance.getHeight() - bottomView.getHeight() - space;
        recyclerDiscountTicket.setLayoutParams(layoutParams);
    }


    /**
     * Inflates a fresh layout on every call, but binding, listeners and readArguments run only
     * while viewCreated is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discount_record, container, false);
        if (!viewCreated) {
            bindViews();
            bindListeners();
            readArguments();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and repeats the per-tab setup, including a history reload. nextPage
        // is reset here, so the reload starts from the first page.
        nextPage = "";
        // This runs before the tab branch, so in the usable tab the branch then hides
        // recyclerDiscount again while discountExpanded stays true.
        setDiscountExpanded(true);

        if (tabType == DiscountMainRecordActivity.usableTab) {
            btnAdd.setVisibility(View.VISIBLE);
            recyclerDiscount.setVisibility(View.GONE);
            btnDiscountSelected.setVisibility(View.VISIBLE);
            btnTicketSelected.setVisibility(View.VISIBLE);
            layoutCallTaxi.setVisibility(View.VISIBLE);
            updateSelectionBackgrounds();
            loadPendingBalance();
        } else if (tabType == DiscountMainRecordActivity.pendingTab) {
            layoutDiscountUsablePoint.setVisibility(View.INVISIBLE);
            textDiscountLine.setVisibility(View.INVISIBLE);
            layoutDiscountTicketUsablePoint.setVisibility(View.INVISIBLE);
            textDiscountTicketLine.setVisibility(View.INVISIBLE);
            layoutCallTaxi.setVisibility(View.GONE);
            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_top_small_light_gray));
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_bottom_dark_gray));
            loadDiscountHistory();
            setTicketExpanded(false);
        } else {
            layoutDiscountUsablePoint.setVisibility(View.INVISIBLE);
            layoutDiscountPending.setVisibility(View.INVISIBLE);
            textDiscountLine.setVisibility(View.INVISIBLE);
            textDiscountBalanceRecord.setVisibility(View.VISIBLE);
            layoutCallTaxi.setVisibility(View.GONE);
            layoutDiscountTicketUsablePoint.setVisibility(View.INVISIBLE);
            layoutDiscountTicketPendingPoint.setVisibility(View.INVISIBLE);
            textDiscountTicketLine.setVisibility(View.INVISIBLE);
            textDiscountTicketBalanceRecord.setVisibility(View.VISIBLE);
            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_top_small_light_gray));
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable
                    .ic_arrow_bottom_dark_gray));
            loadDiscountHistory();
            setTicketExpanded(false);
        }

        // A non-empty title argument is applied after the tab branch and overrides it: the text
        // goes to textDiscountDisable, and the call-taxi row is hidden even in the usable tab. In
        // this class only the lockDiscount branch makes textDiscountDisable visible.
        if (getArguments() != null && getArguments().containsKey("title") && getArguments()
                .getString("title")
                .length() > 0) {
            this.title = getArguments().getString("title");
            textDiscountDisable.setText(title);
            layoutCallTaxi.setVisibility(View.GONE);
        }
    }

    /**
     * Records whether a view exists each time the visibility hint changes; onCreateView skips
     * binding while this is true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            viewCreated = true;
        } else {
            viewCreated = false;
        }
    }
}
