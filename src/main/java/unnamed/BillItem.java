package unnamed;

import org.json.JSONObject;

/**
 * One signed bill found by BillImageQueryTask: its number and the URL of its picture.
 */
public class BillItem {
    public String receiptNo;
    public String imgUrl;

    public BillItem(JSONObject json) {
        receiptNo = json.optString("billNo");
        imgUrl = json.optString("imageUrl");
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
