/*
 * Stores one past taxi order with its route points, driver, rating and complaint data, and offers
 * static helpers that read orders and saved addresses through HistoryDao and AddressHistoryDao.
 * collectHistoryAddresses walks the points of every valid order, and collectStoredAddresses walks
 * the saved address list. Both skip hidden or unlocated points, drop duplicates, and build a list
 * of address, canned message and memo triples. A point with no country is first sent to
 * GeocodeTask2 on a new single-thread executor. Its result is filled in, saved and listed only
 * inside the callback, so such entries can arrive after the method has returned. Each DAO is
 * opened just before use and closed right after.
 */
package com.obtetec.GetTaxi.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.AddressHistoryDao;
import unnamed.DialogUtils;
import unnamed.GeocodeTask2;
import unnamed.HistoryDao;
import unnamed.Pair2;
import unnamed.ResultCallback;

public class History implements Serializable{

    // 車單序號
    private long id;

    // 車單ID
    private String workId;
    // 車單時間
    private long createTime;
    // 上下車資訊
    private ArrayList<Address> point;
    // 車單Canned Msg
    private String dispCannedMsg;
    // 發送指令注意事項
    private String dispMemo;
    private String mid;
    // 司機名稱
    private String driver;
    // 司機頭像
    private BitmapDrawable driverImg;
    // 評論-推薦程度
    private int rating;
    // 評論-Canned Msg
    private String cannedMsg;
    // 評論-補充說明
    private String comment;
    // 評論-是否發送明細至相關信箱
    private boolean emailAgree;
    // 評論-Memo
    private String memo;
    // 成交價格
    private int price;
    // 付款方式
    private String paymethod;
    // 客服電話
    private String csPhone;
    private String mvpn;
    private String drvDisplay;
    // 星等
    private String score;
    // 小費
    private int tips;
    // 唯讀狀態
    private int isReadOnly;

    /**
     * In the constructors, both flags come from int arguments, where any nonzero value means true.
     */
    private boolean isSpecifyDrv;               // 是否指定司機
    private boolean isBlackDriver;              // 是否為黑名單司機

    /**
     * History(String) sets this to "" and the six-argument constructor sets it from its argument;
     * the full constructor never assigns it, so it stays null there.
     */
    private String date;
    private String ratingTypeId;                // 評論項目 ID
    private String ratingRecallId;              // 回復訊息 ID

    // 新增客訴
    private String newComplaintLostComment;     // 遺失物-備註
    /**
     * The complaint fields from here on, and the lost-item remark above, are set only by the full
     * constructor; every other constructor leaves them null.
     */
    private String newComplaintLostRecallId;    // 遺失物-回復訊息Id
    private String newComplaintDriverMode;      // 司機-服務
    private String newComplaintDriverComment;   // 司機-備註
    private String newComplaintDriverTypeId;    // 司機-評論項目ID
    private String newComplaintDriverRecallId;  // 司機-回復訊息ID

    private int state;                          // 車單狀態
    private int newComplaintCount;              // 評論可提交數量

    // 叫車小費
    private int callCarTips;

    public ArrayList<Address> getPoint() { return point; }
    public int getPrice() { return price; }
    public int getRating() { return rating; }
    public String getRatingRecallId() {return ratingRecallId;}
    public String getRatingTypeId() { return ratingTypeId; }
    public int getIsReadOnly() { return isReadOnly; }
    public String getScore() { return score; }
    public int getState() { return state; }
    public int getTips() { return tips; }
    public String getWorkId() {  return workId; }
    public boolean isBlackDriver() {  return isBlackDriver; }
    public boolean isEmailAgree() { return emailAgree; }
    public boolean isSpecifyDrv() { return isSpecifyDrv; }

    /**
     * Appends after any existing points, so the last one added becomes the destination once two or
     * more exist.
     */
    public void addPoint(Address addr) {
        point.add(addr);
    }
    public void setMemo(String memo) { this.memo = memo; }
    public String getMemo() { return memo; }

