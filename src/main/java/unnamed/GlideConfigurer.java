/*
 * configure receives a context and a GlideBuilder on which to set loading options.
 */
package unnamed;

import android.content.Context;

@Deprecated
public interface GlideConfigurer {
    void configure(Context context, com.bumptech.glide.GlideBuilder builder);
}
