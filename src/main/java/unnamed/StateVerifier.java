package unnamed;

/** Glide's StateVerifier (its setRecycled is package-private there): marks a pooled object recycled or in use. */
public abstract class StateVerifier {
    public abstract void setRecycled(boolean recycled);
}
