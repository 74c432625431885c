// Stand-in for the TapPay Direct SDK's request set-up (the SDK is not a served package): what
// ApiPostTask needs for one POST to the TapPay server, built by CardPrimeApi / GooglePayPrimeApi.
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.velreto.tpdirect.api.TPDAPIHelper;

public class PrimeRequest {
    public String taskName;
    public WeakReference<Context> contextRef;
    public TPDAPIHelper.TPDAPI api;
    public String serverType;
    public Map<String, String> headers = new HashMap<>();
    public JSONObject body;
    public List<Integer> successStatus;
    public int connectTimeout;
    public int readTimeout;
    public ApiCallback listener;
    public boolean loggingEnabled = true;

    /** The production host for server type "production", else the sandbox; the path is the api's. */
    public String getUrl() {
        String host = "production".equalsIgnoreCase(serverType) ? TapPayUrls.PROD : TapPayUrls.SANDBOX;
        return host + (api == TPDAPIHelper.TPDAPI.GetGooglePayPrime ? "/tpc/google-pay/get-prime" : "/tpc/directpay/getprimeforapp");
    }

    public String getLogTag() {
        return taskName;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isLogRequestEnabled() {
        return loggingEnabled;
    }

    public WeakReference<Context> getContextRef() {
        return contextRef;
    }

    public List<Integer> getSuccessCodes() {
        return successStatus;
    }

    public ApiCallback getResponseHandler() {
        return listener;
    }

    public TPDAPIHelper.TPDAPI getCallbackTag() {
        return api;
    }

    public JSONObject getRequestBody() {
        return body;
    }

    public static class PrimeRequestBuilder {
        private final PrimeRequest request = new PrimeRequest();

        public PrimeRequestBuilder setTaskName(String taskName) {
            request.taskName = taskName;
            return this;
        }

        public PrimeRequestBuilder setContextReference(WeakReference<Context> contextRef) {
            request.contextRef = contextRef;
            return this;
        }

        public PrimeRequestBuilder setApi(TPDAPIHelper.TPDAPI api) {
            request.api = api;
            return this;
        }

        public PrimeRequestBuilder setServerType(String serverType) {
            request.serverType = serverType;
            return this;
        }

        public PrimeRequestBuilder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public PrimeRequestBuilder setBody(JSONObject body) {
            request.body = body;
            return this;
        }

        public PrimeRequestBuilder setSuccessStatus(List<Integer> successStatus) {
            request.successStatus = successStatus;
            return this;
        }

        public PrimeRequestBuilder setConnectTimeout(int connectTimeout) {
            request.connectTimeout = connectTimeout;
            return this;
        }

        public PrimeRequestBuilder setReadTimeout(int readTimeout) {
            request.readTimeout = readTimeout;
            return this;
        }

        public PrimeRequestBuilder setListener(ApiCallback listener) {
            request.listener = listener;
            return this;
        }

        public PrimeRequestBuilder setLoggingEnabled(boolean loggingEnabled) {
            request.loggingEnabled = loggingEnabled;
            return this;
        }

        public PrimeRequest build() {
            return request;
        }
    }
}
