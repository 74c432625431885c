package unnamed;

/** The registry of the monitoring client (Tink's MutableMonitoringRegistry): its factory of monitored encrypters. */
public final class EncrypterRegistry {
    private static final EncrypterRegistry INSTANCE = new EncrypterRegistry();

    public EncrypterFactory factory = (keysetInfo, primitive, api) -> new DefaultMonitoringSink(null);

    public static EncrypterRegistry getInstance() {
        return INSTANCE;
    }

    public EncrypterFactory getFactory() {
        return factory;
    }
}
