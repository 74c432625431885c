/*
 * Delivers a channel event to its owner: stores the event, passes the owner's result to each
 * registered listener, then clears the listeners and the pending task so each listener fires once.
 */
package unnamed;

public final class CompletionDispatcher implements ChannelEventCallback {
  public final ChannelOwner owner;

  public CompletionDispatcher(final ChannelOwner owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onResult(final ChannelEvent event) {
    ChannelOwner.setEvent(this.owner, event);
    for (final ChannelEventListener l : ChannelOwner.getListeners(this.owner)) {
      l.onEvent(ChannelOwner.getResult(this.owner));
    }
    ChannelOwner.getListeners(this.owner).clear();
    ChannelOwner.setPendingTask(this.owner, null);
  }
}
