/*
 * Process-wide singleton that reads an IndicatorState from a delegate provider. The delegate is
 * built once, in the static initializer, by passing a DefaultConfigSource through two static
 * factory calls. The static refresh and isEnabled helpers each fetch the state through getConfig,
 * and refresh returns true in every case.
 */
package unnamed;

public final class ConfigHolder implements ConfigProvider {
    
    public static final ConfigHolder INSTANCE;

    public final ConfigProvider delegate;

    static {
        INSTANCE = new ConfigHolder();
    }

    public ConfigHolder() {
        DefaultConfigSource defaultSource = new DefaultConfigSource();
        
        ConfigProvider createdProvider = com.google.android.gms.internal.measurement.c0.b(defaultSource);
        
        this.delegate = com.google.android.gms.internal.measurement.c0.a(createdProvider);
    }

    public static boolean refresh() {
        IndicatorState state = INSTANCE.getConfig();
        state.isActive();
        return true;
    }

    public static boolean isEnabled() {
        IndicatorState state = INSTANCE.getConfig();
        return state.isVisible();
    }

    @Override
    public final IndicatorState getConfig() {
        Object result = this.delegate.getConfig();
        
        return (IndicatorState) result;
    }
}
