/*
 * Stores a history of looked-up addresses in one SQLite table, HistoryLocation, with one row per
 * saved Address plus two display strings. createTable and upgradeTable build or migrate the
 * schema. save flattens an Address through putMetadata into an insert, and loadAll rebuilds each
 * row into an Address paired with its two strings. update rewrites a subset of columns for every
 * row sharing a full address. Lookup, update and delete match rows on the "full" column, not on
 * id, and loadAll depends on columnNames keeping the schema's column order because it reads by
 * position.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.data.Address;

import java.util.ArrayList;

public class AddressHistoryDao extends DatabaseHelper {
    /**
     * Projection used by loadAll and existsByFullAddress, listing the 36 columns of createTable in
     * the same order. Its order fixes the cursor positions loadAll reads (id is 0, address 1,
     * pageId 18, specialRegion 35). A new column therefore belongs at the end, or every index in
     * loadAll must shift with it.
     */
    public static final String[] columnNames = new String[]{
            "id",
            "address",
            "full",
            "name",
            "postalCode",
            "country",
            "district",
            "street",
            "number",
            "latitude",
            "longitude",
            "navi",
            "visible",
            "desc",
            "precise",
            "driverMsg",
            "userMsg",
            "guideUrl",
            "pageId",
            "cond",
            "condFlag",
            "dynamicFlag",
            "dynamicFlagFlag",
            "fleetId",
            "fleetIdFlag",
            "alert",
            "url",
            "dispCannedMsg",
            "dispMemo",
            "action",
            "preMessage",
            "postMessage",
            "startTime",
            "endTime",
            "abortTime",
            "specialRegion"
    };

    public AddressHistoryDao(Context context) {
        super(context);
    }
    public static void createTable(SQLiteDatabase db) {
        // "if not exists" makes a call on an existing table do nothing. Text columns default to
        // '', flag columns to 1 (read back as true), and abortTime to 60. latitude and longitude
        // have no default and stay NULL when an insert leaves them out. id is the only key, so two
        // rows may share the same full address.
        db.execSQL("create table if not exists HistoryLocation(" +
                "id INTEGER primary key autoincrement," +
                "address TEXT default ''," +
                "full TEXT default ''," +
                "name TEXT default ''," +
                "postalCode TEXT default ''," +
                "country TEXT default ''," +
                "district TEXT default ''," +
                "street TEXT default ''," +
                "number TEXT default ''," +
                "latitude REAL," +
                "longitude REAL," +
                "navi TEXT default ''," +
                "visible INTEGER default 1," +
                "desc TEXT default ''," +
                "precise TEXT default ''," +
                "driverMsg TEXT default ''," +
                "userMsg TEXT default ''," +
                "guideUrl TEXT default ''," +
                "pageId TEXT default ''," +
                "cond TEXT default ''," +
                "condFlag INTEGER default 1," +
                "dynamicFlag TEXT default ''," +
                "dynamicFlagFlag INTEGER default 1," +
                "fleetId TEXT default ''," +
                "fleetIdFlag INTEGER default 1," +
                "alert TEXT default ''," +
                "url TEXT default ''," +
                "dispCannedMsg TEXT default ''," +
                "dispMemo TEXT default ''," +
                "action TEXT default ''," +
                "preMessage TEXT default ''," +
                "postMessage TEXT default ''," +
                "startTime TEXT default ''," +
                "endTime TEXT default '',"  +
                "abortTime INTEGER default 60," +
                "specialRegion INTEGER default 1" +
                ");");
    }

    /**
     * Each step runs for every older version from 31 on. Because createTable already builds the
     * full current schema, a database below 31 gets the table and skips the ALTER steps.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 31) {
            createTable(db);
            return;
        }
        // Example: oldVersion 32 skips this step and runs the 33 and 34 steps, while oldVersion 33
        // runs only the 34 step.
        if (oldVersion < 32) {
            // Added without a default, so rows that existed before this step hold NULL in pageId,
            // which loadAll's getString returns as null.
            db.execSQL("ALTER TABLE HistoryLocation ADD COLUMN pageId TEXT;");
        }
        if (oldVersion < 33) {
            // action also has no default, unlike the five columns after it. abortTime's default of
            // 60 matches createTable.
            db.execSQL("ALTER TABLE HistoryLocation ADD COLUMN action TEXT;");
            db.execSQL("ALTER TABLE HistoryLocation ADD COLUMN preMessage TEXT default '';");
            db.execSQL("ALTER TABLE HistoryLocation ADD COLUMN postMessage TEXT default '';");
            db.execSQL("ALTER TABLE HistoryLocation ADD COLUMN startTime TEXT default '';");
            db.execSQL("ALTER TABLE HistoryLocation ADD COLUMN endTime TEXT default '';");
            db.execSQL("ALTER TABLE HistoryLocation ADD COLUMN abortTime INTEGER default 60;");
        }
        if (oldVersion < 34) {
            // Existing rows receive 1 here, so loadAll reads them as special-region addresses.
            db.execSQL("ALTER TABLE HistoryLocation ADD COLUMN specialRegion INTEGER default 1;");
        }
    }
    /**
     * Returns true only when at least one row was deleted. An already empty table gives false, the
     * same as a thrown exception, which is not logged here.
     */
    public boolean clearAll() {
        boolean successful = false;
        try {
            if (database.delete("HistoryLocation", null, null) > 0) {
                successful = true;
            }
        } catch (Exception e) {
            successful = false;
        }
        return successful;
    }
    /**
     * delete returns the number of rows removed, so the >= 0 test gives true even when no row
     * matched. An exception from delete is not caught and reaches the caller.
     */
    public boolean deleteByFullAddress(String fullAddress) {
        return database.delete("HistoryLocation", "full=?", new String[]{fullAddress}) >= 0;
    }

    /**
     * Builds each row into an Address paired with its dispCannedMsg and dispMemo, reading values
     * by position in columnNames rather than by name. The query has no ORDER BY, so rows come in
     * whatever order SQLite returns. A row whose conversion throws is logged and skipped, so the
     * list can be shorter than the row count. A failing query is logged and yields an empty list.
     */
    public ArrayList<Pair2<Address, String, String>> loadAll() {
        Cursor cursor = null;
        try {
            cursor = database.query("HistoryLocation", columnNames, null, null, null,
                    null, null);
            // The row count is only a capacity hint; the list starts empty.
            ArrayList<Pair2<Address, String, String>> list = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    try {
                        String addressText = cursor.getString(/*"address"*/1);
                        String fullAddress = cursor.getString(/*"full"*/2);
                        String name = cursor.getString(/*"name"*/3);
                        String postalCode = cursor.getString(/*"postalCode"*/4);
                        String country = cursor.getString(/*"country"*/5);
                        String district = cursor.getString(/*"district"*/6);
                        String street = cursor.getString(/*"street"*/7);
                        String number = cursor.getString(/*"number"*/8);
                        double lat = cursor.getDouble(/*"latitude"*/9);
                        double lng = cursor.getDouble(/*"longitude"*/10);
                        LatLng latLng = new LatLng(lat, lng);
                        String navi = cursor.getString(/*"navi"*/11);
                        boolean visible = cursor.getInt(/*"visible"*/12) == 1;
                        String desc = cursor.getString(/*"desc"*/13);
                        String precise = cursor.getString(/*"precise"*/14);
                        //Guide
                        String driverMsg = cursor.getString(/*driverMsg*/15);
                        String userMsg = cursor.getString(/*userMsg*/16);
                        String guideUrl = cursor.getString(/*guideUrl*/17);
                        // A Guide is built for every row; one saved without a Guide gets the ''
                        // defaults in all three fields.
                        Address.Guide guide = new Address.Guide(driverMsg, userMsg, guideUrl);
                        //Dph
                        String cond = cursor.getString(/*"cond"*/19);
                        boolean condFlag = cursor.getInt(/*"condFlag"*/20) == 1;
                        String dynamicFlag = cursor.getString(/*"dynamicFlag"*/21);
                        boolean dynamicFlagFlag = cursor.getInt(/*"dynamicFlagFlag"*/22) == 1;
                        String fleetId = cursor.getString(/*"fleetId"*/23);
                        boolean fleetIdFlag = cursor.getInt(/*"fleetIdFlag"*/24) == 1;
                        String alert = cursor.getString(/*"alert"*/25);
                        String url = cursor.getString(/*"url"*/26);
                        Address.Dph dph = new Address.Dph(cond, condFlag, dynamicFlag, dynamicFlagFlag, fleetId, fleetIdFlag, alert, url);
                        //pageId
                        String pageId = cursor.getString(/*"pageId"*/18);
                        //Danger
                        String action = cursor.getString(/*"action"*/29);
                        String preMessage = cursor.getString(/*"preMessage"*/30);
                        String postMessage = cursor.getString(/*"postMessage"*/31);
                        String startTime = cursor.getString(/*"startTime"*/32);
                        String endTime = cursor.getString(/*"endTime"*/33);
                        int abortTime = cursor.getInt(/*"abortTime"*/34);
                        Address.Danger danger = new Address.Danger(action, preMessage, postMessage, startTime, endTime, abortTime);
                        //SpecialRegion
                        int specialRegion = cursor.getInt(35);
                        Address address = new Address(addressText, fullAddress, name, postalCode, country, district, street, number, latLng, navi, visible, desc, precise, guide, dph, pageId, danger, specialRegion == 1);
                        String dispCannedMsg = cursor.getString(/*"dispCannedMsg"*/27);
                        String dispMemo = cursor.getString(/*"dispMemo"*/28);
                        // The two display strings are kept beside the Address, not inside it, in
                        // the order canned message, then memo.
                        list.add(new Pair2(address, dispCannedMsg, dispMemo));
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                } while (cursor.moveToNext());
            }
            return list;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            // The finally block closes the cursor on every path, including the early return of the
            // list.
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Always inserts a new row. With no unique key on full, saving an address that is already
     * stored adds a second row, and existsByFullAddress is the check available for that. insert
     * reports failure as a negative row id, which becomes false. Any exception from putMetadata,
     * such as a null getLatLng(), also becomes false.
     */
    public boolean save(Address address, String dispCannedMsg, String dispMemo) {
        boolean successful = true;
        try {
            ContentValues values = new ContentValues();
            putMetadata(values, address, dispCannedMsg, dispMemo);
            long rowId = database.insert("HistoryLocation", null, values);
            if (rowId < 0) successful = false;
        } catch (Exception ex) {
            successful = false;
            ErrorLogger.log(ex);
        }
        return successful;
    }
    /**
     * True as soon as one row matches full. A query error is logged and gives false, the same
     * answer as no match.
     */
    public boolean existsByFullAddress(String fullAddress) {
        Cursor cursor = null;
        try {
            cursor = database.query("HistoryLocation", columnNames, "full=?",
                    new String[]{fullAddress}, null, null, null);
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Rewrites the location detail, visibility, Guide and Dph columns of every row with this full
     * address. address, name, coordinates, pageId, the display strings, the Danger columns and
     * specialRegion keep their stored values. update returns the count of changed rows, so zero
     * matches still give true. getDph() must be non-null; otherwise the NullPointerException is
     * caught and logged, and false is returned.
     */
    public boolean update(Address address) {
        boolean successful = true;
        try {
            ContentValues values = new ContentValues();
            values.put("postalCode", address.getPostalCode());
            values.put("country", address.getCountry());
            values.put("district", address.getDistrict());
            values.put("street", address.getStreet());
            values.put("number", address.getNumber());
            values.put("navi", address.getNavi());
            values.put("visible", address.isVisible() ? 1 : 0);
            values.put("desc", address.getDesc());
            values.put("precise", address.getPrecise());
            // A null Guide leaves the three guide columns as they are.
            if (address.getGuide() != null) {
                values.put("driverMsg", address.getGuide().getDriverMsg());
                values.put("userMsg", address.getGuide().getUserMsg());
                values.put("guideUrl", address.getGuide().getGuideUrl());
            }
            values.put("cond", address.getDph().getCond());
            values.put("condFlag", address.getDph().getCondFlag() ? 1 : 0);
            values.put("dynamicFlag", address.getDph().getDynamicFlag());
            values.put("dynamicFlagFlag", address.getDph().getDynamicFlagFlag() ? 1 : 0);
            values.put("fleetId", address.getDph().getFleetId());
            values.put("fleetIdFlag", address.getDph().isFleetIdFlag() ? 1 : 0);
            values.put("alert", address.getDph().getAlert());
            values.put("url", address.getDph().getUrl());
            int rowCount = database.update("HistoryLocation", values, "full=?", new String[]{address.getFullAddress()});
            if (rowCount < 0) successful = false;
        } catch (Exception ex) {
            successful = false;
            ErrorLogger.log(ex);
        }
        return successful;
    }

    /**
     * Fills values for an insert, and any column left out takes its table default. dispCannedMsg,
     * dispMemo and pageId are written only inside the Dph block. An Address without Dph therefore
     * stores '' for all three, whatever the arguments hold.
     */
    private void putMetadata(ContentValues values, Address address, String dispCannedMsg, String dispMemo) {
        values.put("address", address.getAddressText());
        values.put("full", address.getFullAddress());
        values.put("name", address.getName());
        values.put("postalCode", address.getPostalCode());
        values.put("country", address.getCountry());
        values.put("district", address.getDistrict());
        values.put("street", address.getStreet());
        values.put("number", address.getNumber());
        // getLatLng() must be non-null; a null throws before the insert, and save returns false.
        values.put("latitude", address.getLatLng().latitude);
        values.put("longitude", address.getLatLng().longitude);
        values.put("navi", address.getNavi());
        values.put("visible", address.isVisible() ? 1 : 0);
        values.put("desc", address.getDesc());
        values.put("precise", address.getPrecise());
        if (address.getGuide() != null) {
            values.put("driverMsg", address.getGuide().getDriverMsg());
            values.put("userMsg", address.getGuide().getUserMsg());
            values.put("guideUrl", address.getGuide().getGuideUrl());
        }
        if (address.getDph() != null) {
            values.put("cond", address.getDph().getCond());
            values.put("condFlag", address.getDph().getCondFlag() ? 1 : 0);
            values.put("dynamicFlag", address.getDph().getDynamicFlag());
            values.put("dynamicFlagFlag", address.getDph().getDynamicFlagFlag() ? 1 : 0);
            values.put("fleetId", address.getDph().getFleetId());
            values.put("fleetIdFlag", address.getDph().isFleetIdFlag() ? 1 : 0);
            values.put("alert", address.getDph().getAlert());
            values.put("url", address.getDph().getUrl());
            values.put("dispCannedMsg", dispCannedMsg);
            values.put("dispMemo", dispMemo);
            values.put("pageId", address.getPageId());
        }
        if (address.getDanger() != null) {
            values.put("action", address.getDanger().getAction());
            values.put("preMessage", address.getDanger().getPreMessage());
            values.put("postMessage", address.getDanger().getPostMessage());
            values.put("startTime", address.getDanger().getStartTime());
            values.put("endTime", address.getDanger().getEndTime());
            values.put("abortTime", address.getDanger().getAbortTime());
        }
        // A Boolean in ContentValues is bound as 1 or 0, which matches loadAll's == 1 test.
        values.put("specialRegion", address.isSpecialRegion());
    }
}
