/*
 * Returns one install identifier per package name and reuses it for the process, caching it in a
 * shared concurrent map. On a cache miss, getAppIdentifier calls createIdentifier, which reads the
 * package info, turns it into a key with versionKey and wraps the key in a VersionBasedIdentifier.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppIdentifier {
    /**
     * Keyed by package name and shared by every thread that calls getAppIdentifier.
     */
    public static final ConcurrentMap<String, InstallIdentifier> caches = new ConcurrentHashMap<>();

    public static InstallIdentifier getAppIdentifier(Context context) {
        String packageName = context.getPackageName();
        InstallIdentifier identifier = AppIdentifier.caches.get(packageName);
        if (identifier == null) {
            identifier = AppIdentifier.createIdentifier(context);
            // another thread may have stored one first; use that one
            InstallIdentifier existing = AppIdentifier.caches.putIfAbsent(packageName, identifier);
            if (existing != null) {
                identifier = existing;
            }
        }
        return identifier;
    }

    public static InstallIdentifier createIdentifier(Context context) {
        return new VersionBasedIdentifier(versionKey(loadPackageInfo(context)));
    }

    public static PackageInfo loadPackageInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags of 0 request no extra package details. A lookup failure is caught below and
            // gives null rather than an exception.
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch(PackageManager.NameNotFoundException e) {
            String message = "Cannot resolve info for" + context.getPackageName();
            return null;
        }
    }

    public static String versionKey(PackageInfo info) {
        // With no package info the key is a random UUID, so separately created identifiers differ.
        // Otherwise it is the version code as text; for example, versionCode 42 gives "42".
        String key = info == null ? UUID.randomUUID().toString() : String.valueOf(info.versionCode);
        return key;
    }
}
