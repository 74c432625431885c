package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/** slf4j's SubstituteLogger as ChannelRegistry makes it: a named channel that records its events in the registry's queue. */
public class MessageChannel implements Channel {
    public final String name;
    public final LinkedBlockingQueue<LogEvent> eventQueue;
    public final boolean createdPostInitialization;

    public MessageChannel(String name, LinkedBlockingQueue<LogEvent> eventQueue, boolean createdPostInitialization) {
        this.name = name;
        this.eventQueue = eventQueue;
        this.createdPostInitialization = createdPostInitialization;
    }
}
