/*
 * Sends one JSON body by HTTPS POST on a background thread and reports the outcome to a callback
 * on the main thread. startRequest executes the task with the request body held by the
 * PrimeRequest. doInBackground opens and checks the connection, writes the body, reads the reply
 * and folds nearly every outcome into a JSONObject with "result_code" and "message", plus
 * "content" when the reply counts as a success. onPostExecute routes that object to onSuccess or
 * onFailure and then clears config, so each instance serves a single request.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velreto.tpdirect.constant.TPDResponseStatus;

public class ApiPostTask extends AsyncTask<JSONObject, Void, JSONObject> {

    /**
     * Read on the background thread and again in onPostExecute; it is set to null once the result
     * has been delivered.
     */
    public PrimeRequest config;

    public ApiPostTask(PrimeRequest options) {
        this.config = options;
    }

    /**
     * Joins the lines with no separator between them, so a reply split as {"a": and 1} becomes
     * {"a":1}, which is still valid JSON.
     */
    public final String readResponse(BufferedReader in) throws IOException {
        StringBuilder responseBuffer = new StringBuilder();
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            responseBuffer.append(inputLine);
        }
        String responseStr = responseBuffer.toString();
        SdkLog.debug(config.getLogTag(), "response=" + responseStr);
        return responseStr;
    }

    /**
     * The caller's headers are applied last, and setRequestProperty replaces an existing value, so
     * a header named Content-Type or Content-Language in config overrides the defaults set above.
     */
    public final HttpsURLConnection openConnection2() throws IOException {
        URL url = new URL(config.getUrl());
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Content-Language", Locale.getDefault().getLanguage());

        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);

        for (Map.Entry<String, String> entry : config.getHeaders().entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        return connection;
    }

    /**
     * The API key itself is never logged: a present key prints as ***, and a missing one prints as
     * null.
     */
    public final void logRequest(Context context, JSONObject[] parameters) {

        String apiKey = SdkSettings.getInstance(context).getAppKey();
        SdkLog.debug(config.getLogTag(), "x-api-key=" + (apiKey != null ? "***" : null));

        SdkLog.debug(config.getLogTag(), "request url=" + config.getUrl());
        // The full body is logged only when the request config enables it; otherwise a fixed
        // placeholder is logged.
        if (config.isLogRequestEnabled()) {
            SdkLog.debug(config.getLogTag(), "request=" + parameters[0].toString());
        } else {
            SdkLog.debug(config.getLogTag(), "request=[ Not showing request params here for avoiding toString method.]");
        }
    }

    @Override
    public JSONObject doInBackground(JSONObject... parameters) {
        JSONObject retObj = new JSONObject();
        try {
            // The context is held weakly. Once it has been collected the task returns null, and
            // onPostExecute then reports that null as an unknown error.
            Context context = config.getContextRef().get();

            if (context == null) {
                return null;
            }

            BufferedReader in = null;
            int responseCode;
            String responseStr;
            try {
                HttpsURLConnection connection = openConnection2();

                // The connection must be prepared before it is checked. A failed check returns its
                // own code and message before any body is written.
                JsonFactory.prepareConnection(context, connection);
                PaymentResult paymentResult = ConnectionChecker.verify(context, connection);

                if (!paymentResult.isSuccess()) {
                    retObj.put("result_code", paymentResult.getCode());
                    retObj.put("message", paymentResult.getMessage());

                    return retObj;
                }

                // Opening the output stream is the step that connects, so a failure here lands in
                // the local-exception catch below before anything is logged.
                OutputStreamWriter outputWriter = new OutputStreamWriter(connection.getOutputStream());

                logRequest(context, parameters);

                outputWriter.write(parameters[0].toString());
                outputWriter.flush();
                outputWriter.close();

                // For statuses of 400 and above, getInputStream throws, so those replies end in
                // the local-exception branch rather than in the responseCode check below.
                responseCode = connection.getResponseCode();
                in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                responseStr = readResponse(in);
            } catch (Exception ex) {
                SdkLog.error(config.getLogTag(), "connection ,exception :" + Log.getStackTraceString(ex));

                TPDResponseStatus status = TPDResponseStatus.POST_SERVER_LOCAL_EXCEPTION;
                retObj.put("result_code", status.m());
                retObj.put("message", status.l(ex.getMessage()));
                return retObj;
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            // Any code other than 200 that still got through, for example 204, becomes
            // POST_SERVER_FAILED with the code text "204" passed into the message.
            if (responseCode != 200) {

                TPDResponseStatus status = TPDResponseStatus.POST_SERVER_FAILED;
                retObj.put("result_code", status.m());

                retObj.put("message", status.l(String.valueOf(responseCode)));
                return retObj;
            } else {
                int apiResultStatus;
                try {
                    // The body must hold an int "status" and a string "msg". Invalid JSON or a
                    // missing key ends in SERVER_GET_WRONG_CONTENT.
                    JSONObject resultObj = new JSONObject(responseStr);
                    apiResultStatus = resultObj.getInt("status");
                    String apiMessage = resultObj.getString("msg");

                    retObj.put("result_code", apiResultStatus);
                    retObj.put("message", apiMessage);

                    // A status outside the configured success codes is returned without "content";
                    // onPostExecute checks the same list and reports it as a failure. With no list
                    // configured, every parsed reply is treated as a success.
                    if (config.getSuccessCodes() != null && !config.getSuccessCodes().contains(apiResultStatus)) {
                        return retObj;
                    }
                    retObj.put("content", resultObj);
                    return retObj;

                } catch (Exception ex) {
                    SdkLog.error(config.getLogTag(), "parse data ,exception :" + Log.getStackTraceString(ex));
                    TPDResponseStatus status = TPDResponseStatus.SERVER_GET_WRONG_CONTENT;
                    retObj.put("result_code", status.m());
                    retObj.put("message", status.k());
                    return retObj;
                }
            }
        } catch (Exception ex) {
            SdkLog.error(config.getLogTag(), "doInBackground ,exception :" + Log.getStackTraceString(ex));
            try {

                TPDResponseStatus status = TPDResponseStatus.UNKNOWN_ERROR;
                retObj.put("result_code", status.m());
                retObj.put("message", status.k());
                return retObj;
            } catch (JSONException ex2) {
                SdkLog.error(config.getLogTag(), "doInBackground ,exception :" + Log.getStackTraceString(ex2));
            }
        }


        return null;
    }

    @Override
    public void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        ApiCallback responseHandler = config.getResponseHandler();

        try {
            // A null result means the context was gone or the fallback object could not be built.
            if (jsonObject == null) {
                TPDResponseStatus status = TPDResponseStatus.UNKNOWN_ERROR;
                responseHandler.onFailure(status.m(), status.k(), config.getCallbackTag());
                return;
            }
            int retStatus = jsonObject.getInt("result_code");
            String message = jsonObject.getString("message");

            if (config.getSuccessCodes() != null) //成功狀態不為空，則判斷 status Code 是否比對相同，不相同視為也是一種failure，並把狀態碼建回溝
            {
                if (!config.getSuccessCodes().contains(retStatus)) {
                    responseHandler.onFailure(retStatus, message, config.getCallbackTag());
                    return;
                }
            }

            // Error objects built above carry no "content". When no success codes are set they
            // reach this call, getJSONObject throws, and the catch reports them as UNKNOWN_ERROR.
            responseHandler.onSuccess((jsonObject.getJSONObject("content")), config.getCallbackTag());
        } catch (JSONException ex) {
            TPDResponseStatus status = TPDResponseStatus.UNKNOWN_ERROR;
            responseHandler.onFailure(status.m(), status.k(), config.getCallbackTag());
        }finally {
            // Runs after every delivery path, so any later use of config on this task sees null.
            this.config = null;
        }
    }


    /**
     * AsyncTask runs an instance once; a second call on the same task throws
     * IllegalStateException.
     */
    public void startRequest() {
        this.execute(config.getRequestBody());
    }

}
