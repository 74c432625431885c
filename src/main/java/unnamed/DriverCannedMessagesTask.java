/*
 * Background task that fetches the driver's canned reply messages for this app type and stores
 * them on the shared app state as app.cardState.cannedMessages. It sends a GET request with the
 * AppType query parameter, reads the "dataList" array and turns each entry into a DriverCannedMsg.
 * Nothing is returned; other code reads the results from the app state.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//取得司機自定回復訊息清單
public class DriverCannedMessagesTask extends AsyncTask<Void, Void, Void>
{

    public TaxiApp app;

    public DriverCannedMessagesTask(TaxiApp app)
    {
        this.app = app;
    }

    @Override
    public Void doInBackground(Void... params)
    {
        try
        {
            SimpleHttpClient httpClient = new SimpleHttpClient();
            Uri.Builder builder = Uri.parse("https://api.rideservice.example/api/v1/getdrivercannedmessage").buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appType));
            httpClient.setUrl(builder.toString());
            httpClient.getDefault();
            JSONObject responseJson = new JSONObject(httpClient.getResponseBody());
            JSONArray dataList = responseJson.getJSONArray("dataList");
            // The list is replaced only when the response has entries, so an empty dataList keeps
            // whatever list was stored before.
            if(dataList.length()>0) {
                app.cardState.cannedMessages = new ArrayList<DriverCannedMsg>();
            }
            for(int i = 0 ; i<dataList.length() ; i++){
                DriverCannedMsg cannedMessage = new DriverCannedMsg();
                JSONObject data = (JSONObject) dataList.get(i);
                String cannedId = data.getString("cannedId");
                String cannedName = data.getString("cannedName");
                // cannedUse arrives as a string; a non-numeric value throws, which ends the loop
                // and leaves a partly filled list.
                int cannedUse = Integer.parseInt(data.getString("cannedUse"));
                cannedMessage.setCannedId(cannedId);
                cannedMessage.setCannedName(cannedName);
                cannedMessage.setCannedUse(cannedUse);
                app.cardState.cannedMessages.add(cannedMessage);
            }



        }
        catch (Exception e)
        {
            // Any failure (network, JSON or parsing) is passed to ErrorLogger.log and not
            // rethrown, so the task still returns null.
            ErrorLogger.log(e);
        }

        return null;
    }

}
