/*
 * Holds a Context and offers a static lookup of the local_testing_dir entry in the application's
 * manifest meta-data.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the package info cannot be found or the application has no meta-data;
     * otherwise it returns the entry, which Bundle.getString gives as null when the key is absent.
     */
    public static String readLocalTestingDir(final Context context) {
        final ApplicationInfo info;
        try {
            info = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        if (info.metaData == null) {
            return null;
        }
        return info.metaData.getString("local_testing_dir");
    }

    public final Context getContext() {
        return context;
    }
}
