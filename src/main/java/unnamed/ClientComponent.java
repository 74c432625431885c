/*
 * Implements ComponentApi; the constructor accepts a ClientModule but keeps nothing.
 */
package unnamed;

public final class ClientComponent implements ComponentApi {
    public ClientComponent(ClientModule module) {}
}
