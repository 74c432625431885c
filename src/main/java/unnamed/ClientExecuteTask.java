package unnamed;

public final class ClientExecuteTask extends StatusResultImpl {

    /**
     * The parent argument is accepted but not stored.
     */
    public ClientExecuteTask(cl3 parent, com.google.android.gms.common.api.c client) {
        super(client);
    }

    @Override
    public final void execute(com.google.android.gms.common.api.a.b_2 client) {
        // The client must be a RemoteServiceClient, or the cast throws ClassCastException.
        ServiceClient serviceClient = ((RemoteServiceClient) client).getService();
        serviceClient.requestStatus(new ResultCallbackAdapter(this));
    }
}
