package unnamed;

/**
 * Another name for MapFragment, under which some screens hold their map.
 */
public class MapHostFragment extends MapFragment {

    public static MapHostFragment newInstance() {
        return new MapHostFragment();
    }
}
