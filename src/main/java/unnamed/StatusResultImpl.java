/*
 * Result base bound to a GoogleApiClient, whose failed result is the given Status itself, returned
 * unchanged.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class StatusResultImpl extends ResultBase {
    public StatusResultImpl(com.google.android.gms.common.api.GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
