package unnamed;

/** The Maps SDK's IOnCameraIdleListener (obfuscated in the served library): the map's camera came to rest. */
public interface CameraIdleCallback extends android.os.IInterface {
    void onCameraIdle();
}
