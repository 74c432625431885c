package unnamed;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options of the driver photo: cropped to a circle.
 */
public final class ImageOptions {
    private ImageOptions() {
    }

    public static RequestOptions avatarOptions() {
        return RequestOptions.circleCropTransform();
    }
}
