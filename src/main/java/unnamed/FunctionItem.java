package unnamed;

import org.json.JSONObject;

/**
 * A server-defined function button (personal menu grid, help page): name, icon, an optional
 * notice shown before it opens, and the action with its parameter.
 */
public class FunctionItem {
    public String id;
    public String name;
    public String title;
    public String message;
    public String iconUrl;
    public String action;
    public String param;

    /**
     * A null entry gives an item with empty fields.
     */
    public FunctionItem(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        this.id = json.optString("Id", "");
        this.name = json.optString("Name", "");
        this.title = json.optString("Title", "");
        this.message = json.optString("Message", "");
        this.iconUrl = json.optString("IconUrl", "");
        this.action = json.optString("Action", "");
        this.param = json.optString("Param", "");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAction() {
        return action;
    }

    public String getParam() {
        return param;
    }
}
