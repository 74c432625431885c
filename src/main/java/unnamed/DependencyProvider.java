package unnamed;

/** The dependency that ProviderFactory hands to ContextService (a type only: its callers call no member). */
public interface DependencyProvider {
}
