package unnamed;

/**
 * One choice of a SelectListAdapter: the value sent for it, its label, and whether it may be
 * picked.
 */
public class SelectableItem {
    public String value;
    public String label;
    public boolean enabled;

    public SelectableItem(String value, String label) {
        this(value, label, true);
    }

    public SelectableItem(String value, String label, boolean enabled) {
        this.value = value;
        this.label = label;
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
