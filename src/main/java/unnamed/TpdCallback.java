/*
 * Receives the outcome of a TPDAPI call: the JSON reply on success, or a status code and message
 * on failure, each together with the API that was called.
 */
package unnamed;

import org.json.JSONObject;

import tech.velreto.tpdirect.api.TPDAPIHelper;

public interface TpdCallback {
    void onResult(JSONObject jsonObject, TPDAPIHelper.TPDAPI tpdapi);

    void onFailure(int statusCode, String message, TPDAPIHelper.TPDAPI tpdapi);
}
