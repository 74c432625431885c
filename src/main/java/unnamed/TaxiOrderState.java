/*
 * Holds the mutable fields of one reservation order as public values with no behavior of its own.
 * Text fields start as empty strings and fee fields as "0". After construction, only
 * scheduledTime, scheduleDate and driverId are null.
 */
package unnamed;

import com.obtetec.GetTaxi.bean.DriverCannedMsg;

import java.util.HashMap;

/**
 * 預約訂單狀態
 */
public final class TaxiOrderState {

    // 訂單基本資訊
    public String orderId = "";
    public String pickupAddress = "";
    public String serviceType = "N";
    public String couponCode = "";

    public String routeId = "";
    public String quoteId = "";
    public String orderNo = "";
    
    public String memberId = "";
    public String buyerName = "";
    public String phoneNo = "";
    public String pickupTime = "";
    public String dropoffTime = "";

    // 常用語管理
    public HashMap<String, DriverCannedMsg> cannedMsgMap = new HashMap<>();
    public HashMap<String, DriverCannedMsg> cannedMsgCache = new HashMap<>();

    // 預約資訊
    public String startPlace = "";
    public String endPlace = "";
    public int sortMode = 0;
    public String remark = "";
    public String note = "";

    // 乘客資訊
    public int passengerCount = 0;
    public int luggageCount = 0;
    public int childSeatCount = 0;
    public int waitMinutes = 0;

    // 費用資訊
    public String fromZone = "";
    public String toZone = "";
    public String discountFee = "0";
    public String tipFee = "0";
    public String payMode = "1";
    public String cityCode = "";
    public String serviceCode = "";

    // 時間資訊
    public boolean isScheduled = false;
    public String scheduledTime = null;
    public String scheduleDate = null;

    // 車行選擇
    public int selectedIndex = -1;
    public String driverId = null;
    public boolean isConfirmed = false;

    public String extraFee = "0";
    public String vehicleType;
    public String promoText;
    public String flightNo;



    /**
     * Only vehicleType, promoText and flightNo get their empty defaults from this constructor.
     * serviceType and couponCode are set to the same values their declarations already give.
     */
    public TaxiOrderState() {
        this.serviceType = "N";
        this.vehicleType = "";
        this.promoText = "";
        this.flightNo = "";
        this.couponCode = "";
    }
}
