package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed screen, one fragment per tab; pages get the visibility hint so they load
 * when shown.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    @SuppressWarnings("deprecation")
    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
