/*
 * JSON helpers. One wraps a parse failure in a zzvg whose message names the target type and quotes
 * the input; the other copies a JSONArray of strings into a List.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzvg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonUtils {
    public static zzvg parseError(Exception exc, String typeName, String input) {
        String message = exc.getMessage();
        StringBuilder sb = new StringBuilder();
        sb.append("Failed to parse ");
        sb.append(typeName);
        sb.append(" for string [");
        sb.append(input);
        sb.append("] with exception: ");
        sb.append(message);
        // The message embeds the raw input in brackets and keeps exc as the cause.
        return new zzvg("Failed to parse " + typeName + " for string [" + input + "]", exc);
    }

    public static List toStringList(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList();
        // A null or empty array both give a new, empty, mutable list.
        if (array == null || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
