package unnamed;

import android.content.res.AssetManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.IOException;

/**
 * Base class for loading data from the {@link android.content.res.AssetManager}.
 *
 * @param <T> the type of data returned from this class
 */
public abstract class AssetDataFetcher<T> implements com.bumptech.glide.load.data.DataFetcher<T> {
  public final String path;
  public final AssetManager assets;
  public T data;

  /**
   * The asset is opened only when loadData runs.
   */
  public AssetDataFetcher(AssetManager assets, String path) {
    this.assets = assets;
    this.path = path;
  }

  @Override
  public void loadData(Priority priority, com.bumptech.glide.load.data.DataFetcher.DataCallback<? super T> callback) {
    try {
      // The opened data is kept so cleanup can close it later.
      this.data = openResource(this.assets, this.path);
      callback.onDataReady(this.data);
    } catch (IOException e) {
      // Open failures go to the callback instead of being thrown.
      callback.onLoadFailed(e);
    }
  }

  /**
   * Opens the asset at the given path as data of type T.
   *
   * @param assets the {@link android.content.res.AssetManager} to use.
   * @param path The path to the data within the application's assets.
   * @return the opened data.
   * @throws IOException if opening the asset fails
   */
  public abstract T openResource(AssetManager assets, String path) throws IOException;

  @Override
  public void cleanup() {
    // Nothing is closed if loadData never ran or opening failed.
    T data = this.data;
    if (data == null) {
      return;
    }
    try {
      closeResource(data);
    } catch (IOException e) {
      // Ignored.
    }
  }

  /**
   * Closes data opened by {@link #openResource}.
   *
   * @param data The data to close.
   * @throws IOException if closing fails
   */
  public abstract void closeResource(T data) throws IOException;

  @Override
  public void cancel() {
    // Do nothing.
  }

  @Override
  public DataSource getDataSource() {
    return DataSource.LOCAL;
  }
}
