/*
 * Declares d, which builds a Glide ModelLoader from a MultiModelLoaderFactory.
 */
package unnamed;

public interface wj1<T, Y> {

    com.bumptech.glide.load.model.ModelLoader<T, Y> d(com.bumptech.glide.load.model.MultiModelLoaderFactory multiFactory);

}
