package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.data.Address;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The company call-car setting of the callcar app (login "callcar_info"): whether it is on, how
 * many cars may be called, the company's preset pick-up addresses with their messages to the
 * driver, and whether the user may type another address.
 */
public class CallCarInfo {
    public boolean enabled;
    public boolean editable;
    public int limit;
    public String companyId;
    public String name;
    public String contact;
    public JSONObject setting;
    /** Each preset address with its message to the driver and its memo. */
    public ArrayList<Pair2<Address, String, String>> addresses = new ArrayList<>();

    /**
     * editable also lets the user type an address when the setting itself does not allow it.
     * A missing "address" list gives no preset addresses; a malformed entry throws.
     */
    public CallCarInfo(JSONObject json, boolean editable) throws org.json.JSONException {
        enabled = "1".equals(json.optString("enable", "1"));
        this.editable = editable || "1".equals(json.optString("editable"));
        limit = json.optInt("limit", 3);
        companyId = json.optString("company_id");
        name = json.optString("name");
        contact = json.optString("contact");
        setting = json.optJSONObject("setting");
        JSONArray list = json.optJSONArray("address");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                Address address = new Address(entry.getString("addr"),
                        new LatLng(entry.getDouble("lat"), entry.getDouble("lng")));
                addresses.add(new Pair2<>(address, entry.optString("msg"), entry.optString("memo", entry.getString("addr"))));
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getLimit() {
        return limit;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    /** The "setting" object that is pushed into the app strings; null when absent. */
    public JSONObject getSetting() {
        return setting;
    }

    public ArrayList<Pair2<Address, String, String>> getAddresses() {
        return addresses;
    }

    /** The preset addresses keyed by their memo. */
    public ArrayList<Map.Entry<String, Address>> getAddressEntries() {
        ArrayList<Map.Entry<String, Address>> entries = new ArrayList<>(addresses.size());
        for (Pair2<Address, String, String> address : addresses) {
            entries.add(new AbstractMap.SimpleEntry<>(address.getThird(), address.getFirst()));
        }
        return entries;
    }

    public Map.Entry<String, Address> getAddressEntry(int index) {
        return getAddressEntries().get(index);
    }

    /** The message to the driver that goes with the preset address at index. */
    public String getExtraMessage(int index) {
        return addresses.get(index).getSecond();
    }
}
