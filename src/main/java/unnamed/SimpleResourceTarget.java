/*
 * Abstract base for Glide targets whose one-argument onResourceReady ignores the resource.
 */
package unnamed;

@Deprecated
public abstract class SimpleResourceTarget<ResourceT> implements com.bumptech.glide.request.target.Target<ResourceT> {
  public void onResourceReady(Object resource) {}
}
