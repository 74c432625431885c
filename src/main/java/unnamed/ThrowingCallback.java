/*
 * The constructor ignores its arguments, and onResult wraps the marker and then always throws a
 * NullPointerException.
 */
package unnamed;

public final class ThrowingCallback extends TaskCallback
{
    public ThrowingCallback(ViewModelHost context, ViewModelHost.Listener listener)
    {
    }

    @Override
    public final void onResult(MarkerDelegate marker)
    {
        new MarkerWrapper(marker);
        throw null;
    }

}
