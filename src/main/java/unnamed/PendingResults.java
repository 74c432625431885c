/*
 * Builds already completed pending results. immediateStatusResult wraps a Status in a
 * StatusPendingResult. immediateResult wraps a generic result in an ImmediateResult. Both reject a
 * null result first.
 */
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class PendingResults {
    public static PendingResult<Status> immediateStatusResult(Status status, com.google.android.gms.common.api.GoogleApiClient client) {
        ApiClientUtils.checkNotNull(status, "Result must not be null");
        StatusPendingResult statusPendingResult = new StatusPendingResult(client);
        statusPendingResult.setResult(status);
        return statusPendingResult;
    }

    public static <R extends Result> PendingResult<R> immediateResult(R result, com.google.android.gms.common.api.GoogleApiClient googleApiClient) {
        ApiClientUtils.checkNotNull(result, "Result must not be null");
        // The condition is false for a successful status, so immediateResult accepts only
        // non-success results; a result whose status isSuccess() reports true is rejected here.
        ApiClientUtils.checkState(result.getStatus().isSuccess() ? false : true, "Status code must not be SUCCESS");
        ImmediateResult immediateResult = new ImmediateResult(googleApiClient, result);
        immediateResult.setResult(result);
        return immediateResult;
    }
}
