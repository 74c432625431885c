/*
 * Contract for turning a JsonRequest into a JSONObject, with a flag for attached authentication.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonBuilder {
    JSONObject buildJson(JsonRequest request, boolean isAttachedAuth);
}
