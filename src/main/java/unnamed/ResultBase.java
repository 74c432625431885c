package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BaseImplementation;

/** Play services' base of the Common API's calls (StatusResultImpl): a call of ApiConstants.API on a client. */
public abstract class ResultBase extends BaseImplementation.ApiMethodImpl {
    public ResultBase(GoogleApiClient client) {
        super(ApiConstants.API, client);
    }
}
