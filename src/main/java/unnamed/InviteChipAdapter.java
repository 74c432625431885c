package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Chip adapter of the invite screen: every chip uses the adapter-wide layout and colours.
 */
public class InviteChipAdapter extends ChipAdapter {

    public InviteChipAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutResource(int position) {
        return 0;
    }

    @Override
    public void bindView(View view, int position) {
    }

    @Override
    public int getItemBackgroundResource(int position) {
        return 0;
    }

    @Override
    public int getItemBackgroundColor(int position) {
        return 0;
    }

    @Override
    public int getItemSelectedBackgroundColor(int position) {
        return 0;
    }
}
