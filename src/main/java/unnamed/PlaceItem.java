package unnamed;

/**
 * One suggestion of the address autocomplete: main text (title), secondary text (subtitle), the
 * whole description and the place id (empty for a place that the title geocodes to).
 */
public class PlaceItem {
    public final String title;
    public final String subtitle;
    public final String description;
    public final String placeId;

    public PlaceItem(String title, String subtitle, String description, String placeId) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.placeId = placeId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** Another name for getPlaceId: the id that GeocodeTask resolves. */
    public String getKeyword() {
        return placeId;
    }

    /** Another name for getSubtitle. */
    public String getReference() {
        return subtitle;
    }
}
