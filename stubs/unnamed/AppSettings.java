package unnamed;

/** Crashlytics' settings (firebase-crashlytics is not served), as {@code SettingsParser} returns them: no member is called. */
public class AppSettings {
}
