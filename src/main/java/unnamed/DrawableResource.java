/*
 * Glide resource wrapper for an animated GifDrawable: Glide calls initialize to prepare the first
 * frame, getSize to size the resource for its memory cache, and recycle to stop and release it.
 */
package unnamed;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class DrawableResource extends com.bumptech.glide.load.resource.drawable.DrawableResource<GifDrawable> {
    public DrawableResource(GifDrawable resource) {
        super(resource);
    }

    @Override
    public void recycle() {
        // Stops the animation before recycling, so no further frames are drawn from data being
        // released.
        this.drawable.stop();
        this.drawable.recycle();
    }

    @Override
    public void initialize() {
        // Preparing the first frame here lets its bitmap upload happen before the first draw.
        this.drawable.getFirstFrame().prepareToDraw();
    }

    @Override
    public int getSize() {
        return this.drawable.getSize();
    }

    @Override
    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }
}