    public int getCallCarTips() { return callCarTips; }
    public String getCannedMsg() { return cannedMsg; }
    public String getComment() { return comment; }
    public long getCreateTime() { return createTime; }
    public String getDate() { return date; }
    /**
     * A single point means only a pick-up, so fewer than two points returns ""; an exception from
     * the address lookup also yields "".
     */
    public String getDestinationName() {
        String result = "";
        try {
            if( this.point.size() < 2)
                return "";
            result =  this.point.get(this.point.size() - 1).getFullAddress();
        }catch ( Exception e){
        }

        return result;
    }
    /**
     * Uses the same two-point rule as getDestinationName and returns null when there is no
     * destination.
     */
    public LatLng getDestinationLatLng() {
        if( this.point.size() < 2)
            return null;
        return this.point.get(this.point.size() - 1).getLatLng();
    }
    public String getDispCannedMsg() { return dispCannedMsg; }
    public String getDispMemo() { return dispMemo; }
    public String getDriver() { return driver; }
    public BitmapDrawable getDriverImg() { return driverImg; }
    public String getDrvDisplay() { return drvDisplay; }
    public String getMid() { return mid; }
    public String getMvpn() { return mvpn; }
    public int getNewComplaintCount() { return newComplaintCount; }
    public String getNewComplaintDriverComment() { return newComplaintDriverComment; }
    public String getNewComplaintDriverRecallId() { return newComplaintDriverRecallId; }
    public String getNewComplaintDriverTypeId() { return newComplaintDriverTypeId; }
    public String getNewComplaintLostRecallId() { return newComplaintLostRecallId; }
    /**
     * The first point is the pick-up; an empty list gives "" here and null from getStartLatLng.
     */
    public String getStartName() {
        if( this.point.size() < 1)
            return "";
        return  this.point.get(0).getFullAddress();
    }
    public LatLng getStartLatLng() {
        if( this.point.size() < 1)
            return null;
        return  this.point.get(0).getLatLng();
    }
    public String getPaymethod() {
        return paymethod;
    }

    /**
     * Delegates with an empty work id, so all defaults come from History(String).
     */
    public History() {
        this("");
    }

    /**
     * Sets every field to a default: id -1, createTime the current time in milliseconds, strings
     * empty, numbers 0, flags false and driverImg null. The complaint text fields are not touched
     * and stay null.
     */
    public History(String workId) {
        id = -1;
        this.workId = workId;
        createTime = System.currentTimeMillis();
        point = new ArrayList<>();
        dispCannedMsg = "";
        dispMemo = "";
        mid = "";
        driver = "";

        driverImg = null;
        rating = 0;
        cannedMsg = "";
        comment = "";
        emailAgree = false;
        memo = "";
        price = 0;
        paymethod = "";

        // 根據 R.string.appTypeNew 設置電話
        String appType = TaxiApp.getAppContext().getString(R.string.appTypeNew);
        // Any app type other than the listed one falls back to the default phone, so csPhone is
        // never null here.
        switch (appType) {
            case "173":  csPhone = "0200000003"; break;
            default:     csPhone = "55000";
        }

        mvpn = "";
        drvDisplay = "";
        score = "";
        tips = 0;
        isReadOnly = 0;
        isSpecifyDrv = false;
        isBlackDriver = false;
        date = "";
        ratingTypeId = "";
        ratingRecallId = "";

        state = 0;
        newComplaintCount = 0;

        callCarTips = 0;
    }

    /**
     * Builds a minimal entry from plain strings. The pick-up always becomes the first point, and
     * the drop-off is added only when radd is non-empty. Both points are built with a null second
     * argument, and isBlackDriver is always set to true.
     */
    public History(String workId, String date, String sadd, String radd, String driverName, boolean mustAgent) {
        this();
        this.workId = workId;
        this.date = date;
        ArrayList<Address> points = new ArrayList<>();
        points.add(new Address(sadd, null));
        if(radd.length() > 0)
            points.add(new Address(radd, null));
        point = points;
        driver = driverName;
        isBlackDriver = true;
    }

