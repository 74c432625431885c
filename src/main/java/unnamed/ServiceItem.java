package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.obtetec.GetTaxi.bean.Form;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One service tab of the home screens (taxi, business, web page ...): id, title, how it opens
 * (type "2" = web page at url), its booking forms and, when limited, the area where it is offered.
 * The login answer's "service" object holds one entry per service id; its field names are
 * inferred, the code reading it does not name them.
 */
public class ServiceItem implements Serializable {
    public String id = "";
    public String title = "";
    public String type = "";
    public String url = "";
    public transient LatLngBounds range;
    public ArrayList<Form> forms = Form.fromJsonArray(null);

    public ServiceItem() {
    }

    public ServiceItem(String id, JSONObject json) {
        this.id = id;
        this.title = json.optString("title");
        this.type = json.optString("type");
        this.url = json.optString("url");
        this.forms = Form.fromJsonArray(json.optJSONArray("form"));
        JSONObject area = json.optJSONObject("range");
        if (area != null) {
            this.range = new LatLngBounds(
                    new LatLng(area.optDouble("south"), area.optDouble("west")),
                    new LatLng(area.optDouble("north"), area.optDouble("east")));
        }
    }

    public static ArrayList<ServiceItem> listFromJson(JSONObject json) {
        ArrayList<ServiceItem> items = new ArrayList<>();
        if (json == null) {
            return items;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject entry = json.optJSONObject(key);
            if (entry != null) {
                items.add(new ServiceItem(key, entry));
            }
        }
        return items;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<Form> getForms() {
        return forms;
    }

    public boolean isRangeLimited() {
        return range != null;
    }

    public LatLngBounds getRange() {
        return range;
    }
}
