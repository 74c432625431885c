package unnamed;

import org.json.JSONObject;

/** Crashlytics' transform for unknown settings versions (firebase-crashlytics is not served): builds default settings. */
public class DefaultSettingsTransform implements SettingsTransform {
    @Override
    public AppSettings buildFromJson(PrefsStore prefsStore, JSONObject json) {
        return new AppSettings();
    }
}
