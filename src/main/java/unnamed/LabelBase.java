package unnamed;

/** Base of IndexedLabel: keeps the code it is built with. */
public abstract class LabelBase {
    public final int code;

    public LabelBase(int code) {
        this.code = code;
    }
}
