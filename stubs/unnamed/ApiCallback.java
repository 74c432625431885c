// Stand-in for the TapPay Direct SDK's request callback (the SDK is not a served package): the
// parsed reply or a failure code and message, tagged with the call that produced it.
package unnamed;

import org.json.JSONObject;

import tech.velreto.tpdirect.api.TPDAPIHelper;

public interface ApiCallback {
    void onSuccess(JSONObject response, TPDAPIHelper.TPDAPI tpdApi);

    void onFailure(int status, String message, TPDAPIHelper.TPDAPI tpdApi);
}
