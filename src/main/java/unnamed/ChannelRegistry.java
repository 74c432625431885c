/*
 * Hands out one MessageChannel per name and creates each lazily on first lookup. All channels
 * share the registry's single message queue. clear empties both the map and that queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class ChannelRegistry implements ProviderLookup {
    public final Map<String, MessageChannel> channels = new HashMap<>();
    public final LinkedBlockingQueue<LogEvent> messageQueue = new LinkedBlockingQueue<>();
    public boolean shutdown = false;

    @Override
    public synchronized Channel lookup(String channelName) {
        MessageChannel channel = channels.get(channelName);

        if (channel == null) {
            // The shutdown boolean is passed by value at creation, so markShutdown only affects
            // channels created after it runs.
            channel = new MessageChannel(channelName, messageQueue, shutdown);
            channels.put(channelName, channel);
        }

        return channel;
    }

    public void clear() {
        channels.clear();
        messageQueue.clear();
    }

    public LinkedBlockingQueue<LogEvent> getMessageQueue() {
        return messageQueue;
    }

    public List<MessageChannel> listChannels() {
        // Returns a copy of the values, so later lookups do not change the returned list.
        return new ArrayList<>(channels.values());
    }

    public void markShutdown() {
        shutdown = true;
    }
}
