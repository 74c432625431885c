package unnamed;

/** slf4j's ILoggerFactory as ChannelRegistry implements it: looks up the channel (logger) of a name. */
public interface ProviderLookup {
    Channel lookup(String channelName);
}
