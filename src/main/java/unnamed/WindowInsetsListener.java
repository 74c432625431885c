/*
 * Callback that receives a view and its window insets and returns WindowInsetsCompat.
 */
package unnamed;

import android.view.View;

public interface WindowInsetsListener {
    androidx.core.view.WindowInsetsCompat applyInsets(View view, androidx.core.view.WindowInsetsCompat insets);
}
