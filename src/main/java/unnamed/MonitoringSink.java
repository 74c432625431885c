package unnamed;

/** Where a keyset's primitive reports its use (Tink's MonitoringClient.Logger); {@link KeysetBuilder#factory} is the one that does nothing. */
public interface MonitoringSink extends EncrypterPrimitive {
}
