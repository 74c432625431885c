package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Tasks;

/**
 * Finds the deep link of a launching intent. There is no dynamic-link service here: a dynamic
 * link names its deep link in the "link" query parameter, any other link is the deep link itself,
 * and an intent without data has none (null).
 */
public final class DeepLinkResolver {
    public static final DeepLinkResolver INSTANCE = new DeepLinkResolver();

    public static DeepLinkResolver getInstance() {
        return INSTANCE;
    }

    public ListenableTask<DeepLinkData> resolve(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null) {
            return new ListenableTask<>(Tasks.forResult(null));
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return new ListenableTask<>(Tasks.forResult(new DeepLinkData(link != null ? Uri.parse(link) : data)));
    }
}
