/*
 * Runnable that makes the client's handler connect using the client's connection.
 */
package unnamed;

public final class ConnectRunnable implements Runnable
{
    public final ApiClient service;

    public ConnectRunnable(final ApiClient service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ApiClient.getHandler(this.service).connect(ApiClient.getConnection(this.service));
    }
}
