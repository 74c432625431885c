/*
 * Builds, when the class loads, the Api descriptor "Common.API" from a new client key and a
 * ClientBuilder, plus one shared default instance.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.service.zae;
import com.google.android.gms.common.internal.service.zah;

/**
 * Constants for the Common API client.
 */

public final class ApiConstants {
    public static final Api.ClientKey<zah> CLIENT_KEY;
    public static final Api.AbstractClientBuilder<zah, Api.ApiOptions.NoOptions> CLIENT_BUILDER;

    // Create the Api object
    public static final Api<Api.ApiOptions.NoOptions> API;

    public static final zae DEFAULT_INSTANCE;

    static {
        CLIENT_KEY = new Api.ClientKey<>();

        CLIENT_BUILDER = new ClientBuilder();

        // Runs after the key and builder are set, since the Api takes both.
        API = new Api<>("Common.API", CLIENT_BUILDER, CLIENT_KEY);

        DEFAULT_INSTANCE = new zae();
    }
}
