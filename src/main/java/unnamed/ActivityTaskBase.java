package unnamed;

/** Play services' dialog redirect base (DialogRedirect): a step that StartActivityTask carries out. */
public abstract class ActivityTaskBase {
    public abstract void execute();
}
