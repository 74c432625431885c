package unnamed;

/** What ScrollHelper scrolls. */
public interface ScrollTarget {
    void scrollTo(float x, float y);
}
