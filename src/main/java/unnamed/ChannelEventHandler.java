/*
 * Listener that reports event type 4 and, on each event it receives, calls handle on its owner's
 * handler without looking at the event itself.
 */
package unnamed;

public final class ChannelEventHandler implements ChannelEventListener {
    public final ChannelOwner owner;

    public ChannelEventHandler(ChannelOwner owner) {
        this.owner = owner;
    }

    @Override // unnamed.ChannelEventListener
    public final int getEventType() {
        return 4;
    }

    @Override // unnamed.ChannelEventListener
    public final void handleEvent(ChannelEvent channelEvent) {
        ChannelOwner.getHandler(this.owner).handle();
    }
}
