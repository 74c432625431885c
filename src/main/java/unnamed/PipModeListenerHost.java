package unnamed;

/**
 * Registers and unregisters listeners for picture-in-picture mode changes.
 */
public interface PipModeListenerHost {

    void addOnPictureInPictureModeChangedListener(ValueConsumer<PictureInPictureModeInfo> listener);

    void removeOnPictureInPictureModeChangedListener(ValueConsumer<PictureInPictureModeInfo> listener);
}
