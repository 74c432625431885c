package unnamed;

import android.net.Uri;

/**
 * The deep link carried by the launching intent.
 */
public class DeepLinkData {
    public final Uri link;

    public DeepLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "DeepLinkData{link=" + link + '}';
    }
}
