package unnamed;

/** androidx.transition's ViewUtilsBase as ViewAlphaCompat implements it: a view's transition alpha. */
public abstract class ViewPropertyBase {
    public abstract float getValue(android.view.View view);

    public abstract void setValue(android.view.View view, float value);

    public abstract void prepare(android.view.View view);

    public abstract void restore(android.view.View view);
}
