/*
 * Background task that loads e-bill entries for the phone number the app holds. doInBackground
 * sends a GET with that number as the Phone query parameter. On HTTP 200 it converts the UnuseList
 * and UsedList arrays into lists of QRSigningItem. onPostExecute passes the result, or null, to
 * the callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.QRSigningItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchEbillListTask extends AsyncTask<Void, Void, ArrayList<ArrayList<QRSigningItem> >> {

    public TaxiApp app=null;
    public ResultCallback<ArrayList<ArrayList<QRSigningItem>>> callback=null;

    public FetchEbillListTask(TaxiApp app, ResultCallback<ArrayList<ArrayList<QRSigningItem>>> callback){
        super();
        this.app=app;
        this.callback=callback;
    }
    @Override
    public ArrayList<ArrayList<QRSigningItem>> doInBackground(Void... voids) {
        ArrayList<ArrayList<QRSigningItem>> result=null;
        SimpleHttpClient http = new SimpleHttpClient();

        try{
            String url="https://p2eqrcode.ridehost.example/api/v1/ebillid/getebillinfo";
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // The Uri builder URL-encodes the phone value.
            builder.appendQueryParameter("Phone",app.getPhone());
            http.setUrl(builder.toString());
            http.getDefault();
            JSONObject json=new JSONObject(http.getResponseBody());
            if (http.getResponseCode() == 200 ){
                // Each inner list is added only when its array is non-empty, so positions are not
                // fixed. If only UsedList has entries, it sits at index 0, and a reply with both
                // arrays empty yields an empty outer list.
                ArrayList<ArrayList<QRSigningItem>> lists=new ArrayList<>();
                JSONArray array =json.optJSONArray("UnuseList");

                if (array!=null && array.length()>0){
                    ArrayList<QRSigningItem> items= new ArrayList<>();
                    int i=0;
                    while (i<array.length()){
                        items.add(new QRSigningItem(array.optJSONObject(i)));
                        i++;
                    }
                    lists.add(items);
                }
                array =json.optJSONArray("UsedList");

                if (array!=null && array.length()>0){
                    ArrayList<QRSigningItem> items= new ArrayList<>();
                    int i=0;
                    while (i<array.length()){
                        items.add(new QRSigningItem(array.optJSONObject(i)));
                        i++;
                    }
                    lists.add(items);
                }
                result=lists;
            }
        }catch (Exception e){
            // Any failure, including a non-JSON body, is reported and leaves result null; a
            // non-200 status also returns null.
            ErrorLogger.report(e);
        }
        return result;
    }

    @Override
    public void onPostExecute(ArrayList<ArrayList<QRSigningItem>> arrayLists) {
        super.onPostExecute(arrayLists);
        if (callback!=null){
            callback.onResult(arrayLists);
        }
    }
}
