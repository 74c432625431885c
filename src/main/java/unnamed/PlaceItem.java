package unnamed;

import org.json.JSONObject;

/**
 * One suggestion of the address autocomplete: main text (title), secondary text (subtitle), the
 * whole description and the place id.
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

    /** Reads one prediction of the Places autocomplete answer. */
    public PlaceItem(JSONObject prediction) {
        JSONObject formatting = prediction.optJSONObject("structured_formatting");
        this.description = prediction.optString("description");
        this.placeId = prediction.optString("place_id");
        this.title = formatting != null ? formatting.optString("main_text") : description;
        this.subtitle = formatting != null ? formatting.optString("secondary_text") : "";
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

    /** Another name for getTitle: the text to geocode. */
    public String getKeyword() {
        return title;
    }

    /** Another name for getSubtitle. */
    public String getReference() {
        return subtitle;
    }
}
