/*
 * Background task that fetches case categories for one account. doInBackground posts the account
 * id and password as a JSON body. On an HTTP 200 reply it turns each entry of casesCategoryList
 * into a CallCaseOption of its text and value fields. onPostExecute then hands the list to the
 * callback on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchCaseCategoriesTask extends AsyncTask<String, Void, ArrayList<CallCaseOption>> {


    public ResultCallback<ArrayList<CallCaseOption>> callback;
    public String accountId;
    public String accountPassword;

    public FetchCaseCategoriesTask(ResultCallback<ArrayList<CallCaseOption>> callback,  String accountId, String accountPassword) {
        this.callback = callback;
        this.accountId = accountId;
        this.accountPassword = accountPassword;
    }



    @Override
    public ArrayList<CallCaseOption> doInBackground(String... strings) {
        SimpleHttpClient http = new SimpleHttpClient();
        try {
            JSONObject json=new JSONObject();
            json.put("accountID", accountId );
            json.put("accountPassWord", accountPassword);
            http.setUrl("https://billimage.payhost.example/api/v1/customerservice/querycasecategory");
            http.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // The body is parsed before the status is checked, so a non-JSON reply throws and ends
            // in a null result.
            json=new JSONObject(http.getResponseBody());
            if (http.getResponseCode() == 200){
                JSONArray array=json.optJSONArray("casesCategoryList");
                if (array!=null && array.length()>0) {
                    ArrayList<CallCaseOption> categories = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        categories.add(new CallCaseOption(array.getJSONObject(i).getString("text"),array.getJSONObject(i).getString("value") ));
                    }
                    return categories;
                }
            }
        }catch (Exception e){
        }
        // Null is returned for a non-200 status, a missing or empty list, or any exception, and is
        // passed to the callback as is.
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<CallCaseOption> categories) {
        super.onPostExecute(categories);
        if (callback!= null ){
            callback.onResult(categories);
        }
    }
}
