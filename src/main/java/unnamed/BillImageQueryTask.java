/*
 * Posts a bill number as a form to a fixed endpoint on a background thread. It turns each entry of
 * the response's "billImageList" array into a BillItem and hands the list, or null, to the
 * callback on the main thread. Failures are reported with the URL and the raw response body.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillImageQueryTask extends AsyncTask<BillImageQueryTask.BillQuery, Void, ArrayList<BillItem>> {

    public ResultCallback<ArrayList<BillItem>> callback;

    public BillImageQueryTask(ResultCallback<ArrayList<BillItem>> callback) {
        this.callback = callback;
    }

    public class BillQuery {
        public String billNo;
        public BillQuery(String billNo) {
            this.billNo = billNo;
        }
    }

    @Override
    public ArrayList<BillItem> doInBackground(BillQuery... billQueries) {
        String url = "http://bills.example:8090/querysignbillbybillno";

        SimpleHttpClient client = new SimpleHttpClient();

        // Only the first query is used, and calling execute with no arguments throws here, outside
        // the try.
        BillQuery billQuery = billQueries[0];

        try {
            HashMap<String, String> data = new HashMap<>(4);
            data.put("billNo", billQuery.billNo);

            client.setUrl(url);
            client.postForm(data);

            // The body is parsed before the status is checked, so a non-JSON body ends in the
            // catch block whatever the code.
            JSONObject resJson = new JSONObject(client.getResponseBody());

            if (client.getResponseCode() == 200) {
                JSONArray imageList = resJson.optJSONArray("billImageList");
                ArrayList<BillItem> billList = new ArrayList<>();
                for (int i = 0; i < imageList.length(); i++) {
                    billList.add(new BillItem(imageList.getJSONObject(i)));
                }
                return billList;
            }
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(),
                    "response", client.getResponseBody());
        }
        // Reached on any non-200 status or caught exception.
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<BillItem> billImages) {
        super.onPostExecute(billImages);
        if (callback != null) {
            callback.onResult(billImages);
        }
    }
}
