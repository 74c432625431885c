/*
 * Session contract: a readiness check, access to data source, state store and executor, and
 * disposal.
 */
package unnamed;

public interface PaymentSession2 {

    boolean isReady();
    DataSource getDataSource();
    StateStore getStateStore();
    TaskExecutor getExecutor();
    void dispose();
}