    /**
     * Chains to History(workId) for the defaults, then overwrites the order fields it is given.
     * isSpecify and isBlackDriver become true for any nonzero value: for example, 2 gives true and
     * 0 gives false.
     */
    public History(String workId, ArrayList<Address> point, String dispCannedMsg, String dispMemo, int price, String paymethod, String csPhone, int isSpecify, int isBlackDriver, int callCarTips) {
        this(workId);
        this.workId = workId;
        this.point = point;
        this.dispCannedMsg = dispCannedMsg;
        this.dispMemo = dispMemo;
        this.price = price;
        this.paymethod = paymethod;
        this.csPhone = csPhone;
        this.isSpecifyDrv = (isSpecify != 0);
        this.isBlackDriver = (isBlackDriver != 0);
        this.callCarTips = callCarTips;
    }

    /**
     * Sets every field from its arguments without chaining to another constructor. It is the only
     * constructor that fills the complaint fields and an explicit id.
     */
    public History( long id, String workId, long createTime, ArrayList<Address> point, String dispCannedMsg, String dispMemo, String mid, String driver, BitmapDrawable driverImg, int rating,
                    String cannedMsg, String comment, boolean emailAgree, String memo, int price, String paymethod, String csPhone, String mvpn, String drvDisplay, String score, int tips, int isReadOnly, int isSpecify, int isBlackDriver,
                    String ratingTypeId, String ratingRecallId, String lostComment, String lostRecallId, String driverMode, String driverComment, String driverTypeId, String driverRecallId, int state, int complaintCount, int callCarTips)
    {
        this.id           = id;
        this.workId       = workId;
        this.createTime   = createTime;
        this.point        = point;
        this.dispCannedMsg = dispCannedMsg;
        this.dispMemo      = dispMemo;
        this.mid = mid;
        this.driver = driver;
        this.driverImg = driverImg;
        this.rating = rating;
        this.cannedMsg = cannedMsg;
        this.comment = comment;
        this.emailAgree = emailAgree;
        this.memo = memo;
        this.price = price;
        this.paymethod = paymethod;
        this.csPhone = csPhone;
        this.mvpn = mvpn;
        this.drvDisplay = drvDisplay;
        this.score = score;
        this.tips = tips;
        this.isReadOnly = isReadOnly;
        this.isSpecifyDrv = (isSpecify != 0);
        this.isBlackDriver = (isBlackDriver != 0);
        this.ratingTypeId = ratingTypeId;
        this.ratingRecallId = ratingRecallId;
        this.newComplaintLostComment = lostComment;
        this.newComplaintLostRecallId = lostRecallId;
        this.newComplaintDriverMode = driverMode;
        this.newComplaintDriverComment = driverComment;
        this.newComplaintDriverTypeId = driverTypeId;
        this.newComplaintDriverRecallId = driverRecallId;
        this.state = state;
        this.newComplaintCount = complaintCount;
        this.callCarTips = callCarTips;
    }

