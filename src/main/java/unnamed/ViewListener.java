package unnamed;

/** The view callbacks that ViewCallbackAdapter implements. */
public interface ViewListener {
    void onViewAttached(android.view.View view);
}
