package unnamed;

/**
 * Pager page that loads its content only once it is shown: visibleToUser follows the pager's
 * visibility hint, and onBecomeVisible runs each time the page becomes visible.
 */
public abstract class LazyFragment extends BaseFragment {
    public boolean visibleToUser;

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            onBecomeVisible();
        }
    }

    public abstract void onBecomeVisible();
}
