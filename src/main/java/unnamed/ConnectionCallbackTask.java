/*
 * Copies the client's scopes into its state holder's client implementation, then asks each
 * Api.Client in the list, in order, for its remote service, passing the client's account accessor
 * and those stored scopes.
 */
package unnamed;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;

public final class ConnectionCallbackTask extends ConnectionTask {
  public final ApiClient client;
  public final ArrayList<Api.Client> callbacks;

  public ConnectionCallbackTask(ApiClient ApiClient, ArrayList<Api.Client> arrayList) {
    super(ApiClient, null);
    this.client = ApiClient;
    this.callbacks = arrayList;
  }

  @Override
  public final void execute() {
    // The scopes are written before the loop so that every callback reads the same value from the
    // state holder.
    ApiClient.getStateHolder(client).clientImpl.scopes = ApiClient.getScopes(client);
    ArrayList arrayList = callbacks;
    int i = 0;
    int size = arrayList.size();
    while (i < size) {
      Object obj = arrayList.get(i);
      i++;
      ((Api.Client) obj)
          .getRemoteService(
              ApiClient.getAccountAccessor(client),
              ApiClient.getStateHolder(client).clientImpl.scopes);
    }
  }
}
