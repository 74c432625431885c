package unnamed;

/** The Maps SDK's IOnCameraMoveCanceledListener (obfuscated in the served library): a camera move was cancelled. */
public interface MapsCameraListener extends android.os.IInterface {
    void onCameraMoveCanceled();
}
