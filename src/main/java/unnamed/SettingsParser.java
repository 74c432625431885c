/*
 * Turns a settings JSON object into AppSettings by choosing a transform from its settings_version
 * field and handing it the object together with the preferences store.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsParser {
    public final PrefsStore prefsStore;

    public SettingsParser(PrefsStore prefsStore) {
        this.prefsStore = prefsStore;
    }

    public static SettingsTransform getTransformForVersion(int i) {
        // Any version other than 3, including newer ones, logs a debug line and falls back to the
        // default transform.
        if (i != 3) {
            Logger.getLogger().d("Could not determine SettingsJsonTransform for settings version " + i + ". Using default settings values.");
            return new DefaultSettingsTransform();
        }
        return new V3SettingsTransform();
    }

    public AppSettings parseSettings(JSONObject jSONObject) throws JSONException {
        // getInt throws JSONException when settings_version is missing or cannot be read as an
        // int.
        return getTransformForVersion(jSONObject.getInt("settings_version")).buildFromJson(this.prefsStore, jSONObject);
    }
}
