package unnamed;

/** Glide's ObjectKey over the app's version: the key of AppIdentifier. */
public final class VersionBasedIdentifier implements InstallIdentifier {
    public final String key;

    public VersionBasedIdentifier(String key) {
        this.key = key;
    }

    @Override
    public void updateDigest(java.security.MessageDigest messageDigest) {
        messageDigest.update(key.getBytes(CHARSET));
    }
}
