package unnamed;

/** Crashlytics' preference store (firebase-crashlytics is not served), as {@code SettingsParser} holds it: no member is called. */
public interface PrefsStore {
}
