/*
 * A StatusResultImpl whose execution casts the client to zah, gets its zal service and calls zae
 * with a ResultCallbackAdapter wrapping this task.
 */
package unnamed;

public final class ClientExecuteTask extends StatusResultImpl {

    public ClientExecuteTask(com.google.android.gms.common.internal.service.zae parent, com.google.android.gms.common.api.GoogleApiClient client) {
        super(client);
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.Api.AnyClient client) throws android.os.RemoteException {
        // The cast throws ClassCastException for any other client type.
        com.google.android.gms.common.internal.service.zal serviceClient = ((com.google.android.gms.common.internal.service.zah) client).getService();
        serviceClient.zae(new ResultCallbackAdapter(this));
    }
}
