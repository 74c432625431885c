/*
 * Re-renders a frame container on each channel event. It clears the container, has the presenter's
 * channel view create a fresh view from the stored inflater, parent and saved state, and adds that
 * view. The event argument is not read, and getViewType reports the fixed type 2.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class LayoutRenderer implements ChannelEventListener {
    public final ChannelOwner presenter;
    public final FrameLayout container;
    public final Bundle savedState;
    public final LayoutInflater inflater;
    public final ViewGroup parent;

    public LayoutRenderer(
            ChannelOwner presenter,
            FrameLayout container,
            LayoutInflater inflater,
            ViewGroup parent,
            Bundle savedState
    ) {
        this.presenter = presenter;
        this.container = container;
        this.inflater = inflater;
        this.parent = parent;
        this.savedState = savedState;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public void render(ChannelEvent channelEvent) {
        // Clearing first keeps a single rendered child; without it, every event would stack
        // another view.
        container.removeAllViews();
        var view = ChannelOwner.getChannelView(presenter).onCreateView(
                inflater,
                parent,
                savedState);
        container.addView(view);
    }
}
