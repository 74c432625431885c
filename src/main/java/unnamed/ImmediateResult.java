package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/** Play services' pending result made with its result (PendingResults.immediateResult): that result is also its failed result. */
public final class ImmediateResult extends BasePendingResult {
    public final Result result;

    public ImmediateResult(GoogleApiClient client, Result result) {
        super(client);
        this.result = result;
    }

    @Override
    public final Result createFailedResult(Status status) {
        return result;
    }
}
