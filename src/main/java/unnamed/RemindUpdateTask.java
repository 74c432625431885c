/*
 * Sends a booking reminder's details to the server off the UI thread and reports whether it
 * succeeded. doInBackground turns the first UpdateParams' BookingRemind, together with the app's
 * phone number and app-type string, into a JSON object and sends it with SimpleHttpClient.
 * onPostExecute then hands the Boolean outcome to the optional callback on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindUpdateTask extends AsyncTask<RemindUpdateTask.UpdateParams,Void,Boolean> {
    public TaxiApp taxiApp;
    public ResultCallback<Boolean> callback;
    public RemindUpdateTask(TaxiApp taxiApp, ResultCallback callback){
        this.taxiApp = taxiApp;
        this.callback = callback;
    }

    /**
     * Declared as an inner class, so creating one needs an enclosing RemindUpdateTask instance;
     * its helpers copy list elements into a JSONArray in list order.
     */
    public class UpdateParams{
        public BookingRemind remind;
        public UpdateParams(BookingRemind remind){
            this.remind = remind;
        }
        BookingRemind getRemind(){
            return remind;
        }
        public JSONArray stringsToJson(ArrayList<String> values){
            JSONArray array = new JSONArray();
            int i = 0;
            while (i < values.size()){
                array.put(values.get(i));
                i++;
            }
            return array;
        }

        public JSONArray integersToJson(ArrayList<Integer> values){
            JSONArray array = new JSONArray();
            for(Integer value : values){
                array.put(value);
            }
            return array;
        }
    }


    @Override
    public Boolean doInBackground(UpdateParams... updateParams) {
        SimpleHttpClient req = new SimpleHttpClient();
        try {
            UpdateParams params = updateParams[0];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Sn", params.getRemind().getSn());
            jsonObject.put("Phone", taxiApp.getPhone());
            jsonObject.put("AppType",taxiApp.getString(R.string.appTypeNew));
            jsonObject.put("OnAddress", params.getRemind().getOnLocation().getFullAddress());
            jsonObject.put("OffAddress", params.getRemind().getOffLocation().getFullAddress());
            jsonObject.put("MidwayAddress", params.stringsToJson(params.getRemind().getMidwayAddressNames()));
            jsonObject.put("NotifyTime", params.getRemind().getNotifyTime());
            jsonObject.put("Type", params.getRemind().getType());
            jsonObject.put("Name",params.getRemind().getName());
            jsonObject.put("CarType", params.getRemind().getCarType());
            jsonObject.put("Passengers", params.getRemind().getPassengers());
            jsonObject.put("Baggage", params.getRemind().getBaggage());
            jsonObject.put("OtherFeeList", params.integersToJson(params.getRemind().getOtherFeeList()));
            jsonObject.put("Memo", params.getRemind().getMemo());
            jsonObject.put("TourSn", params.getRemind().getTourSn());
            jsonObject.put("TourHour", params.getRemind().getTourHour());
            req.setUrl("https://booking-api.example/api/v8.0/notyetstarted");
            req.put(jsonObject.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            if(req.getResponseCode() == 200){
                return true;
            }
        }catch (Exception ex){
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // With no callback set, the result is simply dropped.
        if(callback != null){
            callback.onResult(result);
        }
    }
}
