package unnamed;

import org.json.JSONObject;

/**
 * One entry of the member's side menu as sent in the login reply ("sidebar").
 */
public class SidebarItem {
    public JSONObject data;

    public SidebarItem(JSONObject data) {
        this.data = data;
    }
}
