/*
 * Background task that fetches one page of point statement records for the app's phone user.
 * doInBackground builds a JSON request naming the user and the paging cursor from the first
 * StatementQuery, then posts it. When Status is Ok, every Statements entry becomes a PointRecord
 * and the reply's LastSn is stored in the app strings for the next request. Otherwise the reply's
 * err_msg is stored instead and null is returned. onPostExecute hands the result to the callback.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PointRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchPointRecordsTask extends AsyncTask<FetchPointRecordsTask.StatementQuery,Void, ArrayList<PointRecord> >{


    /**
     * As a non-static inner class, each instance needs an enclosing FetchPointRecordsTask, e.g.
     * task.new StatementQuery(...).
     */
    public class StatementQuery{
        public String statementType;
        public String fromDate;
        public String toDate;
        public String filter;
        public String lastSn;

        public StatementQuery(String statementType, String fromDate, String toDate, String filter, String lastSn){
            this.statementType=statementType;
            this.fromDate=fromDate;
            this.toDate=toDate;
            this.filter=filter;
            this.lastSn=lastSn;
        }

        public static String getLastSn(StatementQuery query){
            return query.lastSn;
        }
    }

    public ResultCallback<ArrayList<PointRecord>> callback=null;
    public TaxiApp taxiApp;
    public FetchPointRecordsTask(TaxiApp taxiApp, ResultCallback<ArrayList<PointRecord>> callback){
        super();
        this.taxiApp=taxiApp;
        this.callback=callback;
    }


    @Override
    public ArrayList<PointRecord> doInBackground(StatementQuery... statementQueries) {
        SimpleHttpClient http = new SimpleHttpClient();
        ArrayList<PointRecord> allPointRecords =null;
        try{
            // Only the first query is used. Calling execute with no arguments throws here, and the
            // task returns null.
            StatementQuery q=statementQueries[0];
            JSONObject user=new JSONObject();
            user.put("User",taxiApp.getPhone());
            user.put("UserType","customer-phone");
            JSONObject json=new JSONObject();
            json.put("Individual",user);
            json.put("StatementType","all");
            json.put("LastSn",StatementQuery.getLastSn(q));
            http.setUrl("https://e-wallet.payhost.example/api/v1.1/p-amount/slip-statement");
            http.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            json=new JSONObject(http.getResponseBody());
            JSONArray array = json.optJSONArray("Statements");
            // A missing Status reads as an empty string, so it counts as a failure.
            if (!json.optString("Status").equals("Ok")){
               taxiApp.getAppStrings().setErrorMessage(json.optString("err_msg"));
            } else {
                ArrayList<PointRecord> pointRecords = new ArrayList<>();
                int i=0;
                while(i<array.length()){
                    PointRecord pointRecord=new PointRecord(array.getJSONObject(i));
                    pointRecords.add(pointRecord);
                    i++;
                }
                taxiApp.getAppStrings().setLastSn(json.optString("LastSn"));
                allPointRecords = pointRecords;
            }
        }catch (Exception e){
        }
        return allPointRecords;
    }

    @Override
    public void onPostExecute(ArrayList<PointRecord> pointRecords) {
        super.onPostExecute(pointRecords);
        if (callback!=null){
            callback.onResult(pointRecords);
        }
    }


}
