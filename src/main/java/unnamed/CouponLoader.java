/*
 * Runs one coupon query on a background thread. doInBackground puts the request's coupon, kind and
 * status into a JSON body and passes it, with the procedure name, to GatewayListLoader.call. Each
 * object of the reply's "res" array becomes a PayCouponBean. onPostExecute hands the list, or
 * null, to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCouponBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the member's coupons of one kind through the /redir gateway (as FareLoader does) and
 * returns them, or null on a failure. The code names no procedure for this; the name below is
 * inferred.
 */
public class CouponLoader extends AsyncTask<CouponLoader.CouponRequest, Void, ArrayList<PayCouponBean>> {
    public TaxiApp app;
    public ResultCallback<ArrayList<PayCouponBean>> callback;

    public CouponLoader(TaxiApp app, ResultCallback<ArrayList<PayCouponBean>> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public ArrayList<PayCouponBean> doInBackground(CouponRequest... requests) {
        try {
            CouponRequest request = requests[0];
            JSONObject json = new JSONObject();
            json.put("coupon", request.coupon);
            json.put("kind", request.kind);
            json.put("status", request.status);
            JSONObject response = GatewayListLoader.call(app, "sp_cpn_get_coupon_s", json);
            // A null reply gives null rather than an empty list, so callers can tell a failed call
            // from a query that found no coupons.
            if (response == null) {
                return null;
            }
            ArrayList<PayCouponBean> coupons = new ArrayList<>();
            JSONArray res = response.optJSONArray("res");
            // The null check sits in the loop condition, so a reply without a "res" array gives an
            // empty list instead of failing.
            for (int i = 0; res != null && i < res.length(); i++) {
                coupons.add(new PayCouponBean(res.getJSONObject(i)));
            }
            return coupons;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<PayCouponBean> coupons) {
        if (callback != null) {
            callback.onResult(coupons);
        }
    }

    public class CouponRequest {
        public final String coupon;
        public final String kind;
        public final String status;

        public CouponRequest(String coupon, String kind, String status) {
            this.coupon = coupon;
            this.kind = kind;
            this.status = status;
        }
    }
}
