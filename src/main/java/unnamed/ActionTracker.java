/*
 * Tracks taxi call orders ("works") while a screen is in front, turns each fetched work state into
 * navigation, payment pages or dialogs, and shows a banner while the network is down. In onResume,
 * cached works are first replayed through workResultCallback. Then scheduleWorkPolls starts one
 * main-thread Handler per work id in the static handlers map. Each tick runs a WorkStateTask on
 * the shared executor, and its results return through workResultCallback to onWorkUpdate and
 * through dialogEventCallback to onDialogEvent. onStart and onStop bracket a 15-second work-list
 * refresh loop, and onPause cancels every poller. pageBusy lets only one page launch happen
 * between resumes.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.Controller;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayBasicBean;
import com.obtetec.GetTaxi.chatting.item.ChatRxRingItem;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.CarInfo;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.data.PayState;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.login.PickTeam;
import com.obtetec.GetTaxi.pay.PayMpayConfirmV2;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses inherit all polling and routing. The static fields are shared by every instance of
 * every subclass, so a poller started from one screen is cancelled by onPause in any other.
 */
public abstract class ActionTracker extends BaseTaxiActivity {

    // polling handlers keyed by work id
    public static HashMap<String, Handler> handlers;
    /**
     * A fixed pool of three threads shared by all WorkStateTask runs, so at most three state
     * requests run at once and the rest queue.
     */
    public static ExecutorService executor;
    /**
     * Set false in onPause and true in onStop. checkNetworkOnResume and the online branch of
     * onNetworkChanged start a work-list check only while it is true.
     */
    public static boolean isActive;
    /**
     * Set true after a launch by openController or openPage and cleared in onResume. While it is
     * true, both methods return at once, so several callbacks in one pass open only one page.
     */
    public boolean pageBusy = false;
    /**
     * The "BusSetting" preference file, assigned in onCreate. trackAutoOnCar reads it, so it
     * cannot run before onCreate.
     */
    public SharedPreferences busSettings;

    /**
     * In-memory copy of the "autoOnCarCount" preference, reloaded at the start of every
     * trackAutoOnCar call.
     */
    public int autoOnCarCount = 0;
    /**
     * Assigned only in the default branch of handleAdAction and used later by the update button in
     * promptUpdate's dialog.
     */
    public UpdateManager updateManager;

    static {

        // The capacity of 3 is only a sizing hint; the map grows as more work ids are polled.
        ActionTracker.handlers = new HashMap<>(3);
        ActionTracker.executor = Executors.newFixedThreadPool(3);
        ActionTracker.isActive = true;
    }

    /**
     * The value of Object.toString for this activity (class name plus hash code), fixed when the
     * object is built.
     */
    public final String instanceKey;
    public Context hostContext;
    /**
     * Created on the main looper in onStart and nulled in onStop. refreshWorkList reschedules
     * itself only while this is non-null, so onStop ends the loop.
     */
    public Handler handler;