    /**
     * Both hooks defer to default serialization of every non-transient field.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        in.defaultReadObject();
    }

    /**
     * 讀取所有歷史有效訂單
     * @param c    Context
     */
    public static ArrayList<History> loadHistories(Context c) {
        // Opens the DAO, reads the orders that HistoryDao returns as valid, and closes the DAO
        // before returning.
        HistoryDao historyDao = new HistoryDao(c);
        historyDao.open();
        ArrayList<History> histories = historyDao.getValidHistories();
        historyDao.close();

        return histories;
    }
    /**
     * 依照使用者歷史訂單，收集至常用地址
     * @return ArrayList<Pair2<Address, String, String>  Address, CannedMsg, Memo>
     */
    public static ArrayList<Pair2<Address, String, String>> collectHistoryAddresses(final Context c, TaxiApp app) {
        // The list is created with room for 30, and the point loop below stops once it grows past
        // that.
        final ArrayList<History> histories = loadHistories(c);
        final ArrayList<Pair2<Address, String, String>> addresses = new ArrayList<>(30);

        // Orders with a null point list are skipped.
        for(final History history : histories) {
            if(history.getPoint() == null)
                continue;

            final ArrayList<Address> points = history.getPoint();

            for(int i = 0; i < points.size(); i++)
            {
                // This check runs before each point and breaks only the inner loop once more than
                // 30 entries exist. Up to 31 entries are therefore added synchronously, and each
                // later order breaks on its first point. Entries still waiting on geocoding are
                // not counted yet.
                if(addresses.size() > 30)
                    break;

                final Address a = points.get(i);

                // Points that are hidden, have an empty full address, or lie at zero latitude or
                // longitude are left out.
                if(a == null || !a.isVisible() || a.getFullAddress().length() == 0 || a.getLatLng().latitude == 0 || a.getLatLng().longitude == 0)
                    continue;

                // An empty country sends the point to GeocodeTask2 by its address text; the
                // callback fills in the country, district, street and postal code.
                if(a.getCountry().equals("")) {
                    // A waiting dialog is shown for each lookup and dismissed when its callback
                    // runs, whether or not a result came back.
                    DialogUtils.showWaiting(c);
                    final int index = i;
                    new GeocodeTask2(app, new ResultCallback<Address>() {
                        @Override
                        public void onResult(Address r) {
                            DialogUtils.dismissProgress();

                            if(r != null) {
                                a.setCountry(r.getCountry());
                                a.setDistrict(r.getDistrict());
                                a.setStreet(r.getStreet());
                                a.setPostalCode(r.getPostalCode());
                                // The enriched point is written back into the order's list, and
                                // the whole list is saved under the order's work id, so the new
                                // fields are persisted.
                                points.set(index, a);
                                // 更新 History country, district, street, postalCode
                                HistoryDao historyDao = new HistoryDao(c);
                                historyDao.open();
                                historyDao.updatePoints(history.getWorkId(), points);
                                historyDao.close();

                                // A linear scan by address text decides whether this point is
                                // already listed.
                                boolean alreadyListed = false;
                                for (int j = 0; j < addresses.size(); j++) {
                                    if (addresses.get(j).getFirst().getAddressText().equals(a.getAddressText()))
                                        alreadyListed = true;
                                }

                                if (!alreadyListed) {
                                    // Only the first point of an order, the pick-up, carries the
                                    // order's canned message and memo, and later points get empty
                                    // strings. Example: index 0 takes dispCannedMsg, and index 1
                                    // takes "".
                                    addresses.add(new Pair2<>(a, index == 0 ? history.getDispCannedMsg() : "", index == 0 ? history.getDispMemo() : ""));

                                    // save to DB
                                    AddressHistoryDao addressHistoryDao = new AddressHistoryDao(c);
                                    addressHistoryDao.open();
                                    // Here a saved row with the same address text is updated
                                    // rather than duplicated; the synchronous branch below saves
                                    // without this check.
                                    if (addressHistoryDao.existsByFullAddress(a.getAddressText()))
                                        addressHistoryDao.update(a);
                                    else
                                        addressHistoryDao.save(a, index == 0 ? history.getDispCannedMsg() : "", index == 0 ? history.getDispMemo() : "");
                                    addressHistoryDao.close();
                                }
                            }
                        }
                    }, app.getMapSettings().getMapApiType()).executeOnExecutor(Executors.newSingleThreadExecutor(), a.getAddressText());
                }
                else {
                    // Points that already have a country are listed at once, using the same
                    // address-text duplicate check.
                    boolean alreadyListed = false;
                    for (int j = 0; j < addresses.size(); j++) {
                        if (addresses.get(j).getFirst().getAddressText().equals(a.getAddressText()))
                            alreadyListed = true;
                    }

                    if (!alreadyListed) {
                        addresses.add(new Pair2<>(a, i == 0 ? history.getDispCannedMsg() : "", i == 0 ? history.getDispMemo() : ""));

                        // save to DB
                        AddressHistoryDao addressHistoryDao = new AddressHistoryDao(c);
                        addressHistoryDao.open();
                        addressHistoryDao.save(a, i == 0 ? history.getDispCannedMsg() : "", i == 0 ? history.getDispMemo() : "");
                        addressHistoryDao.close();
                    }
                }
            }
        }

        // The list is returned right away, and lookups still running may add to this same list
        // later.
        return addresses;
    }
    /***
     * 讀取使用者所有常用地址
     * @return ArrayList<Pair2<Address, String, String>  Address, CannedMsg, Memo>
     */
    public static ArrayList<Pair2<Address, String, String>> loadStoredAddresses(Context c) {
        // Reads every saved address with its canned message and memo, closing the DAO before
        // returning.
        AddressHistoryDao addressHistoryDao = new AddressHistoryDao(c);
        addressHistoryDao.open();
        ArrayList<Pair2<Address, String, String>> loadList = addressHistoryDao.loadAll();
        addressHistoryDao.close();

        return loadList;
    }
    /**
     * 收集使用者常用地址
     * @param c Context
     * @param app TaxiApp
     * @return ArrayList<Pair2<Address, String, String>  Address, CannedMsg, Memo>
     */
    public static ArrayList<Pair2<Address, String, String>> collectStoredAddresses(final Context c, TaxiApp app) {
        // Unlike collectHistoryAddresses, this path has no 30-entry cap and compares entries by
        // full address rather than by address text.
        ArrayList<Pair2<Address, String, String>> loadList = loadStoredAddresses(c);
        final ArrayList<Pair2<Address, String, String>> addresses = new ArrayList<>(30);

        for(final Pair2<Address, String, String> pair : loadList) {
            // Pairs without an address are skipped.
            if(pair.getFirst() == null)
                continue;

            final Address a = pair.getFirst();

            if(a == null || !a.isVisible() || a.getFullAddress().length() == 0 || a.getLatLng().latitude == 0 || a.getLatLng().longitude == 0)
                continue;

            // An address without a country is geocoded first and updated in the saved table, then
            // listed from the callback with its stored canned message and memo.
            if(a.getCountry().equals("")) {
                DialogUtils.showWaiting(c);
                new GeocodeTask2(app, new ResultCallback<Address>() {
                    @Override
                    public void onResult(Address r) {
                        DialogUtils.dismissProgress();

                        if(r != null) {
                            a.setCountry(r.getCountry());
                            a.setDistrict(r.getDistrict());
                            a.setStreet(r.getStreet());
                            a.setPostalCode(r.getPostalCode());

                            // update DB
                            AddressHistoryDao addressHistoryDao = new AddressHistoryDao(c);
                            addressHistoryDao.open();
                            addressHistoryDao.update(a);
                            addressHistoryDao.close();

                            boolean alreadyListed = false;
                            for (int j = 0; j < addresses.size(); j++) {
                                if (addresses.get(j).getFirst().getFullAddress().equals(a.getFullAddress()))
                                    alreadyListed = true;
                            }

                            if (!alreadyListed)
                                addresses.add( new Pair2<>(a, pair.getSecond(), pair.getThird()) );
                        }
                    }
                }, app.getMapSettings().getMapApiType()).executeOnExecutor(Executors.newSingleThreadExecutor(), a.getAddressText());
            }
            else {
                // An address that already has a country is listed immediately and keeps its stored
                // canned message and memo.
                boolean alreadyListed = false;
                for (int j = 0; j < addresses.size(); j++) {
                    if (addresses.get(j).getFirst().getFullAddress().equals(a.getFullAddress()))
                        alreadyListed = true;
                }

                if (!alreadyListed)
                    addresses.add( new Pair2<>(a, pair.getSecond(), pair.getThird()) );
            }
        }

        // As in collectHistoryAddresses, geocoded entries may be appended after this return.
        return addresses;
    }
}
