/*
 * Fetches a customer's order history on a background thread. It posts the account id and password
 * as JSON to one of three endpoints chosen by the type field, reads the list named after that type
 * into CallCaseOrder objects, and hands the list, or null on any failure or a non-200 status, to
 * the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.callcase.data.CallCaseOrder;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryTask extends AsyncTask<OrderHistoryTask.OrderQueryParams, Void, ArrayList<CallCaseOrder>>
{
  public ResultCallback<ArrayList<CallCaseOrder>> callback;

  public OrderHistoryTask(ResultCallback<ArrayList<CallCaseOrder>> callback)
  {
    this.callback = callback;
  }

  @Override
  public ArrayList<CallCaseOrder> doInBackground(OrderQueryParams... queryParams)
  {
    SimpleHttpClient client = new SimpleHttpClient();
    OrderQueryParams params = queryParams[0];
    try
    {
      JSONArray historyList = new JSONArray();
      JSONObject request = new JSONObject();
      request.put("accountID", params.accountId);
      request.put("accountPassWord", params.password);
      // Only the "order" type adds a limit of 20 to the request.
      if (Objects.equals(params.type, "pickup"))
      {
        client.setUrl("https://service.example/api/v1/customerservice/querypickuphistory");
      }
      else if (Objects.equals(params.type, "delivery"))
      {
        client.setUrl("https://service.example/api/v1/customerservice/querydeliverhistory");
      }
      else if (Objects.equals(params.type, "order"))
      {
        request.put("limit", 20);
        client.setUrl("https://service.example/api/v1/customerservice/queryorderhistory");
      }
      client.post(request.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
      // The body is parsed before the status check, so a non-JSON error body lands in the catch
      // and yields null.
      JSONObject response = new JSONObject(client.getResponseBody());
      if (client.getResponseCode() == 200)
      {
        // If the expected key is absent, optJSONArray gives null and the loop throws, which yields
        // null. A type matching none of the three keeps the empty array and yields an empty list.
        if (Objects.equals(params.type, "pickup"))
          historyList = response.optJSONArray("pickupHistoryList");
        else if (Objects.equals(params.type, "delivery"))
          historyList = response.optJSONArray("deliverHistoryList");
        else if (Objects.equals(params.type, "order"))
          historyList = response.optJSONArray("orderHistoryList");
        ArrayList<CallCaseOrder> orders = new ArrayList<>();
        for (int i = 0; i < historyList.length(); i++)
        {
          // Each order also receives its account id and its position in the response list.
          orders.add(new CallCaseOrder(historyList.getJSONObject(i), params.accountId, i));
        }
        return orders;
      }
    }
    catch (Exception e)
    {
    }
    return null;
  }

  @Override
  public void onPostExecute(ArrayList<CallCaseOrder> orders)
  {
    super.onPostExecute(orders);
    // The callback is also called when orders is null.
    if (this.callback != null)
      this.callback.onResult(orders);
  }

  /**
   * An inner class, so instances are created through a task, as task.new OrderQueryParams(...).
   */
  public class OrderQueryParams
  {
    public String accountId;
    public String password;
    public String userName;
    public String type;

    public OrderQueryParams(String accountId, String password, String userName, String type)
    {
      this.accountId = accountId;
      this.password = password;
      this.userName = userName;
      this.type = type;
    }
  }
}
