/*
 * Pending result whose failed result is the given failure Status itself, so no separate result
 * object is built.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * A {@link BasePendingResult} that simply contains a {@link Status}.
 */
public class StatusPendingResult extends BasePendingResult {
    public StatusPendingResult(com.google.android.gms.common.api.GoogleApiClient client) {
        super(client);
    }

    @Override
    public final Status createFailedResult(Status status) {
        return status;
    }
}
