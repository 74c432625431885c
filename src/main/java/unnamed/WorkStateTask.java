/*
 * Fetches the server state of one work id in the background and merges it into the app's cached
 * Work object. It saves that object and passes it to callback on the main thread. doInBackground
 * posts the request with the device's last known position. It then updates, in place, the
 * dispatch, pay and car state, the ring list and the payment-push fields. A changed car or request
 * starts a DialogEvents task that reports to dispatchCallback. The result is null when the request
 * fails, the work is not cached, or the reply is neither OK nor state -1.
 */
package unnamed;

import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.chatting.item.ChatRxRingItem;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.airporttaxi.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkStateTask extends AsyncTaskBase<String, Void, Work> {
    public TaxiApp app;

    public ResultCallback<Work> callback;

    public ResultCallback<DialogEvents.DialogEvent> dispatchCallback;

    public WorkStateTask(TaxiApp app, ResultCallback<Work> callback, ResultCallback<DialogEvents.DialogEvent> dispatchCallback) {
        this.app = app;
        this.callback = callback;
        this.dispatchCallback = dispatchCallback;
    }

    /**
     * params[0] is the work id and params[1] the read-only flag. Passing fewer than two throws
     * inside the try and yields null.
     */
    @Override
    public Work doInBackground(String... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();

        // Both variables hold the cached work's values from before this reply is merged, and the
        // change checks below compare against them.
        int dispatchStatus;
        String oldDispatchMid;

        try {
            String workId = params[0];
            String readOnly = params[1];

            JSONObject putData = new JSONObject();
            Location gpsLoc = DefaultLocation.getLastKnown(app);
            DateFormat gpsTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);

            putData.put("work_id", workId);
            // The fixed locale keeps '.' as the decimal separator, so longitude 121.5 is sent as
            // "121.500000". With no last known fix, empty strings are sent.
            putData.put("user_x", gpsLoc != null ? String.format(Locale.TAIWAN, "%.6f", gpsLoc.getLongitude()) : "");
            putData.put("user_y", gpsLoc != null ? String.format(Locale.TAIWAN, "%.6f", gpsLoc.getLatitude()) : "");
            putData.put("user_gps_dt", gpsLoc != null ? gpsTimeFormat.format(new Date(gpsLoc.getTime())) : "");
            putData.put("readonly", readOnly);
            putData.put("ck_redo", "1");
            httpClient.setUrl("https://ccwid.dispatch.example/ccapp/cgi/get.do/widStateGet");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", putData.toString());
            httpClient.postForm(form);

            JSONObject response = new JSONObject(httpClient.getResponseBody());
            // A missing status or state key throws JSONException, which ends in the catch and a
            // null result.
            if ("OK".equals(response.getString("status"))) {
                // Only works already in the cache are updated. A cache miss returns null without
                // saving.
                Work work = app.getWorkCache().get(workId);
                if (work != null) {
                    dispatchStatus = work.getDispatchStatus();
                    oldDispatchMid = work.getCarInfo().getMid();

                    JSONObject dispatchState = response.optJSONObject("dispatch_state");
                    if (dispatchState != null) {
                        // Later checks read getDispatchStatus() after this update, while
                        // dispatchStatus keeps the earlier value.
                        work.getDispatchState().updateCarFound(dispatchState);
                        // Statuses 5 and 6 clear the stored price, but only in the com.obtetec.callcar
                        // package.
                        if ("com.obtetec.callcar".equals(TaxiApp.getAppContext().getPackageName())
                                && (work.getDispatchStatus() == 5 || work.getDispatchStatus() == 6)) {
                            HistoryDao historyDao = new HistoryDao(TaxiApp.getAppContext());
                            historyDao.open();
                            historyDao.resetPrice(work.getWorkId());
                            historyDao.close();
                        }
                        // optDouble gives NaN when upd_time is missing, and NaN > 0 is false, so
                        // nothing is stored. A value of 42.0 would be stored under the work id.
                        if (work.getDispatchStatus() == 6 && dispatchState.optDouble("upd_time") > 0) {
                            WorkUpdateTimes.put(workId, dispatchState.optDouble("upd_time"));
                        }
                    }

                    JSONObject payState = response.optJSONObject("pay_state");
                    if (payState != null) {
                        work.getPayState().updateState(payState);
                    }

                    JSONObject car = response.optJSONObject("car");
                    if (car != null) {
                        work.getCarInfo().updateFromJson(car);
                    }

                    // Without dispatch_request_dt the current detail is reused, so the request
                    // counts as unchanged.
                    String detailId = response.optString("dispatch_request_dt", work.getDetail());
                    // Example: old mid "A7" with the same detail and car mid, plus a
                    // dispatch_state that has no mid. optString then gives "", which differs from
                    // "A7", so dispatch is requested. An old mid of "" with no dispatch_state
                    // never requests dispatch.
                    boolean requestDispatch =
                            (oldDispatchMid.length() > 0 && (!detailId.equals(work.getDetail()) || !oldDispatchMid.equals(work.getCarInfo().getMid())))
                                    || (dispatchState != null && !oldDispatchMid.equals(dispatchState.optString("mid")));

                    if (requestDispatch) {
                        requestDispatch(work, detailId);
                    }

                    // optJSONArray gives null when the key is missing, so a missing list leaves
                    // the previous one in place.
                    JSONArray allRingList = response.optJSONArray("ring_list");
                    if (allRingList != null) {
                        // An empty parsed list is ignored as well, keeping the earlier ring list.
                        ArrayList<ChatRxRingItem> ringList =  parseRingList(allRingList);
                        if (ringList != null && ringList.size() > 0) {
                            work.setRingList(ringList);
                        }
                    }

                    String extraMidUdt = response.optString("extra_json_mid_udt", "");
                    if (extraMidUdt != null) {
                        work.setExtraMidUdt(extraMidUdt);
                    }

                    // payment result
                    JSONObject payPush = response.optJSONObject("pay_push");
                    if (payPush != null) {
                        work.getPayState().setPage(payPush.optString("page", ""));
                        // optLong gives 0 for a missing timestamp, which is stored as "0".
                        work.getPayState().setPayPushTimeStamp(String.valueOf(payPush.optLong("timestamp")));

                        String strQrcode = payPush.optString("qrcode", "");
                        if (strQrcode.length() > 0) {
                            // For a code such as "?xd=100&xb=abc", amt becomes "100", encode
                            // becomes "abc", and the map holds both pairs. A repeated name keeps
                            // its first value.
                            Uri uriQrcode = Uri.parse(strQrcode);
                            work.getPayState().setAmt(uriQrcode.getQueryParameter("xd"));
                            work.getPayState().setEncode(uriQrcode.getQueryParameter("xb"));

                            HashMap<String, String> queryMap = new HashMap<>();
                            Set<String> queryNames = uriQrcode.getQueryParameterNames();

                            for (String key : queryNames) {
                                queryMap.put(key, uriQrcode.getQueryParameter(key));
                            }

                            work.getPayState().setDynamicParamMap(queryMap);
                        }
                    }

                    // store the updated work
                    WorkTracker tracker = new WorkTracker(app);
                    // The work is saved before the sound and the return, so the stored copy
                    // matches what callback receives.
                    tracker.open();
                    tracker.save(work);
                    tracker.close();

                    // The search_fail sound plays only when isCallcarApp() is true and the status
                    // went from 0 before this reply to 1 after it.
                    if (TaxiApp.isCallcarApp() && work.getDispatchStatus() == 1
                            && dispatchStatus == 0) {
                        MediaPlayer mp = MediaPlayer.create(app, R.raw.search_fail);
                        mp.start();
                    }

                    return work;
                }
            } else if ("-1".equals(response.getString("state"))) {
                Work work = app.getWorkCache().get(workId);
                if (work != null) {
                    work.getDispatchState().cancel();

                    // store the updated work
                    WorkTracker tracker = new WorkTracker(app);
                    tracker.open();
                    tracker.save(work);
                    tracker.close();

                    return work;
                }
            }
        } catch (Exception e) {
            // Any exception from the request, the parsing or the updates is logged and turns into
            // a null result.
            ErrorLogger.logWithContext(e, "response", "");
        }

        return null;
    }

    /**
     * Starts a dialog event on its own single-thread executor; a missing read-only flag is sent
     * as "0".
     */
    public final void requestDispatch(Work work, String newDetailId) {
        // DialogEvents receives the work id, the new detail id and the read-only flag, in that
        // order. It reports to dispatchCallback rather than callback.
        DialogEvents dialogEvents = new DialogEvents(app, dispatchCallback);
        dialogEvents.executeOnExecutor(Executors.newSingleThreadExecutor(),
                work.getWorkId(),
                newDetailId,
                work.getDispatchState().getReadOnly() != null ? work.getDispatchState().getReadOnly() : "0");
    }

    /**
     * Serialises the array back to text so Gson can map each element onto ChatRxRingItem fields by
     * name. A null input gives null.
     */
    public final ArrayList<ChatRxRingItem> parseRingList(JSONArray ringList) {
        if (ringList != null) {
            String ringListString = ringList.toString();
            Gson mapper = new Gson();
            return mapper.fromJson(ringListString, new TypeToken<ArrayList<ChatRxRingItem>>(){}.getType());
        }

        return null;
    }

    @Override
    public void onPostExecute(Work work) {
        super.onPostExecute(work);

        if (callback != null) {
            callback.onResult(work);
        }
    }
}
