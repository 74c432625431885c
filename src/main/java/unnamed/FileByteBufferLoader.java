/*
 * Glide model loader that turns a File into a ByteBuffer. The factory creates a loader, and
 * buildLoadData pairs an ObjectKey of the file with a fetcher. The fetcher reads the whole file in
 * loadData and reports either the buffer or the IOException to Glide's callback.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileByteBufferLoader implements ModelLoader<File, ByteBuffer> {

    @Override
    public boolean handles(File model) {
        // Claims every File, so Glide never skips this loader for a file model.
        return true;
    }

    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(File model, int width, int height, Options options) {
        // The key depends only on the file; the requested width, height and options are ignored.
        return new ModelLoader.LoadData<ByteBuffer>(new ObjectKey(model), new FileByteBufferFetcher(model));
    }

    public static final class FileByteBufferFetcher implements DataFetcher<ByteBuffer> {
        public final File file;

        public FileByteBufferFetcher(File file) {
            this.file = file;
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public void cleanup() {
            // Nothing to clean up.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback) {
            ByteBuffer result;
            try {
                result = ByteBufferUtil.fromFile(file);
            } catch (IOException e) {
                callback.onLoadFailed(e);
                // Returning here keeps onDataReady from also being called after a failure.
                return;
            }
            callback.onDataReady(result);
        }
    }

    public static class FileLoaderFactory implements ModelLoaderFactory<File, ByteBuffer> {
        @Override
        public ModelLoader<File, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            // The loader keeps no state, so a new one per build is enough and teardown has nothing
            // to release.
            return new FileByteBufferLoader();
        }

        @Override
        public void teardown() {
            // Nothing to tear down.
        }
    }
}
