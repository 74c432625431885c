package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.PreFare;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends the changed route points (and the fixed fare agreed for them, if any) of a running work to
 * the dispatch service, in the shape of a call's points (which the work's detail gives back). The
 * callback gets true on an "OK" answer, false on another, null on a failure. The code names no
 * endpoint for this; the path follows the ccapp work family (widOrderUpdate, widOrderAction).
 */
public class UpdatePointTask extends AsyncTask<UpdatePointTask.UpdatePointParams, Void, Boolean> {
    public TaxiApp app;
    public ResultCallback<Boolean> callback;

    public UpdatePointTask(TaxiApp app, ResultCallback<Boolean> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(UpdatePointParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            UpdatePointParams request = params[0];
            JSONObject json = new JSONObject();
            json.put("work_id", request.workId);
            json.put("memid", app.getPhone());
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("os_type", "android");
            json.put("points", CallCarDispatchTask.buildAddressArray(request.points));
            if (request.preFare != null) {
                json.put("fix_fare_uuid", request.preFare.getUuid());
            }
            client.setUrl("https://ccapi.taxi-dispatch.example/ccapp/cgi/get.do/widPointUpdate");
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.postForm(form);
            return "OK".equals(new JSONObject(client.getResponseBody()).optString("status"));
        } catch (Exception e) {
            ErrorLogger.log(e, "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static class UpdatePointParams {
        public final String workId;
        public final ArrayList<Address> points;
        public final PreFare preFare;

        public UpdatePointParams(String workId, ArrayList<Address> points, PreFare preFare) {
            this.workId = workId;
            this.points = points;
            this.preFare = preFare;
        }
    }
}
