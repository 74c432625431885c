package unnamed;

public class DrawableResource extends BaseResource<AnimatedDrawable> {
    public DrawableResource(AnimatedDrawable resource) {
        super(resource);
    }

    @Override
    public void recycle() {
        // The animation is stopped before its frames are recycled.
        this.drawable.stop();
        this.drawable.recycle();
    }

    @Override
    public void prepareForDraw() {
        // Only the first frame is prepared ahead of drawing.
        this.drawable.getFirstFrame().prepareToDraw();
    }

    @Override
    public int getSize() {
        return this.drawable.getSize();
    }

    @Override
    public Class<AnimatedDrawable> getResourceClass() {
        return AnimatedDrawable.class;
    }
}
