package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

/** Play services' callback of the Common service's status call (ClientExecuteTask): the status code it gets becomes the call's result. */
public final class ResultCallbackAdapter extends com.google.android.gms.common.internal.service.zaa {
    public final BaseImplementation.ResultHolder result;

    public ResultCallbackAdapter(BaseImplementation.ResultHolder result) {
        this.result = result;
    }

    @Override
    public final void zab(int statusCode) {
        result.setResult(new Status(statusCode));
    }
}
