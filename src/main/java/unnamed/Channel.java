package unnamed;

/** slf4j's Logger as ProviderLookup hands it out (a type only: its callers call no member). */
public interface Channel {
}
