package unnamed;

import org.json.JSONObject;

/** Crashlytics' transform of version 3 settings (firebase-crashlytics is not served): builds the settings. */
public class V3SettingsTransform implements SettingsTransform {
    @Override
    public AppSettings buildFromJson(PrefsStore prefsStore, JSONObject json) {
        return new AppSettings();
    }
}
