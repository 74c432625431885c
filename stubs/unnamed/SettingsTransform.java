package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Crashlytics' transform of a settings JSON of one version (firebase-crashlytics is not served), as {@code SettingsParser} calls it. */
public interface SettingsTransform {
    AppSettings buildFromJson(PrefsStore prefsStore, JSONObject json) throws JSONException;
}
