/*
 * Supplies the InputStream-specific parts to AssetDataFetcher: the data class it reports, opening
 * a path through AssetManager, and closing the stream it opened.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetInputStreamLoader extends AssetDataFetcher<InputStream> {
    public AssetInputStreamLoader(AssetManager assetManager, String path) {
        super(assetManager, path);
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void closeResource(InputStream stream) throws IOException {
        stream.close();
    }

    @Override
    public InputStream openResource(AssetManager assetManager, String path) throws IOException {
        // The path is resolved relative to the app's assets folder by AssetManager.open.
        return assetManager.open(path);
    }
}
