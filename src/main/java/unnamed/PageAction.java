package unnamed;

/**
 * A page to open once the app has started, kept from a deep link ("CP", "CP2", "mpay") until the
 * Controller opens it: the coupon manager with a coupon number, or mobile pay with its QR data.
 */
public class PageAction {
    public final String page;
    public String coupon;
    public boolean autoOpen;
    public String encode;
    public String qrId;
    public String amount;
    public String old;

    public PageAction(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCouponNo(String coupon) {
        this.coupon = coupon;
    }

    /**
     * A pay coupon ("CP") is submitted as soon as the coupon page opens; an e-coupon ("CP2") only
     * fills the field.
     */
    public boolean isAutoOpen() {
        return autoOpen;
    }

    public void setCouponMode(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public String getQrId() {
        return qrId;
    }

    public void setQrid(String qrId) {
        this.qrId = qrId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOld() {
        return old;
    }

    public void setOld(String old) {
        this.old = old;
    }
}