    public ActionTracker() {
        super();
        this.instanceKey = this.toString();
        this.hostContext = this;

        // Any connectivity broadcast is mapped to a boolean. Only an active network that reports
        // itself connected gives true. A missing ConnectivityManager or no active network counts
        // as offline.
        this.networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) ActionTracker.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    ActionTracker.this.onNetworkChanged(false);
                    return;
                }
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null) {
                    ActionTracker.this.onNetworkChanged(false);
                    return;
                }
                if (activeNetworkInfo.isConnected()) {
                    ActionTracker.this.onNetworkChanged(true);
                } else {
                    ActionTracker.this.onNetworkChanged(false);
                }
            }
        };
        // Null works are ignored. onWorkUpdate runs before the ring is handled, and only the first
        // ring item of the list reaches ChatRingManager.
        this.workResultCallback = new ResultCallback<Work>() {

            @Override
            public void onResult(final Work workEntry) {
                if (workEntry != null) {
                    ActionTracker.this.onWorkUpdate(workEntry);
                    final ArrayList<ChatRxRingItem> ringList = workEntry.getRingList();
                    if (ringList != null && ringList.size() > 0) {
                        ChatRingManager.getInstance().handleRing(ringList.get(0));
                    }
                }
            }
        };

        // Forwards only non-null events to onDialogEvent.
        this.dialogEventCallback = new ResultCallback<DialogEvents.DialogEvent>() {

            @Override
            public void onResult(final DialogEvents.DialogEvent e) {
                if (e != null) {
                    ActionTracker.this.onDialogEvent(e);
                }
            }
        };
    }

    /**
     * Counts how often the car has moved more than 100 from a stored origin while the phone's last
     * known position is within 100 of the car. On the first call, the car's position becomes the
     * origin. Example: origin A, car now 150 from A at B, phone 20 from B gives a count of 1, and
     * B becomes the new origin. If the phone is 300 from B instead, neither the count nor the
     * origin changes.
     */
    public final void trackAutoOnCar() {
        // Reloading from preferences keeps the count across activity recreation and across calls
        // made from different screens.
        autoOnCarCount = busSettings.getInt("autoOnCarCount", 0);

        final Work currentWork = app.getCurrentWork();
        final CarInfo carInfo = currentWork.getCarInfo();
        final LatLng driverCurrentLocation = carInfo.getLocation();
        if (!busSettings.contains("originCarLat")) {
            // apply updates the in-memory preferences at once, so the getFloat calls just below
            // already see the stored origin. Coordinates are narrowed to float because preferences
            // hold no double.
            busSettings.edit().putFloat("originCarLat", (float) driverCurrentLocation.latitude).apply();
            busSettings.edit().putFloat("originCarLng", (float) driverCurrentLocation.longitude).apply();
        }
        final LatLng originCarLatLng = new LatLng(busSettings.getFloat("originCarLat", 0), busSettings.getFloat("originCarLng", 0));
        if (DefaultLocation.distance(driverCurrentLocation, originCarLatLng) > 100
                && DefaultLocation.distance(DefaultLocation.getLastLatLng(this), driverCurrentLocation) < 100) {
            autoOnCarCount++;
            busSettings.edit().putInt("autoOnCarCount", autoOnCarCount).apply();
            // The origin moves to the car's new position, so the next count needs another move of
            // more than 100 from here.
            busSettings.edit().putFloat("originCarLat", (float) driverCurrentLocation.latitude).apply();
            busSettings.edit().putFloat("originCarLng", (float) driverCurrentLocation.longitude).apply();
        }

        // Runs on every call, even when the count did not change.
        checkAutoOnCarThreshold();
    }

    public final void checkAutoOnCarThreshold() {
        // On the third counted move, all three keys are removed so the next tracking starts with a
        // fresh origin. An on-car report is then sent for the current work, and any result, even a
        // failed one, calls onAutoOnCarReported.
        if (autoOnCarCount >= 3) {
            busSettings.edit().remove("autoOnCarCount").apply();
            busSettings.edit().remove("originCarLat").apply();
            busSettings.edit().remove("originCarLng").apply();
            final WorkStatusTask task = new WorkStatusTask(app, new ResultCallback<WorkStatusTask.WorkResult>() {
                @Override
                public void onResult(WorkStatusTask.WorkResult result) {
                    ActionTracker.this.onAutoOnCarReported();
                }
            });
            // The task runs on its own new single-thread executor rather than the shared pool, so
            // it is not queued behind state polls.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), new WorkStatusTask.WorkRequest[] { task.new WorkRequest(app.getCurrentWork().getWorkId()) });
        }
    }

    /**
     * After the on-car report the current work's state is fetched again, so the screen follows
     * the server.
     */
    public void onAutoOnCarReported() {
        requestWorkState(app.getCurrentWork().getWorkId(), "0");
    }

    /**
     * Removes the entry from the map before clearing its queued runnables, so a later startPolling
     * for the same id can create a new poller. An unknown id does nothing.
     */
    public static void cancelHandler(final String key) {
        final Handler workTimer = ActionTracker.handlers.remove(key);
        if (workTimer != null) {
            workTimer.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clears every poller's queue, then empties the map after the loop, since removing entries
     * inside the loop would break the iteration.
     */
    public static void cancelAllHandlers() {
        for (Map.Entry<String, Handler> entry : ActionTracker.handlers.entrySet()) {
            entry.getValue().removeCallbacksAndMessages(null);
        }
        ActionTracker.handlers.clear();
    }

    @Override
    public void clearWork(final String workId) {
        ActionTracker.cancelHandler(workId);
        app.getWorkCache().remove(workId);
        final WorkTracker workTracker = new WorkTracker(this);
        workTracker.open();
        workTracker.removeWork(workId);
        workTracker.close();
    }

    /**
     * A single refresh with no repeat. The given work only drives the redo check in the callback.
     */
    public void startWorkStatusCheck(Work work) {
            refreshWorkList(work, false);
    }

    /**
     * Loads the work list in the background, then acts on the callback. If a work is given, has a
     * redo id and the app is not in map mode, the app switches to map mode and the superseded work
     * is removed. A modified list reruns onWorkCleared and starts pollers for new ids. Example:
     * onStart calls this with null and true, so a refresh runs now and then every 15000 ms until
     * onStop nulls handler.
     */
    public void refreshWorkList(Work work, boolean repeat) {
        WorkListLoadTask workListLoadTask = new WorkListLoadTask(app, new ResultCallback<Boolean>() {

            @Override
            public void onResult(final Boolean modified) {
                if (work != null) {
                    if (work.getDispatchState().getRedoWid().length() > 0 && ! app.mapMode) {
                        app.setMapMode(true);
                        removeMatchingWorks(work);
                        onWorkCleared();
                    }
                }
                if (modified) {
                    onWorkCleared();
                    scheduleWorkPolls();
                }
                if (repeat && handler != null) {
                    // Later rounds pass null, so the redo branch runs only for the work given to
                    // the first call.
                    handler.postDelayed(() -> refreshWorkList(null, true), 15000L);
                }
            }
        });


        // Each call creates its own single-thread executor, so list loads do not compete with
        // state polls on the shared pool.
        workListLoadTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
    }

    @Override
    public void onWorkCleared() {
        for (Work work : app.getWorkCache().values()) {
            if (work.getDispatchState().getReadOnly().equals("1") || !app.initialized) {
                app.setCurrentWork(work);
                openHome();
            }
        }
    }

    public void scheduleWorkPolls() {
        // Returns when there is no cache, so the loop below never runs on null.
        if (this.app.getWorkCache() == null || this.app.getWorkCache().entrySet() == null) {
            return;
        }

        for (Map.Entry<String, Work> entry : this.app.getWorkCache().entrySet()) {
            // The call type passed to each state request is the work's read-only flag, or "0" when
            // the flag is null.
            startPolling(entry.getValue().getWorkId(), entry.getValue().getDispatchState().getReadOnly() != null ? entry.getValue().getDispatchState().getReadOnly() : "0");
        }
    }

    /**
     * Creates at most one poller per work id. new Handler() binds to the calling thread's looper,
     * so this must be called on a thread that has one, such as the main thread. The first request
     * is posted at once. Each tick then reposts itself after getRideCepDur seconds. For example, 5
     * gives 5000 ms. The period is read again on each tick, so a change applies from the next one.
     */
    public void startPolling(final String workId, final String callType) {
        if (!handlers.containsKey(workId)) {
            final Handler workTimer = new Handler();
            workTimer.post(new Runnable() {

                @Override
                public void run() {
                    requestWorkState(workId, callType);
                    int period = app.getMemberInfo().getRideCepDur() * 1000;
                    workTimer.postDelayed(this, period);
                }
            });
            // The post only queues the runnable on this looper, so the map entry exists before the
            // first request runs.
            handlers.put(workId, workTimer);
        }
    }

    @Override
    public void requestWorkState(final String workId, final String callType) {
        // A new task is made for each request. Both callbacks are passed so that the work state
        // and any dialog event come back separately.
        final WorkStateTask workStateTask = new WorkStateTask(app, this.workResultCallback, this.dialogEventCallback);
        workStateTask.executeOnExecutor(ActionTracker.executor, new String[] { workId, callType });
    }

    @Override
    public void onWorkUpdate(Work work) {
        if (TaxiApp.isCallcarApp() && app.getMemberInfo().getCallCarInfo() != null && app.getMemberInfo().getCallCarInfo().isEnabled() && (work.getDispatchStatus() == 5 || work.getDispatchStatus() == 6 || work.getDispatchStatus() == -1)) {
            app.getWorkCache().remove(work.getWorkId());
            cancelHandler(work.getWorkId());
            onWorkCleared();
            // Home opens only when there is no current work or the removed work is the current
            // one.
            if ((app.getCurrentWork() == null) || work.getWorkId().equals(app.getCurrentWork().getWorkId())) {
                openHome();
            }
            return;
        }

        // Example: stateTime "t2" and processState "t1" open the confirm page, and
        // showMpayConfirmPage sets processState to "t2". A later poll carrying "t2" then skips it.
        if (work.getPayState().getState() == 9 && ! work.getPayState().getStateTime().equals(work.getPayState().getProcessState())) {
            showMpayConfirmPage(work);
        }

        try {
            if (work.getDispatchState().getRedoWid().length() > 0 && ! app.mapMode) {
                startWorkStatusCheck(work);
            }

            // Auto-on-car tracking runs only for the current work, in status 2 or 3, and once the
            // server has set an on-car ask time.
            if (work.getDispatchState().getOnCarAskTime().length() > 0 && (work.getDispatchStatus() == 2 || work.getDispatchStatus() == 3)
                    && app.getCurrentWork() != null && work.getWorkId().equals(app.getCurrentWork().getWorkId())) {
                trackAutoOnCar();
            }

            // With no current work the user is sent home. The current work drives handleWorkState,
            // and any other work goes to onWorkStatusUpdate.
            if (app.getCurrentWork() == null) {
                openHome();
            } else if(work.getWorkId().equals(app.getCurrentWork().getWorkId())) {
                handleWorkState();
            } else {
                onWorkStatusUpdate(work);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void showMpayConfirmPage(Work work) {
        // Marks this pay state as handled first, so a poll arriving while the page opens does not
        // trigger it again.
        work.updatePayProcessState(work.getPayState().getStateTime());
        PayBasicBean card = null;
        final PayCardStore payCardStore = new PayCardStore(this);
        payCardStore.open();
        try {
            // Looks up a stored third-party card by the work's paymethodV2 number. A lookup
            // failure is logged and leaves card null.
            card = payCardStore.getThirdPayCardByNum(work.getPayState().getPaymethodV2());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        payCardStore.close();

        // Starts a new payment session on the app before the confirm page is opened.
        app.callState = new PaymentSession();
        final Bundle mpayBundle = new Bundle();

        MPayMethodItem mPayMethodItem = MPayMethodItem.createCredit();

        mpayBundle.putSerializable("mpaymethod", mPayMethodItem);
        mpayBundle.putString("encode", "3");
        mpayBundle.putString("qrid", work.getWorkId());
        // Both qrid and akey carry the work id, and the method is always the credit item with
        // encode "3".
        mpayBundle.putString("akey", work.getWorkId());

        mpayBundle.putSerializable("card", card);
        if (card != null) {
            final SharedPreferences bankSetting = getSharedPreferences("BankSetting", MODE_PRIVATE);
            // When a card is found, its id is saved under "id" in the BankSetting preferences.
            bankSetting.edit().putString("id", card.getId()).apply();
        }
        openPage(Page.PAGE_MPAY_CONFIRM, mpayBundle, null);
    }

    @Override
    public void onWorkStatusUpdate(Work work) {
        if (work.getDispatchStatus() == 1) {
            if (TaxiApp.isCallcarApp()) {
                cancelHandler(work.getWorkId());
                new Handler(Looper.getMainLooper()).postDelayed(() -> resetAfterDelay(work), 60000L);
            } else {
                clearWork(work.getWorkId());
            }
        }
    }

    /**
     * Runs onWorkCleared after clearing, so another read-only work can become current.
     */
    private void resetAfterDelay(Work work) {
        clearWork(work.getWorkId());
        onWorkCleared();
    }

    /**
     * Picks the best enabled provider that supplies a bearing and asks for updates every 3000 ms
     * with a minimum distance of 0, so every fix is delivered. With no such provider, a toast is
     * shown. The platform throws SecurityException if location permission is missing.
     */
    public void requestBestLocation(final LocationListener locationListener) {
        // Nothing is requested until the app reports it is ready (after the login loads).
        if (!app.isReady()) {
            return;
        }
        final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            final Criteria criteria = new Criteria();
            criteria.setBearingRequired(true);
            final String bestProvider = locationManager.getBestProvider(criteria, true);
            if (bestProvider != null) {
                locationManager.requestLocationUpdates(bestProvider, 3000L, 0.0f, locationListener);
            } else {
                Toast.makeText(this, this.getString(R.string.gps_provider_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The same listener instance passed to requestBestLocation must be given here for its updates
     * to stop.
     */
    public void stopLocationUpdates(final LocationListener locationListener) {
        final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * An initialized app, or the call-car build, goes straight to a new empty work and opens
     * Controller with "call_more" set to true. Otherwise the user must type the app's phone number
     * into the warning dialog. A match sets the same flags but opens home without the call_more
     * extra, and a mismatch shows a failure dialog.
     */
    public void callMoreCar() {
        if (app.initialized || TaxiApp.isCallcarApp()) {
            getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("isCallMoreCarVerify", true).apply();
            app.initialized = true;
            app.setCurrentWork(new Work());
            Bundle bundle = new Bundle();
            bundle.putBoolean("call_more", true);
            openController(bundle);
        } else {
            DialogUtils.showWarningDialog(this, null, getString(R.string.call_more_car_msg), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Expects the dialog built by showWarningDialog to contain an EditText with id
                    // 1001.
                    final EditText editText = ((Dialog) dialogInterface).findViewById(1001);
                    if (editText.getText().toString().equals(app.getPhone())) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("isCallMoreCarVerify", true).apply();
                        app.initialized = true;
                        app.setCurrentWork(new Work());
                        openHome();
                    } else {
                        DialogUtils.showGravityDialog(ActionTracker.this, null, getString(R.string.call_more_car_verify_fail_msg), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                }
            });

        }

    }

    @Override
    public void openController(Bundle extras) {
        if (this.pageBusy) {
            return;
        }
        final Intent intent = new Intent(this, Controller.class);
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putSerializable("work", this.app.getCurrentWork());
        intent.putExtras(extras);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing Controller is reused and any activities above
        // it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        // The flag is set after startActivity and stays set until the next onResume.
        this.pageBusy = true;
    }

    @Override
    public void openPage(final Page page, final Bundle bundle, final Integer requestCode) {
        if (this.pageBusy) {
            return;
        }
        // pageBusy takes page.open's return value, so a page that reports false leaves later
        // launches allowed.
        this.pageBusy = page.open(this, bundle, requestCode);
    }

    @Override
    public void openHome() {
        openController(null);
    }

    @Override
    public void handleWorkState() {
        final Work currentWork = this.app.getCurrentWork();
        if (currentWork == null || currentWork.getDispatchState() == null) {
            return;
        }
            switch (currentWork.getDispatchStatus()) {
                case -1:
                case 6: {
                    final int dispatchCode = currentWork.getDispatchCode();
                    // Status -1 or 6 with a code outside that pair clears any pay coupons first,
                    // then opens home.
                    if (dispatchCode != -1 && dispatchCode != 6) {
                        if (app.getPayCoupons() != null)
                            app.setPayCoupons(null);
                        this.openHome();
                    }
                    return;
                }
                case 0: {
                    final int dispatchCode = currentWork.getDispatchCode();
                    if (dispatchCode != 0) {
                    this.openHome();
                }
                return;
            }
            case 1: {
                this.resetCallOnFailure();
                return;
            }
            case 2:
            case 3:
            case 4: {
                final int dispatchCode = currentWork.getDispatchCode();
                // Statuses 2 to 4 open home only when the code is outside 2 to 4 and the work has
                // a non-empty detail.
                if (dispatchCode != 2 && dispatchCode != 3 && dispatchCode != 4 && currentWork.getDetail().length() > 0) {
                    this.openHome();
                }
                return;
            }
            case 5: {
                // Status 5 with code 5 opens the pending pay page. Any other code opens home, but
                // only when a detail is present.
                if (currentWork.getDispatchCode() != 5) {
                    if (currentWork.getDetail().length() > 0) {
                        this.openHome();
                    }
                    return;
                }
                this.openPendingMpay();
                return;
            }
            case 7: {
                this.onDriverWaitingTooLong();
                return;
            }
            case 9: {
                this.onCallCarFailed();
                return;
            }
            case 100: {
                // Cancellation is shown only when no redo id exists, because a redo work replaces
                // this one instead.
                if (app.getCurrentWork().getDispatchState().getRedoWid().length() == 0) {
                    this.onCallCancelled();
                    return;
                }
            }
        }
    }

    @Override
    public void onCallCancelled() {

        DialogUtils.showGravityDialog(this, null, "取消叫車", -1,  getString(R.string.iknow), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                openHome();
                dialogInterface.dismiss();
            }
        });

        final String workId = this.app.getCurrentWork().getWorkId();
        clearWork(workId);
        this.app.setCurrentWork(new Work());
        final HistoryDao historyDao = new HistoryDao(this);
        historyDao.open();
        historyDao.cancelCall(workId);
        historyDao.close();
    }

    @Override
    public void onCallCarFailed() {

        DialogUtils.showGravityDialog(this, null, "叫車失敗", -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                openHome();
                dialogInterface.dismiss();
            }
        });

        final String workId = this.app.getCurrentWork().getWorkId();
        final HistoryDao historyDao = new HistoryDao(this);
        historyDao.open();
        historyDao.updateStateCode(workId, app.getCurrentWork().getDispatchStatus());
        historyDao.close();
        clearWork(workId);
        this.app.setCurrentWork(new Work());
    }

    /**
     * First shows a fare dialog when the event concerns the current work and is flagged as
     * changed. Then it repeats handleWorkState's routing for statuses 2 to 5 on the current work.
     */
    public void onDialogEvent(final DialogEvents.DialogEvent dialogEvent) {
        if (dialogEvent == null) {
            return;
        }


        final Work work = dialogEvent.getWork();
        // The fare dialog is shown only for an event about the current work that is flagged as
        // changed.
        if (work != null && app.getCurrentWork() != null && work.getWorkId().equals(app.getCurrentWork().getWorkId())) {
            if (dialogEvent.isChanged()) {

                final StringBuilder stringBuilder = new StringBuilder();
                // Equal old and new fares fill only the @fare placeholder. Different fares fill
                // both @oldfare and @fare.
                if (work.getDispatchState().getPreFare().getOldFare() == work.getDispatchState().getPreFare().getFare()) {
                    stringBuilder.append(getString(R.string.car_coming_pre_fare_alert_price_no_discount).replace("@fare", String.valueOf(work.getDispatchState().getPreFare().getFare())));
                } else {
                    stringBuilder.append(getString(R.string.car_coming_pre_fare_alert_price).replace("@oldfare", String.valueOf(work.getDispatchState().getPreFare().getOldFare())).replace("@fare", String.valueOf(work.getDispatchState().getPreFare().getFare())));
                }
                stringBuilder.append('\n');
                stringBuilder.append('\n');

                final ArrayList<Address> points = work.getDispatchState().getPoints();

                // Labels come from the index in the full list, not among visible points. Index 0
                // is start, the last index is end and all others are middle. Example: three points
                // with the middle one hidden print only start and end lines. If the last point is
                // hidden, no end line appears.
                for (int i = 0; i < points.size(); i++) {
                    if (!points.get(i).isVisible())
                        continue;

                    if (i == 0) {
                        stringBuilder.append("起: ");
                    }
                    else if (i == points.size() - 1) {
                        stringBuilder.append("迄: ");
                    }
                    else {
                        stringBuilder.append("中: ");
                    }
                    stringBuilder.append(points.get(i).getFullAddress());
                    stringBuilder.append("\n");
                }

                SpannableString spannableString = new SpannableString(stringBuilder);

                if (work.getDispatchState().getPreFare().getOldFare() != work.getDispatchState().getPreFare().getFare()) {
                    // strike through the old fare that follows the message prefix
                    spannableString.setSpan(new StrikethroughSpan(), 6, String.valueOf(work.getDispatchState().getPreFare().getOldFare()).length() + 6 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The dialog's msg view is left-aligned so multi-line addresses read from the
                // left.
                final TextView msgView = (TextView) DialogUtils.showSpannedDialog(this, getString(R.string.on_car_pre_fare_title), spannableString, -1, getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).findViewById(R.id.msg);
                msgView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }

        if (app.getCurrentWork() != null) {
            // The same status and code checks as handleWorkState cases 2 to 5, applied after any
            // fare dialog.
            switch (this.app.getCurrentWork().getDispatchStatus()) {
                case 2:
                case 3:
                case 4: {
                    final int dispatchCode = this.app.getCurrentWork().getDispatchCode();
                    if (dispatchCode != 2 && dispatchCode != 3 && dispatchCode != 4 && this.app.getCurrentWork().getDetail().length() > 0) {
                        this.openHome();
                    }
                    return;
                }
                case 5: {
                    if (this.app.getCurrentWork().getDispatchCode() != 5) {
                        if (this.app.getCurrentWork().getDetail().length() > 0) {
                            this.openHome();
                        }
                        return;
                    }
                    this.openPendingMpay();
                    break;
                }
            }
        }
    }


    /**
     * Opens the pay page only for a car that supports work pay, on the "mpay" page, with a push
     * time stamp, amount and car number all non-empty. The last handled time stamp is kept under
     * "PayPushTimeStamp". Example: stored "" and push "T1" open the page and store "T1", and the
     * next poll with "T1" skips it.
     */
    private void openPendingMpay() {
        final Work currentWork = this.app.getCurrentWork();
        final PayState payState = currentWork.getPayState();
        final CarInfo carInfo = currentWork.getCarInfo();
        if (carInfo.isWidPay() && payState.getPage() != null) {
            if ("mpay".equals(payState.getPage()) && !"".equals(payState.getPayPushTimeStamp()) && !"".equals(payState.getAmt()) && !"".equals(carInfo.getCarNo5())) {
                final SharedPreferences settings = this.getSharedPreferences("BusSetting", MODE_PRIVATE);
                if (!settings.getString("PayPushTimeStamp", "").equals(payState.getPayPushTimeStamp())) {
                    settings.edit().putString("PayPushTimeStamp", payState.getPayPushTimeStamp()).apply();
                    final Bundle bundle = new Bundle();
                    bundle.putString("mvpn", carInfo.getCarNo5());
                    bundle.putString("encode", payState.getEncode());
                    bundle.putString("qrid", carInfo.getMid());
                    bundle.putString("amt", payState.getAmt());
                    bundle.putString("dphwid", currentWork.getWorkId());
                    bundle.putSerializable("dynamicParamMap", payState.getDynamicParamMap());

                    openPage(Page.PAGE_MPAY, bundle, null);
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.busSettings = getSharedPreferences("BusSetting", MODE_PRIVATE);
        if (!this.app.isTeamSelected()) {
            final Intent intent = new Intent(this, PickTeam.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finishAffinity();
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler must exist before refreshWorkList, whose callback reschedules only on a
        // non-null handler.
        handler = new Handler(Looper.getMainLooper());
        refreshWorkList(null, true);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every poller stops while the screen is paused. scheduleWorkPolls in the next onResume
        // restarts them.
        cancelAllHandlers();
        isActive = false;
    }

    @Override
    public void onNetworkChanged(final boolean connected) {
        if (!connected) {
            final ViewGroup viewGroup = findViewById(android.R.id.content);
            // With a null parent, the layout's root params are dropped, so params are set
            // explicitly below.
            final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_network_error_alert, null);

            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.net_work_is_not_connected_msg)).append(" ");
            final int len = ssb.length();
            ssb.append(getString(R.string.help));
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_link)), len, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

            textView.setText(ssb);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showGravityDialog(ActionTracker.this, null, getString(R.string.login_first_no_binding_prompt_help), -1, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }, getString(R.string.to_setting), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            ActionTracker.this.startActivity(settingsIntent);
                        }
                    });
                }
            });

            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A banner is added on an offline event only when none is shown yet. The online branch
            // removes only one view with the btn_network_error id.
            if (findViewById(R.id.btn_network_error) == null) {
                viewGroup.addView(textView);
            }
        }

        else {

            // Back online, a single list refresh runs only while isActive is true. Then the banner
            // is removed if present.
            if (ActionTracker.isActive) {
                startWorkStatusCheck(null);
            }

            ViewGroup viewGroup = findViewById(android.R.id.content);
            TextView textView = (TextView)findViewById(R.id.btn_network_error);
            if(viewGroup != null && textView != null)
                viewGroup.removeView(textView);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart always sets handler before onStop. Nulling it also stops the 15-second refresh
        // loop.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ActionTracker.isActive = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageBusy is cleared first so replayed updates can open a page. Cached works are replayed
        // before pollers start, and each poller's first tick is posted at once.
        this.pageBusy = false;
        this.dispatchWorkUpdates();
        checkNetworkOnResume();
        scheduleWorkPolls();
    }

    /**
     * While isActive, this runs a single list refresh and reopens any saved payment confirm. It
     * shows the banner when the active network is missing or not connected. A missing
     * ConnectivityManager shows nothing here, while networkReceiver treats the same case as
     * offline.
     */
    public void checkNetworkOnResume() {
        if (ActionTracker.isActive) {
            startWorkStatusCheck(null);
            openSavedMpayConfirm();
            final ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    if (!activeNetworkInfo.isConnected()) {
                        onNetworkChanged(false);
                    }
                } else {
                    onNetworkChanged(false);
                }
            }
        }
    }

    /**
     * Type 2 maps an internal page name to a code and the code to an action. An unknown name keeps
     * -1 and falls to the update check. Every non-empty type-2 name is logged as "login_ad" with
     * "07". Type 3 opens the data as a URI with ACTION_VIEW, and type 4 opens it in the in-app web
     * view with the title. Other types do nothing.
     */
    public void handleAdAction(BaseTaxiActivity activity, int type, String data, String title) {
        switch (type) {
            case 2: {
                if (!"".equals(data)) {
                    // -1 marks a name not in the list below and reaches the default branch.
                    int biz_status = -1;
                    switch (data) {
                        case "voucherCharge":
                            biz_status = 0;
                            break;
                        case "mpoint_record":
                            biz_status = 1;
                            break;
                        case "bookinggeneral":
                            biz_status = 2;
                            break;
                        case "bookingstatelist":
                            biz_status = 4;
                            break;
                        case "discount_usable":
                            biz_status = 6;
                            break;
                        case "favoriteaddress":
                            biz_status = 7;
                            break;
                        case "discount_record":
                            biz_status = 8;
                            break;
                        case "chkcoupon":
                            biz_status = 9;
                            break;
                        case "setcredit":
                            biz_status = 10;
                            break;
                        case "referpage":
                            biz_status = 11;
                            break;
                        case "opencoupon":
                            biz_status = 12;
                            break;
                        case "bookingairportpickup":
                            biz_status = 13;
                            break;
                        case "webcallcar":
                            biz_status = 14;
                            break;
                        case "discount_add":
                            biz_status = 15;
                            break;
                        case "setemail":
                            biz_status = 16;
                            break;
                        case "taxi_order_detail":
                            biz_status = 17;
                            break;
                        case "bookingdelivery":
                            biz_status = 18;
                            break;
                        case "csphone":
                            biz_status = 19;
                            break;
                        case "mpay":
                            biz_status = 20;
                            break;
                        case "bookingtour":
                            biz_status = 21;
                            break;
                        case "blacklist_drv":
                            biz_status = 22;
                            break;
                        case "mpoint_add":
                            biz_status = 23;
                            break;
                        case "bookingairportseeoff":
                            biz_status = 24;
                            break;
                        case "mpayvoucher":
                            biz_status = 25;
                            break;
                        case "csr_entry":
                            biz_status = 26;
                            break;
                        case "chatroom":
                            biz_status = 27;
                            break;
                    }

                    switch (biz_status) {
                        case 0:
                            TaxiUtils.openPointAddPage(this.app, activity);
                            break;
                        case 1:
                            openPage(Page.PAGE_MPOINTRECORD, null, null);
                            break;
                        case 2:
                            Bundle bookingGeneralBundle = new Bundle();
                            bookingGeneralBundle.putString("type", "General");
                            openPage(Page.PAGE_BOOKING, bookingGeneralBundle, null);
                            break;
                        case 4:
                            Bundle bookingStateListBundle = new Bundle();
                            bookingStateListBundle.putString("type", "bookingstatelist");
                            openPage(Page.PAGE_BOOKING, bookingStateListBundle, null);
                            break;
                        case 6:
                            openPage(Page.PAGE_DISCOUNTUSABLEPOINT, null, null);
                            break;
                        case 7:
                            openPage(Page.PAGE_FAVORITE_ADDRESS, null, null);
                            break;
                        case 8:
                            openPage(Page.PAGE_DISCOUNTRECORD, null, null);
                            break;
                        case 9:
                            TaxiUtils.openEnterCoupon(this.app, activity, 1, "");
                            break;
                        case 10:
                            TaxiUtils.openMemberMenu(this.app, activity);
                            break;
                        case 11:
                            TaxiUtils.openShareCoupon(this.app, activity);
                            break;
                        case 12:
                            TaxiUtils.openEnterCoupon(this.app, activity, 0, "");
                            break;
                        case 13:
                            Bundle bookingAirportPickUpBundle = new Bundle();
                            bookingAirportPickUpBundle.putString("type", "AirportPickUp");
                            openPage(Page.PAGE_BOOKING, bookingAirportPickUpBundle, null);
                            break;
                        case 14:
                            openPage(Page.PAGE_WEB_CALL_CAR, null, null);
                            break;
                        case 15:
                            openPage(Page.PAGE_DISCOUNTADD, null, null);
                            break;
                        case 16:
                            TaxiUtils.openMemberMenuPlaceholder(this.app, activity);
                            break;
                        case 17:
                            openPage(Page.PAGE_TRAVEL_DETAIL, null, null);
                            break;
                        case 18:
                            Bundle bookingDeliveryBundle = new Bundle();
                            bookingDeliveryBundle.putString("type", "Delivery");
                            openPage(Page.PAGE_BOOKING, bookingDeliveryBundle, null);
                            break;
                        case 19:
                            if ("173".equals(getString(R.string.appTypeNew)) && "123".equals(getString(R.string.appTypeNew))) {
                                break;
                            }
                            // The service number is dialed only with call permission. Otherwise
                            // permission is requested, and this tap places no call.
                            if (this.hasCallPhonePermission()) {
                                TaxiUtils.callServicePhone(activity, app.getServiceInfo().getServicePhone(), "9");
                            } else {
                                this.requestCallPhonePermission();
                            }
                            break;
                        case 20:
                            TaxiUtils.openMpayPage(this.app, activity, null);
                            break;
                        case 21:
                            Bundle bookingTourBundle = new Bundle();
                            bookingTourBundle.putString("type", "Tour");
                            openPage(Page.PAGE_BOOKING, bookingTourBundle, null);
                            break;
                        case 22:
                            openPage(Page.PAGE_BLACKLIST_DRV, null, null);
                            break;
                        case 23:
                            openPage(Page.PAGE_MPOINT_ADD, null, null);
                            break;
                        case 24:
                            Bundle bookingAirportSeeOffBundle = new Bundle();
                            bookingAirportSeeOffBundle.putString("type", "AirportSeeOff");
                            openPage(Page.PAGE_BOOKING, bookingAirportSeeOffBundle, null);
                            break;
                        case 25:
                            openPage(Page.PAGE_MPAYVOUCHER, null, null);
                            break;
                        case 26:
                            openPage(Page.PAGE_HELP, null, null);
                            break;
                        case 27:
                            openPage(Page.PAGE_CHATROOM, null, null);
                            break;
                        default:
                            // Fetches update info and prompts only after the lookup succeeds. A
                            // failed lookup shows nothing.
                            updateManager = UpdateManagerFactory.create(activity);
                            updateManager.getAppUpdateInfo().addOnSuccessListener((it) -> ActionTracker.this.promptUpdate(activity, it));
                    }
                    TaxiUtils.logEvent(this.app, "login_ad", "07", data );
                }
                break;
            }
            case 3: {
                if (data.length() > 0) {
                    // The URI is opened by whatever app handles ACTION_VIEW for it.
                    final Intent intentUp = new Intent(Intent.ACTION_VIEW);
                    intentUp.setData(Uri.parse(data));
                    startActivity(intentUp);
                }
                break;
            }
            case 4: {
                if (data.length() > 0) {
                    MWebView.startWebView(activity, title, data);
                }
                break;
            }
        }
    }

    /**
     * Clicks are always sent. Other actions are sent only when the screen has a tracked set that
     * lacks the item. "Show" adds the item, so each item is shown once per screen. Example: Show
     * "a" on a screen with an empty set sends and stores "a", a second Show is skipped, and Click
     * "a" is still sent.
     */
    public void trackEvent(final String itemId, final String screen, final String action) {
        if (action.equals("Click") || (this.app.getTrackedScreens().get(screen) != null && !this.app.getTrackedScreens().get(screen).contains(itemId))) {
            final EventTrackTask task = new EventTrackTask(this.app);
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), new EventTrackTask.EventParams[] { task.new EventParams(itemId, screen, action) });
            if (action.equals("Show")) {
                this.app.getTrackedScreens().get(screen).add(itemId);
            }
        }
    }

    /**
     * Assigned in the constructor, and only holds the receiver object.
     */
    public BroadcastReceiver networkReceiver;
    /**
     * Shared by polls and dispatchWorkUpdates, so replayed and fetched works take the same path.
     */
    public ResultCallback<Work> workResultCallback;
    public ResultCallback<DialogEvents.DialogEvent> dialogEventCallback;

    /**
     * The "transProcess" value names the preference key that holds a saved payment state. Both
     * entries are removed before the check, so a saved state is reopened once at most. A non-empty
     * state opens PayMpayConfirmV2 in resume mode.
     */
    public void openSavedMpayConfirm() {
        final SharedPreferences pickTeamSetting = this.getSharedPreferences("PickTeam", MODE_PRIVATE);
        final String transKey = pickTeamSetting.getString("transProcess", "");
        final String savedInstance = pickTeamSetting.getString(transKey, "");
        pickTeamSetting.edit().remove("transProcess").remove(transKey).apply();
        if (!"".equals(savedInstance)) {
            final Intent intent = new Intent(this, PayMpayConfirmV2.class);
            final Bundle bundle = new Bundle();
            bundle.putString("instance", savedInstance);
            bundle.putBoolean("isResumePayState", true);
            intent.putExtras(bundle);
            this.startActivity(intent);
        }
    }

    @Override
    public void resetCallOnFailure() {
        // The dialog is skipped for a finishing or destroyed activity, but the clearing and
        // navigation still run.
        if (!isFinishingOrDestroyed()) {
            DialogUtils.showGravityDialog(this, null, "叫車失敗", -1);
        }
        clearWork(app.getCurrentWork().getWorkId());
        app.setCurrentWork(new Work());
        openHome();
    }
    /**
     * Replays every cached work through workResultCallback as if it had just been polled. An
     * exception ends the replay of the remaining works and is logged.
     */
    public void dispatchWorkUpdates() {
        try {
            for (Map.Entry<String, Work> workEntry : app.getWorkCache().entrySet()) {
                this.workResultCallback.onResult(workEntry.getValue());
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Prompts only when getUpdateAvailability returns 2 and type 1 is allowed. The confirm button
     * passes the same type 1 and request code 0 to startUpdateFlow, and a send failure prints its
     * stack trace.
     */
    private void promptUpdate(BaseTaxiActivity activity, UpdateInfo appUpdateInfo) {
        if (appUpdateInfo.getUpdateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            DialogUtils.showGravityDialog(this, getString(R.string.note), getString(R.string.menu_main_update_msg), -1, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }, getString(R.string.map_main_update_now),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                updateManager.startUpdateFlow(appUpdateInfo, 1, activity, 0);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Iterates over a copy because clearWork removes entries from the cache. The cached work whose
     * id equals the redo id becomes current, and the given work is cleared. Example: W1 with redo
     * id W2 and cache {W1, W2} leaves W2 current and W1 removed.
     */
    public final void removeMatchingWorks(Work work) {
        HashMap<String, Work> map = new HashMap<>();
        map.putAll(this.app.getWorkCache());
        for (Map.Entry<String, Work> workEntry : map.entrySet()) {
            if (workEntry.getValue().getWorkId().equals(work.getDispatchState().getRedoWid())) {
                this.app.setCurrentWork(workEntry.getValue());
                this.clearWork(work.getWorkId());
            }
        }
    }
}
