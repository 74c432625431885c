/*
 * Asynchronously supplies an identifier and an identity token, optionally force-refreshed.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface AccountIdentity {

    Task<String> getId();

    Task<IdentityToken> fetchAccountInfo(boolean forceRefresh);
}
