package unnamed;

import android.view.View;

/**
 * Tap on an item of a pager or list, with the item's position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
