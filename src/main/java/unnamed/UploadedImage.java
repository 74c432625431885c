package unnamed;

import org.json.JSONObject;

/**
 * A picture stored by the chat image service: where it is and the key and target that let the
 * other side of the chat fetch it.
 */
public class UploadedImage {
    public String url;
    public String imageKey;
    public String target;

    public UploadedImage(JSONObject json) {
        url = json.optString("url");
        imageKey = json.optString("image_key");
        target = json.optString("target");
    }

    public String getUrl() {
        return url;
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getTarget() {
        return target;
    }
}
