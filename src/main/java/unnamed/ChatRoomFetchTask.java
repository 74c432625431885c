/*
 * Sends the work id, client id and agent flag as JSON in the query of a GET. It reads "result" and
 * "username" from the JSON reply and hands a ChatRoomResult to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Asks the chat server to open a room for a work with its driver, or with the service agent. The
 * callback gets null when the request fails.
 */
public class ChatRoomFetchTask extends AsyncTask<ChatRoomFetchTask.RoomQuery, Void, ChatRoomResult> {
    public TaxiApp app;
    public ResultCallback<ChatRoomResult> callback;

    public ChatRoomFetchTask(TaxiApp app, ResultCallback<ChatRoomResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * A non-static inner class, so a query is made through a task instance.
     */
    public class RoomQuery {
        public String clientId;
        public String wid;
        public boolean isAgent;

        public RoomQuery(String clientId, String wid, boolean isAgent) {
            this.clientId = clientId;
            this.wid = wid;
            this.isAgent = isAgent;
        }
    }

    @Override
    public ChatRoomResult doInBackground(RoomQuery... queries) {
        // Only the first query is used.
        RoomQuery query = queries[0];
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("work_id", query.wid);
            json.put("client_id", query.clientId);
            json.put("is_agent", query.isAgent);

            client.setUrl("https://mqtt.taxi-service.example/ccMqtt/cgi.py36/get.do/widChatRoom?json=" + json);
            client.getDefault();

            JSONObject response = new JSONObject(client.getResponseBody());
            ChatRoomResult result = new ChatRoomResult();
            // optString gives "" for a missing field, so a reply without these fields still yields
            // a result rather than null.
            result.resultCode = response.optString("result");
            result.userName = response.optString("username");
            // The work id and agent flag come from the query, not the reply, so the caller can
            // tell which room was answered.
            result.wid = query.wid;
            result.agent = query.isAgent;
            return result;
        } catch (Exception e) {
            // A failed request, or a reply that is not a JSON object, ends here and the callback
            // gets null.
            ErrorLogger.log(e, "url", client.getUrl(), "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(ChatRoomResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
