/*
 * Declares adding and removing consumers of PictureInPictureModeChangedInfo, for classes that
 * report picture-in-picture mode changes.
 */
package unnamed;

public interface PipModeListenerHost {

    void addOnPictureInPictureModeChangedListener(androidx.core.util.Consumer<androidx.core.app.PictureInPictureModeChangedInfo> listener);

    void removeOnPictureInPictureModeChangedListener(androidx.core.util.Consumer<androidx.core.app.PictureInPictureModeChangedInfo> listener);
}
