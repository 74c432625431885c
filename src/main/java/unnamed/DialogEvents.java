/*
 * Fetches a work order's detail from the server on a background task and merges the reply into the
 * Work already cached in the app. Dispatch, payment, car, route point and fare fields are each
 * updated only when their JSON object is present. The updated Work is then saved through
 * WorkTracker and HistoryDao. In the call-car app, a toast also announces the arriving car.
 * doInBackground returns a DialogEvent holding the Work and a flag for whether its fixed-fare
 * stamp changed. It returns null on a non-OK status, on a Work missing from the cache, or on any
 * exception. onPostExecute passes that result, null included, to the callback.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.Work;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class DialogEvents extends AsyncTaskBase<String, Void, DialogEvents.DialogEvent> {

  /**
   * Result of one fetch: the merged Work plus a flag that is true when the fixed-fare update stamp
   * differs from its value before the merge.
   */
  public class DialogEvent {
    public Work work;
    public boolean changed;

    public DialogEvent(Work work, boolean changed) {
      this.work = work;
      this.changed = changed;
    }

    public Work getWork() {
      return work;
    }

    public boolean isChanged() {
      return changed;
    }
  }

  // region fields

  public TaxiApp app;
  /**
   * May be null, in which case onPostExecute drops the result.
   */
  public ResultCallback<DialogEvent> callback;

  // endregion

  // region constructor

  public DialogEvents(TaxiApp app, ResultCallback<DialogEvent> callback) {
    this.app = app;
    this.callback = callback;
  }

  // endregion

  // region methods

  @Override
  public DialogEvent doInBackground(String... params) {
    String workId = "";
    String detail = "";
    // Declared outside the try so the catch block can log it; response stays empty when the
    // failure happens before a reply arrives.
    String response = "";
    SimpleHttpClient client = new SimpleHttpClient();
    try {
      // params must hold at least three strings: work id, detail text and readonly flag; fewer
      // throws inside the try and the task yields null.
      workId = params[0];
      detail = params[1];
      String readonly = params[2];
      JSONObject postData = new JSONObject();
      // Without a last known location, the coordinate and GPS time fields are sent as empty
      // strings.
      Location location = DefaultLocation.getLastKnown(app);
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
      postData.put("work_id", workId);
      // user_x carries longitude and user_y latitude, each with six decimals, e.g. 121.5 becomes
      // 121.500000.
      postData.put("user_x", location != null ? String.format(Locale.TAIWAN, "%.6f", location.getLongitude()) : "");
      postData.put("user_y", location != null ? String.format(Locale.TAIWAN, "%.6f", location.getLatitude()) : "");
      postData.put("user_gps_dt", location != null ? sdf.format(new Date(location.getTime())) : "");
      postData.put("readonly", readonly);
      client.setUrl("https://service.example/ccapp/cgi/get.do/widDetailGet");
      // The whole payload travels as a single form field named json.
      HashMap<String, String> map = new HashMap<>(1);
      map.put("json", postData.toString());
      client.postForm(map);
      response = client.getResponseBody();
      JSONObject data = new JSONObject(response);
      // A status other than OK ends the task with null before any cached state is touched; a
      // missing status key throws and also yields null.
      if (!"OK".equals(data.getString("status"))) {
        return null;
      }
      // Only a Work already in the app cache is updated; the reply never creates one.
      Work work = app.getWorkCache().get(workId);
      if (null == work) {
        return null;
      }
      // Captured before any merge so the result can report whether extra_json changed the
      // fixed-fare stamp.
      String originFixfareUdt = work.getFixfareUdt();
      JSONObject dispatchState = data.optJSONObject("dispatch_state");
      if (dispatchState != null) {
        work.getDispatchState().updateCarFound(dispatchState);
      }
      JSONObject dispatch = data.optJSONObject("dispatch");
      if (dispatch != null) {
        work.getDispatchState().updateFromJson(dispatch);
      }
      JSONObject payState = data.optJSONObject("pay_state");
      if (payState != null) {
        work.getPayState().updateState(payState);
      }
      JSONObject pay = data.optJSONObject("pay");
      if (null != pay) {
        // The pay method is taken from pay only while the pay result is not 1 and the pay_state
        // reply has no cancel key.
        if (work.getPayState().getPayResult() != 1 && (payState == null || !payState.has("cancel"))) {
          work.getPayState().updatePayMethod(pay);
        }
      }
      if (null != pay) {
        // A non-empty tip must parse as an integer; anything else throws, and the task logs the
        // response and returns null.
        if (pay.optString("tip").length() > 0) {
          work.getPayState().setTip(Integer.valueOf(pay.optString("tip")));
        }
      }
      JSONObject dpoint = data.optJSONObject("dpoint");
      if (null != dpoint) {
        // Uses the same guard as the pay method, so the selected ticket is left alone under the
        // same conditions.
        if (work.getPayState().getPayResult() != 1 && (payState == null || !payState.has("cancel"))) {
          work.getPayState().setSelectedTicketId(dpoint.optString("TicketId"));
        }
      }
      JSONObject voucher = data.optJSONObject("voucher");
      if (voucher != null) {
        work.getPayState().loadSigning(workId, voucher);
      }
      JSONObject ccard = data.optJSONObject("ccard");
      if (null != ccard) {
        work.getPayState().updateCardInfo(ccard);
      }
      JSONObject coupon = data.optJSONObject("coupon");
      if (null != coupon) {
        work.getPayState().applyCouponInfo(coupon);
      }
      JSONObject car = data.optJSONObject("car");
      if (null != car) {
        work.getCarInfo().updateFromJson(car);
      }
      JSONObject extraJson = data.optJSONObject("extra_json");
      if (null != extraJson) {
        work.getDispatchState().parsePointsAndFare(extraJson);
        // Falls back to the current stamp when fixFare_udt is absent, so a missing field never
        // counts as a change.
        work.setFixfareUdt(extraJson.optString("fixFare_udt", work.getFixfareUdt()));
        String extraMidUdt = extraJson.optString("mid_udt", "");
        if (null != extraMidUdt) {
          work.setExtraMidUdt(extraMidUdt);
        }
        // Points are built from extra_json only when the dispatch state holds no points at this
        // step, so existing points are not replaced.
        if (extraJson.optJSONArray("points") != null && work.getDispatchState().getPoints() == null) {
          int pointsLength = extraJson.optJSONArray("points").length();
          ArrayList<Address> addressArrayList = new ArrayList<>(pointsLength);
          for (int i = 0; i < extraJson.optJSONArray("points").length(); i++) {
            String display = extraJson.optJSONArray("points").optJSONObject(i).optString("display", "");
            double latitude = extraJson.optJSONArray("points").optJSONObject(i).optDouble("gpsy");
            double longitude = extraJson.optJSONArray("points").optJSONObject(i).optDouble("gpsx");
            LatLng latLng = new LatLng(latitude, longitude);
            String addr = extraJson.optJSONArray("points").optJSONObject(i).optString("addr", "");
            // A point is visible unless its visible field is exactly "0"; a missing field defaults
            // to "1", which means visible.
            boolean isVisible = !"0".equals(extraJson.optJSONArray("points").optJSONObject(i).optString("visible", "1"));
            String navi = extraJson.optJSONArray("points").optJSONObject(i).optString("navi", "");
            String mark = extraJson.optJSONArray("points").optJSONObject(i).optString("addr_mark", "");
            String desc = extraJson.optJSONArray("points").optJSONObject(i).optString("addr_desc", "");
            String city = extraJson.optJSONArray("points").optJSONObject(i).optString("City", "");
            String cityArea = extraJson.optJSONArray("points").optJSONObject(i).optString("CityArea", "");
            String street = extraJson.optJSONArray("points").optJSONObject(i).optString("Street", "");
            String number = extraJson.optJSONArray("points").optJSONObject(i).optString("number", "");
            String precise = extraJson.optJSONArray("points").optJSONObject(i).optString("Precise", "");
            String postalCode = extraJson.optJSONArray("points").optJSONObject(i).optString("postalCode", "");
            Address.Guide guide = null;
            Address.Dph dph = null;
            Address.Danger danger = null;
            // guide, dph and danger are optional nested objects read as strings and bound with
            // Gson; absent keys leave them null.
            if (extraJson.optJSONArray("points").optJSONObject(i).has("guide")) {
              String str = extraJson.optJSONArray("points").optJSONObject(i).optString("guide");
              guide = new Gson().fromJson(str, Address.Guide.class);
            }
            if (extraJson.optJSONArray("points").optJSONObject(i).has("dph")) {
              String str = extraJson.optJSONArray("points").optJSONObject(i).optString("dph");
              dph = new Gson().fromJson(str, Address.Dph.class);
            }
            if (extraJson.optJSONArray("points").optJSONObject(i).has("danger")) {
              String str = extraJson.optJSONArray("points").optJSONObject(i).optString("danger");
              danger = new Gson().fromJson(str, Address.Danger.class);
            }
            Address address = new Address(display, latLng, addr, isVisible, navi, mark, desc, city, cityArea, street, number, precise, postalCode, guide, dph, danger);
            addressArrayList.add(address);
          }
          work.getDispatchState().setPoint(addressArrayList);
        }
        JSONObject fixFare = extraJson.optJSONObject("fixFare");
        boolean meterCallFlag = false;
        // A dispatch whose isMeterCallCar is "1" suppresses the dynamic flag; with no dispatch
        // object the meter-call flag stays false.
        if (dispatch != null) {
          meterCallFlag = (dispatch.optString("isMeterCallCar") != null && dispatch.optString("isMeterCallCar").equals("1"));
        }
        // The dynamic flag is set only for a non-empty value, so an empty one keeps whatever flag
        // was there.
        if (fixFare != null && !meterCallFlag && (fixFare.optString("dynamic_flag") != null && fixFare.optString("dynamic_flag").length() > 0)) {
          work.getDispatchState().setDynamicFlag(fixFare.optString("dynamic_flag"));
        }
      }
      JSONObject carFunc = data.optJSONObject("car_func");
      if (null != carFunc) {
        work.getCarInfo().updateChatEnabled(carFunc);
        work.getCarInfo().updateWidPay(carFunc);
      }
      JSONObject dphSite = data.optJSONObject("dph_site");
      if (null != dphSite) {
        work.getDispatchState().setDph(dphSite);
      }
      JSONObject dphSvc = data.optJSONObject("dph_svc");
      if (null != dphSvc) {
        work.getDispatchState().setServiceFee(dphSvc);
      }

      // Saving comes after every merge step, so the stored record and the history row reflect the
      // whole reply.
      work.setDetail(detail);
      WorkTracker workTracker = new WorkTracker(app);
      workTracker.open();
      workTracker.save(work);
      workTracker.close();

      HistoryDao historyDao = new HistoryDao(app);
      historyDao.open();
      historyDao.updateFromWork(work);
      historyDao.close();

      // Announce the arriving car; characters are spaced so they are read one by one
      if (TaxiApp.isCallcarApp() && work.getDispatchStatus() == 2) {
        try {
          StringBuilder sb = new StringBuilder();
          // A drvDisplay of plate announces the car id; any other value announces the number from
          // getCarNo5.
          if ("plate".equals(work.getCarInfo().getDrvDisplay())) {
            sb.append("車牌號碼 ").append(work.getCarInfo().getCarId().replace("", " ")).append(" ");
          } else {
            sb.append("車輛編號 ").append(work.getCarInfo().getCarNo5().replace("", " ")).append(" ");
          }
          sb.append("將於 ").append(TimeFormatter.getArrivalMinutes(work)).append(" 分鐘到達。");
          ToastPresenter.show(app, sb.toString());
        } catch (Exception e) {
          ErrorLogger.report(e);
        }
      }

      // The flag compares the stamp captured before merging with the one after; e.g. "a" then "b"
      // gives true.
      return new DialogEvent(work, !originFixfareUdt.equals(work.getFixfareUdt()));
    } catch (Exception e) {
      // The raw response goes along with the report so a parse failure can be matched to the text
      // that caused it.
      ErrorLogger.reportWithExtras(e, "response", response);
      return null;
    }
  }

  @Override
  public void onPostExecute(DialogEvent result) {
    super.onPostExecute(result);
    // The callback is invoked even for a null result, so it must handle failure as null.
    if (callback != null)
      callback.onResult(result);
  }

  // endregion
}
