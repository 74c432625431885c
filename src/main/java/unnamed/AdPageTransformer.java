package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Ad carousel paging: the pages beside the current one are drawn a little smaller and fainter.
 */
public class AdPageTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - 0.1f * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * offset);
    }
}
