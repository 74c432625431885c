/*
 * Keeps the app's local SQLite database Pay.db and the reads and writes the app makes against it.
 * The nested helper builds every table on a fresh install and migrates older databases version by
 * version up to 28. A caller constructs the store with a Context, calls open() to get the writable
 * database into the shared db field, runs the card, page, prompt and push-message methods, and
 * then calls close(). Card lookups share one sixteen-column projection that is read back by fixed
 * index into PayCardBean. Several list methods turn a list of pay-type strings into OR terms of
 * the WHERE clause. Most methods catch their own exceptions, and the ones that return a value
 * report failure as null, false or an empty list.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obtetec.GetTaxi.bean.OnCarPromptBean;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PushRecBean;
import com.obtetec.GetTaxi.ws.GetPromptOnCar;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An instance is not bound to one connection: each open() builds a fresh helper and database pair
 * and stores them in dbHelper and db, and close() acts on whatever pair is stored at that moment.
 */
public class PayCardStore {
    /**
     * Null until open() returns. Every query method uses this field except insertPage and
     * markGooglePayCards, which take a database argument, so calling the others before open()
     * throws inside their try blocks and they return their failure value.
     */
    public SQLiteDatabase db;
    /**
     * Replaced on every open(); close() closes only the helper currently held here.
     */
    public PayDbHelper dbHelper;

    /**
     * Handed to each new PayDbHelper; the helper keeps its own copy and uses it in onUpgrade to
     * reach SharedPreferences.
     */
    public Context context;

    /**
     * Static, so the getWritableDatabase call in open() is serialized across all PayCardStore
     * instances and not only within one; two stores therefore cannot run onCreate or onUpgrade on
     * Pay.db at the same time through open().
     */
    public static final Object lock = new Object();

    /**
     * Stores the context only; no database work happens until open() is called.
     */
    public PayCardStore(Context context) {
        this.context = context;
    }

    /**
     * An inner rather than static class, so the upgrade code can call the store's insertPage,
     * markGooglePayCards and deletePageByTarget and assign the store's prefs field.
     */
    public class PayDbHelper extends SQLiteOpenHelper {
        public Context context;

        public PayDbHelper(Context context) {
            // Version 28 is the target schema. Android calls onCreate when Pay.db does not exist,
            // and onUpgrade with the stored version when that version is lower. Raising this
            // number therefore needs a matching oldVersion block in onUpgrade and the same columns
            // in onCreate.
            super(context, "Pay.db", null, 28);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // Card rows for every card method in the store. _id is the autoincrement key used by
            // getCardById, updateCard and deleteCard. The integer flags Is3dChecked and IsEnabled,
            // together with FilterMode, decide which rows the lookups and lists return.
            database.execSQL("create table if not exists CreditCard(_id integer primary key autoincrement," +
                    "CardType TEXT," +
                    "CardNum TEXT," +
                    "CardLimitDate TEXT," +
                    "CardAuthNum TEXT," +
                    "EncodeNum TEXT," +
                    "CardMemo TEXT," +
                    "BankName TEXT," +
                    "Bonus Integer," +
                    "Sorting Integer," +
                    "CardPass TEXT," +
                        "Is3dChecked Integer," +
                        "CardKey TEXT," +
                        "CardToken TEXT," +
                        "IsEnabled Integer," +
                        "FilterMode Integer DEFAULT 0);");

            // BasicRec, CouponRec and Payway each carry the same HistoryRowID and HistoryWorkID
            // text pair; no method in this class reads or writes these three tables.
            database.execSQL("create table if not exists BasicRec ( " +
                    " _id integer primary key autoincrement ," +
                    "CarLicenseNum TEXT " +
                    "  ,TakeTaxiDate TEXT " +
                    "  ,CarGroup TEXT " +
                    "  ,CarNo TEXT " +
                    " ,Fare TEXT " +
                    " ,Memo TEXT " +
                    " ,FailedReason TEXT " +
                    " ,HistoryRowID TEXT" +
                    ",HistoryWorkID TEXT" +
                        ",Business TEXT" +
                        ",PayMethod TEXT" +
                        ",PayMethodUI INTEGER" +
                        ",CouponAllow INTEGER" +
                    ",PayStatus INTEGER" +
                        ",Phone TEXT" +
                    " );");

            database.execSQL("create table if not exists CouponRec ( " +
                    " _id integer primary key autoincrement ," +
                    "Coupon TEXT " +
                    "  ,Amt TEXT " +
                    "  ,Edate TEXT " +
                    "  ,IsUsed TEXT " +
                    "  ,UsedDate TEXT " +
                    "  ,MobilePhone TEXT" +
                    ",HistoryRowID TEXT" +
                    ",HistoryWorkID TEXT" +
                    " );");
            database.execSQL("create table if not exists Payway ( " +
                    " _id integer primary key autoincrement ," +
                    "HistoryRowID TEXT" +
                    ",HistoryWorkID TEXT" +
                    ",PayMethod TEXT" +
                    " );");
            // _When and _Reservewhen are declared LONG, a type name that gives numeric affinity in
            // SQLite; no method here touches this table.
            database.execSQL("create table if not exists WorkState ( " +
                    " _id integer primary key autoincrement ," +
                    "WorkID TEXT" +
                    ",DispatchState TEXT" +
                    ",HurryState TEXT" +
                    ",PayState TEXT" +
                    ",_When LONG " +
                    ",CommentState TEXT " +
                    ",IsReserve TEXT " +
                    ",_Reservewhen LONG " +
                    " );");
            // MainPage has no primary key or unique column, so the schema does not stop two rows
            // from sharing an Id. PaymentOnly, PaymentType, Encrypt, StoreId and WebMode are the
            // columns that upgrade versions 17 and 18 add to older databases.
            database.execSQL("create table if not exists MainPage ( " +
                    " Id TEXT " +
                    ",Type TEXT" +
                    ",Img TEXT" +
                    ",link TEXT" +
                    ",Alink TEXT" +
                    ",Astore TEXT" +
                    ",OpenWindows TEXT" +

                    ",PaymentOnly TEXT" +
                    ",PaymentType TEXT" +
                    ",Encrypt TEXT" +
                    ",StoreId TEXT" +
                    ",Phone TEXT " +
                    ",Gps TEXT " +
                    ",WebMode TEXT " +
                    " );");
            // Navigation entries. Target names a destination and Page1 to Page4 hold the screens
            // on the way to it. In the seeded rows the last filled slot equals Target. insertPage
            // writes rows here and deletePageByTarget removes them by Target.
            database.execSQL("create table if not exists PageMgr ( " +
                    " _id integer primary key autoincrement ," +
                    "Target TEXT " +
                    " ,Page1 TEXT " +
                    " ,Page2 TEXT " +
                    " ,Page3 TEXT " +
                    " ,Page4 TEXT " +
                    " ,Desc TEXT " +
                    "  " +
                    " );");
            database.execSQL("create table if not exists CreditCardRec ( " +
                    " _id integer primary key autoincrement ," +
                    "HistoryRowID TEXT " +
                    " ,HistoryWorkID TEXT " +
                    " ,TradeDate TEXT " +
                    " ,CarNo TEXT " +
                    " ,CarLicenseNum TEXT " +
                    " ,TradeState TEXT " +
                    " ,Amt TEXT " +
                    " ,CardNum TEXT " +
                    " " +
                    " );");
            // Signing
            database.execSQL("create table if not exists SigningRec ( " +
                    " _id integer primary key autoincrement ," +
                    "_Date TEXT " +
                    "  ,Carno TEXT " +
                    "  ,Fare TEXT " +
                    "  ,CorpId TEXT " +
                    "  ,CorpName TEXT " +
                    "  ,DepId TEXT" +
                    ",Memo TEXT" +
                    ",SigningNo TEXT" +
                    ",Boarding TEXT" +
                    ",Getoff TEXT" +
                    ",HistoryRowID TEXT" +
                    ",HistoryWorkID TEXT" +
                    " );");
            // OnCarPrompt
            database.execSQL("create table if not exists OnCarPrompt ( " +
                    " _id integer primary key autoincrement ," +
                    "paymethod TEXT " +
                    " ,title TEXT " +
                    " ,key1 TEXT " +
                    " ,key2 TEXT " +
                    " ,key1val TEXT " +
                    " ,key2val TEXT " +
                    " ,msgremind TEXT " +
                    " ,epay TEXT " +
                    " " +
                    " );");
            database.execSQL("create table if not exists MsgRec ( " +
                    " _id integer primary key autoincrement ," +
                    "msgId TEXT" +
                    " ,_When LONG " +
                    " );");
            // Img is a BLOB here, while MainPage keeps Img as TEXT; like MainPage, this table has
            // no key column.
            database.execSQL("create table if not exists SlidingPage ( " +
                    " Id TEXT " +
                    ",Type TEXT" +
                    ",Img BLOB" +
                    ",link TEXT" +
                    ",Alink TEXT" +
                    ",Astore TEXT" +
                    ",OpenWindows TEXT" +
                    ",Phone TEXT " +
                    ",Gps TEXT " +
                    ",DynamicName TEXT " +
                    " );");

            database.execSQL("create table if not exists SubSlidingPage ( " +
                    " _id integer primary key autoincrement ," +
                    "BenifitOrManual INTEGER DEFAULT 0" +
                    ",Type TEXT" +
                    ",Title TEXT" +
                    ",Link TEXT" +
                    ",PageId TEXT" +
                    ",OpenWindows TEXT" +
                    " );");

            // Status 0 means unread and 1 means read. insertPushRec writes 0, markPushRead sets 1,
            // hasUnreadPush looks for rows still at 0, and listPushRecs turns 1 into true.
            // NotifyId has no unique constraint, so one id can sit in several rows, and the update
            // and delete by NotifyId affect all of them.
            database.execSQL("create table if not exists PUSHRec ( " +
                    " _id integer primary key autoincrement ," +
                    "NotifyId TEXT" +
                    ",Title TEXT" +
                    ",Msg TEXT" +
                    ",K1Name TEXT" +
                    ",K1URL TEXT" +
                    ",K2Name TEXT" +
                    ",K2URL TEXT" +
                    ",K3Name TEXT" +
                    ",K3URL TEXT" +
                    ",Date TEXT" +
                    ",Status INTEGER default 0" +
                    ",PageId TEXT" +
                    ",Para TEXT" +
                    ",Amt TEXT" +
                    ",saveTime TEXT default 168" +
                    " );");

            database.execSQL("create table if not exists Dispmsg ( " +
                    " _id integer primary key autoincrement ," +
                    "WorkId TEXT " +
                    ",CannedId TEXT " +
                    ",CannedName TEXT " +
                    ",CannedUse TEXT " +
                    " );");

            // WorkId is NOT NULL and UNIQUE, so inserting a second row with the same WorkId fails
            // with a constraint error. The CURRENT_TIMESTAMP default stores SQLite's UTC text
            // form, even though the column is declared INTEGER.
            database.execSQL("create table if not exists WorkList"+
                    "( _id integer primary key autoincrement," +
                    "WorkId TEXT not null unique," +
                    "CreateTime INTEGER default CURRENT_TIMESTAMP," +
                    "ProcessState INTEGER default 0," +
                    "DispatchState TEXT default ''," +
                    "PayState TEXT default ''," +
                    "CarInfo TEXT default ''," +
                    "Detail TEXT default ''" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                // Dropping and recreating WorkState discards every row it held.
                db.execSQL(" drop table if exists WorkState");
                db.execSQL("create table if not exists WorkState ( " +
                        " _id integer primary key autoincrement ," +
                        "WorkID TEXT" +
                        ",DispatchState TEXT" +
                        ",HurryState TEXT" +
                        ",PayState TEXT" +
                        ",_When LONG " +
                        ",CommentState TEXT " +
                        ",IsReserve TEXT " +
                        ",_Reservewhen LONG " +
                        " );");
            }
            if (oldVersion < 3) {
                // Drops six tables and their rows, then recreates them with the current column
                // lists, together with CreditCard and CreditCardRec. CreditCard is never dropped,
                // so saved cards survive, and its create statement has an effect only when the
                // table is missing.
                db.execSQL(" drop table if exists BasicRec");
                db.execSQL(" drop table if exists CouponRec");
                db.execSQL(" drop table if exists Payway");
                db.execSQL(" drop table if exists WorkState");
                db.execSQL(" drop table if exists MainPage");
                db.execSQL(" drop table if exists PageMgr");


                // A CreditCard table created here already has every later column, so on such a
                // database the ALTER TABLE blocks below hit duplicate columns and their catch
                // blocks absorb the error.
                db.execSQL("create table if not exists CreditCard(_id integer primary key autoincrement," +
                        "CardType TEXT," +
                        "CardNum TEXT," +
                        "CardLimitDate TEXT," +
                        "CardAuthNum TEXT," +
                        "EncodeNum TEXT," +
                        "CardMemo TEXT," +
                        "BankName TEXT," +
                        "Bonus Integer," +
                        "Sorting Integer," +
                        "CardPass TEXT," +
                        "Is3dChecked Integer," +
                        "CardKey TEXT," +
                        "CardToken TEXT," +
                        "IsEnabled Integer," +
                        "FilterMode Integer DEFAULT 0);");

                db.execSQL("create table if not exists BasicRec ( " +
                        " _id integer primary key autoincrement ," +
                        "CarLicenseNum TEXT " +
                        "  ,TakeTaxiDate TEXT " +
                        "  ,CarGroup TEXT " +
                        "  ,CarNo TEXT " +
                        " ,Fare TEXT " +
                        " ,Memo TEXT " +
                        " ,FailedReason TEXT " +
                        " ,HistoryRowID TEXT" +
                        ",HistoryWorkID TEXT" +
                        ",Business TEXT" +
                        ",PayMethod TEXT" +
                        ",PayMethodUI INTEGER" +
                        ",CouponAllow INTEGER" +
                        ",PayStatus INTEGER" +
                        ",Phone TEXT" +
                        " );");

                db.execSQL("create table if not exists CouponRec ( " +
                        " _id integer primary key autoincrement ," +
                        "Coupon TEXT " +
                        "  ,Amt TEXT " +
                        "  ,Edate TEXT " +
                        "  ,IsUsed TEXT " +
                        "  ,UsedDate TEXT " +
                        "  ,MobilePhone TEXT" +
                        ",HistoryRowID TEXT" +
                        ",HistoryWorkID TEXT" +
                        " );");
                db.execSQL("create table if not exists Payway ( " +
                        " _id integer primary key autoincrement ," +
                        "HistoryRowID TEXT" +
                        ",HistoryWorkID TEXT" +
                        ",PayMethod TEXT" +
                        " );");
                db.execSQL("create table if not exists WorkState ( " +
                        " _id integer primary key autoincrement ," +
                        "WorkID TEXT" +
                        ",DispatchState TEXT" +
                        ",HurryState TEXT" +
                        ",PayState TEXT" +
                        ",_When LONG " +
                        ",CommentState TEXT " +
                        ",IsReserve TEXT " +
                        ",_Reservewhen LONG " +
                        " );");
                db.execSQL("create table if not exists MainPage ( " +
                        " Id TEXT " +
                        ",Type TEXT" +
                        ",Img TEXT" +
                        ",link TEXT" +
                        ",Alink TEXT" +
                        ",Astore TEXT" +
                        ",OpenWindows TEXT" +

                        ",PaymentOnly TEXT" +
                        ",PaymentType TEXT" +
                        ",Encrypt TEXT" +
                        ",StoreId TEXT" +
                        ",Phone TEXT " +
                        ",Gps TEXT " +
                        ",WebMode TEXT " +
                        " );");
                db.execSQL("create table if not exists PageMgr ( " +
                        " _id integer primary key autoincrement ," +
                        "Target TEXT " +
                        " ,Page1 TEXT " +
                        " ,Page2 TEXT " +
                        " ,Page3 TEXT " +
                        " ,Page4 TEXT " +
                        " ,Desc TEXT " +
                        "  " +
                        " );");
                db.execSQL("create table if not exists CreditCardRec ( " +
                        " _id integer primary key autoincrement ," +
                        "HistoryRowID TEXT " +
                        " ,HistoryWorkID TEXT " +
                        " ,TradeDate TEXT " +
                        " ,CarNo TEXT " +
                        " ,CarLicenseNum TEXT " +
                        " ,TradeState TEXT " +
                        " ,Amt TEXT " +
                        " ,CardNum TEXT " +
                        " " +
                        " );");

            }
            if (oldVersion < 4) {
                try {
                    // ALTER TABLE ADD COLUMN throws if the column already exists, for example when
                    // CreditCard was just created with CardMemo in the block above; the catch
                    // turns that into a no-op.
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN CardMemo TEXT;");
                } catch (SQLException e) {
                    // just ignore.
                }
            }
            if (oldVersion < 5) {
                try {
                    // Empties PageMgr by recreating it, then seeds it with navigation entries. The
                    // whole block shares one try, so a failed drop or create skips every insert
                    // after it. insertPage catches its own errors, so one failed insert does not
                    // stop the others.
                    db.execSQL(" drop table if exists PageMgr");
                    db.execSQL("create table if not exists PageMgr ( " +
                            " _id integer primary key autoincrement ," +
                            "Target TEXT " +
                            " ,Page1 TEXT " +
                            " ,Page2 TEXT " +
                            " ,Page3 TEXT " +
                            " ,Page4 TEXT " +
                            " ,Desc TEXT " +
                            "  " +
                            " );");
                    // Slots whose setter is not called stay at PageEntry's own default when
                    // insertPage writes the row.
                    PageEntry page2 = new PageEntry();
                    page2.setTarget("PayCardMgrDetail");
                    page2.setPage1("OthersMenu");
                    page2.setPage2("PayCardMgr");
                    page2.setPage3("PayCardMgrQuery");
                    page2.setPage4("PayCardMgrDetail");
                    page2.setDesc("新增信用卡");
                    // insertPage gets the upgrade's database handle because the store's db field
                    // is assigned only after getWritableDatabase returns, and that call is still
                    // running this upgrade.
                    insertPage(db,page2);
                    // 啟用
                    PageEntry page3 = new PageEntry();
                    page3.setTarget("PayCouponMgrEnable");
                    page3.setPage1("OthersMenu");
                    page3.setPage2("PayCouponMgr");
                    page3.setPage3("PayCouponMgrEnable");
                    page3.setDesc("啟用酬賓券");
                    insertPage(db,page3);
                    // mainactivity
                    PageEntry page4 = new PageEntry();
                    page4.setTarget("Activity_Home");
                    page4.setPage1("OthersMenu");
                    page4.setPage2("Activity_Home");
                    page4.setDesc("里程紅利");
                    insertPage(db,page4);
                    // Commercial
                    PageEntry page5 = new PageEntry();
                    page5.setTarget("CommercialMainPage");
                    page5.setPage1("OthersMenu");
                    page5.setPage2("CommercialMainPage");
                    page5.setDesc("好康專區");
                    insertPage(db,page5);
                    // Signing
                    PageEntry page6 = new PageEntry();
                    page6.setTarget("PaySigningMgrQuery");
                    page6.setPage1("OthersMenu");
                    page6.setPage2("PaySigningMgr");
                    page6.setPage3("PaySigningMgrQuery");
                    page6.setDesc("查詢可用簽單");
                    insertPage(db,page6);
                    // HomeDelivery
                    PageEntry page7 = new PageEntry();
                    page7.setTarget("HomeDelivery");
                    page7.setPage1("OthersMenu");
                    page7.setPage2("HomeDelivery");
                    page7.setDesc("我餓了外送");
                    insertPage(db,page7);
                    // setting
                    PageEntry page8 = new PageEntry();
                    page8.setTarget("EditProfile");
                    page8.setPage2("OthersMenu");
                    page8.setPage1("MemberSetting");
                    page8.setPage2("SettingMenu");
                    page8.setPage3("EditProfile");
                    page8.setDesc("修改會員資料");
                    insertPage(db,page8);
                    // share
                    PageEntry page9 = new PageEntry();
                    page9.setTarget("ShareWithFriend");
                    page9.setPage1("OthersMenu");
                    page9.setPage2("ShareWithFriend");
                    page9.setDesc("分享");
                    insertPage(db,page9);
                    // 派車確認頁面
                    PageEntry page10 = new PageEntry();
                    page10.setTarget("DispatchConfirm");
                    page10.setPage1("GmapMain");
                    page10.setPage2("DispatchConfirm");
                    page10.setDesc("叫車");
                    insertPage(db,page10);
                    // Mcard
                    PageEntry page11 = new PageEntry();
                    page11.setTarget("PayMCard");
                    page11.setPage1("OthersMenu");
                    page11.setPage2("PayCardMgr");
                    page11.setPage3("PayMCard");
                    page11.setDesc("使用178支付");
                    insertPage(db,page11);
                } catch (SQLException e) {
                    e.fillInStackTrace();
                }
            }
            if (oldVersion < 6) {
                try {
                    // SigningRec, the CardPass column and OnCarPrompt share one try block.
                    db.execSQL("create table if not exists SigningRec ( " +
                            " _id integer primary key autoincrement ," +
                            "_Date TEXT " +
                            "  ,Carno TEXT " +
                            "  ,Fare TEXT " +
                            "  ,CorpId TEXT " +
                            "  ,CorpName TEXT " +
                            "  ,DepId TEXT" +
                            ",Memo TEXT" +
                            ",SigningNo TEXT" +
                            ",Boarding TEXT" +
                            ",Getoff TEXT" +
                            ",HistoryRowID TEXT" +
                            ",HistoryWorkID TEXT" +
                            " );");
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN CardPass TEXT;");
                    // OnCarPrompt
                    db.execSQL("create table if not exists OnCarPrompt ( " +
                            " _id integer primary key autoincrement ," +
                            "paymethod TEXT " +
                            " ,title TEXT " +
                            " ,key1 TEXT " +
                            " ,key2 TEXT " +
                            " ,key1val TEXT " +
                            " ,key2val TEXT " +
                            " ,msgremind TEXT " +
                            " ,epay TEXT " +
                            " " +
                            " );");
                } catch (SQLException e) {
                    // just ignore.
                }
            }
            if (oldVersion < 7) {
                try {
                    db.execSQL("create table if not exists MsgRec ( " +
                            " _id integer primary key autoincrement ," +
                            "msgId TEXT" +
                            " ,_When LONG " +
                            " );");
                } catch (SQLException e) {
                    // just ignore.
                }
            }
            if (oldVersion < 8) {
                try {
                    // Creates SlidingPage and seeds further navigation entries for card, coupon
                    // and signing management.
                    db.execSQL("create table if not exists SlidingPage ( " +
                            " Id TEXT " +
                            ",Type TEXT" +
                            ",Img BLOB" +
                            ",link TEXT" +
                            ",Alink TEXT" +
                            ",Astore TEXT" +
                            ",OpenWindows TEXT" +
                            ",Phone TEXT " +
                            ",Gps TEXT " +
                            ",DynamicName TEXT " +
                            " );");
                    // pay card mgr
                    PageEntry page2 = new PageEntry();
                    page2.setTarget("PayCardMgr");
                    page2.setPage1("OthersMenu");
                    page2.setPage2("PayCardMgr");
                    page2.setDesc("178支付與信用卡管理");
                    insertPage(db,page2);
                    // pay coupon mgr
                    PageEntry page3 = new PageEntry();
                    page3.setTarget("PayCouponMgr");
                    page3.setPage1("OthersMenu");
                    page3.setPage2("PayCouponMgr");
                    page3.setDesc("酬賓券管理");
                    insertPage(db,page3);
                    // pay sign
                    PageEntry page4 = new PageEntry();
                    page4.setTarget("PaySigningMgr");
                    page4.setPage1("OthersMenu");
                    page4.setPage2("PaySigningMgr");
                    page4.setDesc("178支付與電子簽單管理");
                    insertPage(db,page4);
                    // member
                    PageEntry page5 = new PageEntry();
                    page5.setTarget("SettingMenu");
                    page5.setPage2("OthersMenu");
                    page5.setPage1("SettingMenu");
                    page5.setDesc("會員專區");

                } catch (SQLException e) {
                    // do nothing
                }
            }
            if (oldVersion < 8){
                try {
                    PageEntry page5 = new PageEntry();
                    page5.setTarget("MemberSetting");
                    page5.setPage2("OthersMenu");
                    page5.setPage1("MemberSetting");
                    page5.setDesc("會員專區");
                    insertPage(db,page5);

                } catch (SQLException e) {
                    // do nothing
                }
            }
            if (oldVersion < 9){
                try {
                    deletePageByTarget("MemberSetting");
                    PageEntry page5 = new PageEntry();
                    page5.setTarget("MemberSetting");
                    page5.setPage1("OthersMenu");
                    page5.setPage2("MemberSetting");
                    page5.setDesc("會員專區");
                    insertPage(db,page5);

                } catch (SQLException e) {
                    // do nothing
                }
            }
            if (oldVersion < 11) {
                try {
                    deletePageByTarget("MemberSetting");
                    PageEntry page5 = new PageEntry();
                    page5.setTarget("MemberSetting");
                    page5.setPage1("OthersMenu");
                    page5.setPage2("MemberSetting");
                    page5.setDesc("會員專區");
                    insertPage(db, page5);

                } catch (SQLException e) {
                    // do nothing
                }
                try {
                    PageEntry page5 = new PageEntry();
                    page5.setTarget("PayCompoundMgr");
                    page5.setPage2("OthersMenu");
                    page5.setPage1("PayCompoundMgr");

                    page5.setDesc("信用卡簽單酬賓券管理");
                    insertPage(db, page5);

                } catch (SQLException e) {
                    // do nothing
                }
                try {
                    PageEntry page5 = new PageEntry();
                    page5.setTarget("PayCompoundMgr");
                    page5.setPage2("OthersMenu");
                    page5.setPage1("PayCompoundMgr");
                    page5.setDesc("信用卡簽單酬賓券管理");
                    insertPage(db, page5);

                } catch (SQLException e) {
                    // do nothing
                }

            }
            if (oldVersion < 12){
                try {
                    // Creates the push-message table and adds a PushDataD entry whose path runs
                    // from GmapMain through MemberSetting and PushDataList. The two parts have
                    // separate try blocks, so a failed create does not stop the insert.
                    db.execSQL("create table if not exists PUSHRec ( " +
                            " _id integer primary key autoincrement ," +
                            "NotifyId TEXT" +
                            ",Title TEXT" +
                            ",Msg TEXT" +
                            ",K1Name TEXT" +
                            ",K1URL TEXT" +
                            ",K2Name TEXT" +
                            ",K2URL TEXT" +
                            ",K3Name TEXT" +
                            ",K3URL TEXT" +
                            ",Date TEXT" +
                            ",Status INTEGER default 0" +
                            ",PageId TEXT" +
                            ",Para TEXT" +
                            ",Amt TEXT" +
                            ",saveTime TEXT default 168" +
                            " );");
                } catch (SQLException e) {
                    // do nothing
                }
                try {
                    PageEntry page5 = new PageEntry();
                    page5.setTarget("PushDataD");
                    page5.setPage1("GmapMain");
                    page5.setPage2("MemberSetting");
                    page5.setPage3("PushDataList");
                    page5.setPage4("PushDataD");
                    page5.setDesc("推播訊息查閱");
                    insertPage(db, page5);

                } catch (SQLException e) {
                    // do nothing
                }
            }
            if (oldVersion < 13){
                try {
                    db.execSQL("ALTER TABLE SigningRec ADD COLUMN Memo TEXT;");
                } catch (SQLException e) {
                    // do nothing
                }
            }
            if (oldVersion < 14) {
                try {
                    // The DEFAULT 0 clauses give rows that existed before this version a Bonus,
                    // Sorting and PayStatus of 0 instead of NULL. listCardsExcludingType orders by
                    // Sorting, so these older cards all tie at 0.
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN BankName TEXT;");
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN Bonus INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN Sorting INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE BasicRec ADD COLUMN PayStatus INTEGER DEFAULT 0;");
                } catch (SQLException e) {
                    // just ignore..
                }
            }
            if (oldVersion < 15) {
                try{
                    db.execSQL("create table if not exists SubSlidingPage ( " +
                            " _id integer primary key autoincrement ," +
                            "BenifitOrManual INTEGER DEFAULT 0" +
                            ",Type TEXT" +
                            ",Title TEXT" +
                            ",Link TEXT" +
                            ",PageId TEXT" +
                            ",OpenWindows TEXT" +
                            " );");
                } catch (SQLException e) {
                    // do nothing
                }
            }
            if (oldVersion < 16){
                try {
                    // From here on the catch blocks take any Exception, not only SQLException.
                    PageEntry page5 = new PageEntry();
                    page5.setTarget("PayCouponMgrEnable");
                    page5.setPage1("OthersMenu");
                    page5.setPage2("PayCompoundMgr");
                    page5.setPage3("PayCouponMgrEnable");
                    page5.setDesc("啟用酬賓券");
                    insertPage(db,page5);
                }
                catch (Exception e){

                }
            }
            if (oldVersion < 17){
                try {
                    PageEntry page6 = new PageEntry();
                    page6.setTarget("PayMpayPage");
                    page6.setPage1("OthersMenu");
                    page6.setPage2("PayMpayPage");
                    page6.setDesc("愛心捐款");
                    insertPage(db,page6);
                }
                catch (Exception e){

                }

                try {
                    // These payment columns match the ones that onCreate declares for MainPage.
                    db.execSQL("ALTER TABLE MainPage ADD COLUMN PaymentOnly TEXT;");
                    db.execSQL("ALTER TABLE MainPage ADD COLUMN PaymentType TEXT;");
                    db.execSQL("ALTER TABLE MainPage ADD COLUMN Encrypt TEXT;");
                    db.execSQL("ALTER TABLE MainPage ADD COLUMN StoreId TEXT;");
                }catch (Exception e){

                }
            }

            if (oldVersion < 18){
                try {
                    db.execSQL("ALTER TABLE MainPage ADD COLUMN WebMode TEXT;");
                }catch (Exception e){

                }
            }


            if ( oldVersion < 19 ) {
                try {
                    db.execSQL("create table if not exists Dispmsg ( " +
                            " _id integer primary key autoincrement ," +
                            "WorkId TEXT " +
                            ",CannedId TEXT " +
                            ",CannedName TEXT " +
                            ",CannedUse TEXT " +
                            " );");
                } catch (Exception e) {
                }
            }

            if ( oldVersion < 20 ) {
                try {
                    // Runs markGooglePayCards on the upgrade's handle, for the same reason
                    // insertPage receives it.
                    markGooglePayCards(db);
                } catch (Exception e) {
                }
            }

            if ( oldVersion < 21 ) {
                try {
                    // Is3dChecked defaults to 0 here, and every card lookup and list in this class
                    // requires Is3dChecked=1. Cards that existed before this version stay out of
                    // all of them until updateCard writes 1 for them.
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN Is3dChecked INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN CardToken TEXT;");
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN CardKey TEXT;");
                } catch(Exception e) {

                }
            }

            if ( oldVersion < 22 ) {
                try {
                    // Existing BasicRec rows receive the literal default given here as their Phone
                    // value.
                    db.execSQL("ALTER TABLE BasicRec ADD COLUMN Phone TEXT DEFAULT '10000';");
                } catch(Exception e) {

                }
            }

            if ( oldVersion < 23 ) {

                try {
                    db.execSQL("create table if not exists WorkList"+
                            "( _id integer primary key autoincrement," +
                            "WorkId TEXT not null unique," +
                            "CreateTime INTEGER default CURRENT_TIMESTAMP," +
                            "ProcessState INTEGER default 0," +
                            "DispatchState TEXT default ''," +
                            "PayState TEXT default ''," +
                            "CarInfo TEXT default ''," +
                            "Detail TEXT default ''" +
                            ");");
                } catch (Exception e) {
                }
            }

            if ( oldVersion < 24 ) {
                try {
                    // Existing push rows get Status 0, so hasUnreadPush counts them as unread
                    // until markPushRead marks them.
                    db.execSQL("ALTER TABLE PUSHRec ADD COLUMN Status INTEGER default 0;");
                } catch (Exception e) {

                }
            }

            if ( oldVersion < 25 ) {
                try {
                    // With IsEnabled at 0, cards that existed before this version are left out of
                    // listCardsExcludingType, listEnabledCards and listCardsByFilter until they
                    // are enabled.
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN IsEnabled INTEGER DEFAULT 0;");
                } catch (Exception e) {

                }
            }

            if ( oldVersion < 26 ) {
                try{
                    db.execSQL("ALTER TABLE PUSHRec ADD COLUMN PageId TEXT;");
                    db.execSQL("ALTER TABLE PUSHRec ADD COLUMN Para TEXT;");
                    db.execSQL("ALTER TABLE PUSHRec ADD COLUMN Amt TEXT;");
                }catch (Exception e){

                }
            }

            if ( oldVersion < 27 ) {
                try {
                    db.execSQL("ALTER TABLE CreditCard ADD COLUMN FilterMode TEXT DEFAULT 0;");
                } catch (Exception e){

                }
            }

            if ( oldVersion < 28 ) {
                try {
                    db.execSQL("ALTER TABLE PUSHRec ADD COLUMN saveTime TEXT;");
                } catch (Exception e) {

                }
            }

            // Runs after every upgrade, whatever the old version was, and blanks chgDateTime in
            // the UserData preferences. commit() writes synchronously, so the value is cleared
            // before getWritableDatabase returns to open(). The assignment also fills the store's
            // prefs field.
            prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            prefs.edit().putString("chgDateTime", "").commit();

        }
    }

    /**
     * Assigned only in onUpgrade, so it stays null on an instance whose open() did not trigger an
     * upgrade.
     */
    public SharedPreferences prefs;

    /**
     * Builds a new helper on each call and opens the database under the static lock; this is the
     * call in which Android runs onCreate or onUpgrade when they are needed. It returns this, so
     * construction and opening chain as new PayCardStore(context).open().
     */
    public synchronized PayCardStore open() {
        dbHelper = new PayDbHelper(context);
        synchronized ( PayCardStore.lock ) {
            db = dbHelper.getWritableDatabase();
        }
        return this;
    }

    public void close() {
        // Closes the helper made by the latest open(), which also closes the database it handed
        // out. db still points at the closed database, so later calls fail inside their try blocks
        // until open() runs again.
        dbHelper.close();
    }

    /**
     * A null where clause deletes every row in CreditCard, ThirdPay entries included.
     */
    public void deleteAllCards() {
        try {
            db.delete("CreditCard", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes cards whose CardType equals the argument; SQLite compares text case-sensitively with
     * =, so "thirdpay" does not remove "ThirdPay" rows.
     */
    public void deleteCardsByType(String cardType){
        try {
            db.delete("CreditCard", " CardType=?  ", new String[]{cardType});
        } catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * id is matched against the autoincrement _id, not against CardNum.
     */
    public void deleteCard(String id) {
        try {
            db.delete("CreditCard", " _id=?  ",new String[]{id});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every PageMgr row with this Target. It works through the db field, so it needs a
     * completed open().
     */
    public void deletePageByTarget(String target) {
        try {
            db.delete("PageMgr", " Target=?  ",new String[]{target});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * After this, getOnCarPrompts returns null until insertPrompt adds a row again.
     */
    public void deleteAllPrompts(){
        try{
            db.delete("OnCarPrompt", null, null);
        } catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Deletes every row with this NotifyId, because NotifyId is not unique.
     */
    public void deletePushRec(String id) {
        try {
            db.delete("PUSHRec", " NotifyId=?  ", new String[] {id});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Calls open() itself and close() in finally, so it needs no prior open(), but on return the
     * store's current helper is closed and callers that keep using the store must call open()
     * again. Only ThirdPay cards can be deleted; the androidpay entry and every listed pay id are
     * kept.
     */
    public void deleteCardsExcept(ArrayList<PayMethod2> paymethods){
        try {
            open();
            // With pay ids 5 and 9 the clause becomes CardType=? AND CardNum!=? AND CardNum!=? AND
            // CardNum!=? with args [ThirdPay, androidpay, 5, 9]. An empty list deletes every
            // ThirdPay card except androidpay. Rows whose CardNum is NULL are kept, because !=
            // against NULL is never true in SQL.
            StringBuilder where = new StringBuilder();
            ArrayList<String> args = new ArrayList<>();
            args.add("ThirdPay");
            args.add("androidpay");
            for(PayMethod2 paymethod: paymethods){
                where.append(" AND CardNum!=?");
                // The id is turned into text with String.valueOf and must equal the stored CardNum
                // text exactly: a stored "05" is not protected by pay id 5.
                args.add(String.valueOf(paymethod.getPayId()));
            }
            db.delete("CreditCard" ," CardType=? AND CardNum!=?" + where, args.toArray(new String[0]));
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                close();
            } catch (Exception e){ }
        }
    }

    /**
     * Returns the card with this _id only if its Is3dChecked is 1, and returns null on no match or
     * on any error, which goes to ErrorLogger. IsEnabled is not checked, so disabled cards are
     * still found. The cursor indices 0 to 15 follow the projection order, so adding a column
     * means appending it to the projection and reading it at the next index.
     */
    public PayCardBean getCardById(String id) {
        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                    new String[]{"_id","CardType","CardNum",
                            "CardLimitDate", "CardAuthNum", "EncodeNum",
                            "CardMemo", "BankName", "Bonus", "Sorting",
                            "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled","FilterMode"}, " _id=? AND Is3dChecked=?",
                    new String[]{id, "1"}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                PayCardBean item = new PayCardBean();
                item.setId(cursor.getString(0));
                item.setCardType(cursor.getString(1));
                item.setCardNum(cursor.getString(2));
                item.setCardLimitDate(cursor.getString(3));
                item.setCardAuthNum(cursor.getString(4));
                item.setEncodeNum(cursor.getString(5));
                item.setMemoInfo(cursor.getString(6));
                item.setBankName(cursor.getString(7));
                item.setBonus(cursor.getInt(8));
                item.setSorting(cursor.getInt(9));
                item.setCardPass(cursor.getString(10));
                // Only a stored 1 maps to true; 0, NULL or any other number reads as false.
                item.setIs3dChecked(cursor.getInt(11) == 1);
                item.setCardKey(cursor.getString(12));
                item.setCardToken(cursor.getString(13));
                item.setIsEnabled(cursor.getInt(14) == 1);
                item.setFilterMode(cursor.getInt(15));
                return item;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Same filter and mapping as getCardById, but keyed by EncodeNum. When several rows share the
     * value, the first row the query yields is returned; with no ORDER BY, that order is left to
     * SQLite. Errors are discarded here rather than logged.
     */
    public PayCardBean getCardByEncodeNum(String encodeNum) {
        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                    new String[]{"_id","CardType","CardNum",
                            "CardLimitDate", "CardAuthNum", "EncodeNum",
                            "CardMemo", "BankName", "Bonus", "Sorting",
                            "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled", "FilterMode"}, " EncodeNum=? AND Is3dChecked=?",
                    new String[]{encodeNum, "1"}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                PayCardBean item = new PayCardBean();
                item.setId(cursor.getString(0));
                item.setCardType(cursor.getString(1));
                item.setCardNum(cursor.getString(2));
                item.setCardLimitDate(cursor.getString(3));
                item.setCardAuthNum(cursor.getString(4));
                item.setEncodeNum(cursor.getString(5));
                item.setMemoInfo(cursor.getString(6));
                item.setBankName(cursor.getString(7));
                item.setBonus(cursor.getInt(8));
                item.setSorting(cursor.getInt(9));
                item.setCardPass(cursor.getString(10));
                item.setIs3dChecked(cursor.getInt(11) == 1);
                item.setCardKey(cursor.getString(12));
                item.setCardToken(cursor.getString(13));
                item.setIsEnabled(cursor.getInt(14) == 1);
                item.setFilterMode(cursor.getInt(15));
                return item;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ignored){}
        }
        return null;
    }

    /**
     * cardId is compared with _id, not with CardNum. Each pay type adds an OR
     * term. For ["creditcard:822", "googlepay"], the condition becomes Is3dChecked=? AND _id=? AND
     * ((CardType<>? AND CardNum LIKE ?) OR (CardType=? AND CardNum=?)) with the arguments [1, id,
     * ThirdPay, 822%, ThirdPay, androidpay]. An empty list applies no type filter.
     */
    public PayCardBean findCardByTypes(String cardId, ArrayList<String> payTypes) {
        // The two fixed placeholders come first, and each OR term appends its own arguments in
        // list order, so params stays aligned with the ? marks in the clause.
        StringBuilder where = new StringBuilder("Is3dChecked=? AND _id=?");
        ArrayList<String> params = new ArrayList<>(payTypes.size() + 2);
        params.add("1");
        params.add(cardId);

        // The parentheses hold all OR terms together under the AND prefix; without them, "A AND B
        // OR C" would match C rows whatever the flags and the _id.
        if (payTypes.size() > 0)
            where.append(" AND (");
        for (int i = 0; i < payTypes.size(); i++) {
            if (i != 0)
                where.append(" OR ");
            String type = payTypes.get(i);
            // Only the switch key is lowercased. The default branch runs the regex on the original
            // string and stores it as given, so "GooglePay" reaches the googlepay case, while
            // "CreditCard:12" fails the case-sensitive pattern and becomes a ThirdPay term with
            // CardNum "CreditCard:12".
            switch (type.toLowerCase()) {
                case "thirdpay": where.append("CardType=?"); params.add("ThirdPay"); break;
                case "creditcard": where.append("CardType<>?"); params.add("ThirdPay"); break;
                // The constant 1 is always true, so an empty type anywhere in the list lifts the
                // type restriction for the whole OR group.
                case "": where.append("1"); break;
                case "androidpay":case "googlepay":
                    where.append("(CardType=? AND CardNum=?)");
                    params.add("ThirdPay"); params.add("androidpay");
                    break;
                default: {
                    // find() searches anywhere in the string, so "xcreditcard:12" also matches.
                    // Only the digits after the colon become a CardNum prefix: creditcard:4311
                    // turns into LIKE '4311%'.
                    Matcher creditMatcher = Pattern.compile("creditcard:(\\d+)").matcher(type);
                    if (creditMatcher.find() ) {
                        where.append("(CardType<>? AND CardNum LIKE ?)");
                        params.add("ThirdPay");
                        String bankCode = creditMatcher.group(1);
                        params.add(bankCode + "%");
                    } else {
                        where.append("(CardType=? AND CardNum=?)");
                        params.add("ThirdPay"); params.add(type);
                    }
                }
            }
        }
        if (payTypes.size() > 0)
            where.append(")");
        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                    new String[]{"_id", "CardType", "CardNum",
                            "CardLimitDate", "CardAuthNum", "EncodeNum",
                            "CardMemo", "BankName", "Bonus", "Sorting",
                            "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled", "FilterMode"},
                    where.toString(),
                    params.toArray(new String[0]), null, null, null);
            // _id is the primary key, so at most one row can match; the type terms only decide
            // whether that one card qualifies.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                PayCardBean item = new PayCardBean();
                item.setId(cursor.getString(0));
                item.setCardType(cursor.getString(1));
                item.setCardNum(cursor.getString(2));
                item.setCardLimitDate(cursor.getString(3));
                item.setCardAuthNum(cursor.getString(4));
                item.setEncodeNum(cursor.getString(5));
                item.setMemoInfo(cursor.getString(6));
                item.setBankName(cursor.getString(7));
                item.setBonus(cursor.getInt(8));
                item.setSorting(cursor.getInt(9));
                item.setCardPass(cursor.getString(10));
                item.setIs3dChecked(cursor.getInt(11) == 1);
                item.setCardKey(cursor.getString(12));
                item.setCardToken(cursor.getString(13));
                item.setIsEnabled(cursor.getInt(14) == 1);
                item.setFilterMode(cursor.getInt(15));
                return item;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Exact text match on CardNum across every CardType, limited to cards with Is3dChecked 1;
     * getThirdPayCardByNum adds the ThirdPay type restriction.
     */
    public PayCardBean getCardByCardNum(String num) {
        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                    new String[]{"_id","CardType","CardNum",
                            "CardLimitDate", "CardAuthNum", "EncodeNum",
                            "CardMemo", "BankName", "Bonus", "Sorting",
                            "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled", "FilterMode"}, " CardNum=? AND Is3dChecked=?",
                    new String[]{num, "1"}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                PayCardBean item = new PayCardBean();
                item.setId(cursor.getString(0));
                item.setCardType(cursor.getString(1));
                item.setCardNum(cursor.getString(2));
                item.setCardLimitDate(cursor.getString(3));
                item.setCardAuthNum(cursor.getString(4));
                item.setEncodeNum(cursor.getString(5));
                item.setMemoInfo(cursor.getString(6));
                item.setBankName(cursor.getString(7));
                item.setBonus(cursor.getInt(8));
                item.setSorting(cursor.getInt(9));
                item.setCardPass(cursor.getString(10));
                item.setIs3dChecked(cursor.getInt(11) == 1);
                item.setCardKey(cursor.getString(12));
                item.setCardToken(cursor.getString(13));
                item.setIsEnabled(cursor.getInt(14) == 1);
                item.setFilterMode(cursor.getInt(15));
                return item;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ignored){}
        }
        return null;
    }

    /**
     * Same as getCardByCardNum, looked up by the card token.
     */
    public PayCardBean getCardByToken(String token) {
        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                    new String[]{"_id","CardType","CardNum",
                            "CardLimitDate", "CardAuthNum", "EncodeNum",
                            "CardMemo", "BankName", "Bonus", "Sorting",
                            "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled", "FilterMode"}, " CardToken=? AND Is3dChecked=?",
                    new String[]{token, "1"}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                PayCardBean item = new PayCardBean();
                item.setId(cursor.getString(0));
                item.setCardType(cursor.getString(1));
                item.setCardNum(cursor.getString(2));
                item.setCardLimitDate(cursor.getString(3));
                item.setCardAuthNum(cursor.getString(4));
                item.setEncodeNum(cursor.getString(5));
                item.setMemoInfo(cursor.getString(6));
                item.setBankName(cursor.getString(7));
                item.setBonus(cursor.getInt(8));
                item.setSorting(cursor.getInt(9));
                item.setCardPass(cursor.getString(10));
                item.setIs3dChecked(cursor.getInt(11) == 1);
                item.setCardKey(cursor.getString(12));
                item.setCardToken(cursor.getString(13));
                item.setIsEnabled(cursor.getInt(14) == 1);
                item.setFilterMode(cursor.getInt(15));
                return item;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ignored){}
        }
        return null;
    }

    /**
     * Lists enabled, 3D-checked cards whose CardType differs from type, ordered by Sorting
     * ascending. Rows with a NULL CardType are left out, because <> against NULL is not true in
     * SQL. It returns an empty list, not null, when nothing matches or the query fails.
     */
    public ArrayList<PayCardBean> listCardsExcludingType(String type) {
        ArrayList<PayCardBean> store = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                        new String[]{
                                "_id","CardType",
                                "CardNum","CardLimitDate",
                                "CardAuthNum","EncodeNum",
                                "CardMemo", "BankName", "Bonus", "Sorting",
                                "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled", "FilterMode"
                        }, " CardType<>? AND Is3dChecked=? AND IsEnabled=?",
                        new String[] {type, "1", "1"}, null, null, " Sorting ASC ");
            int count = cursor.getCount();
            // Swaps in a list sized to the row count. The loop is capped at that count and stops
            // early if the cursor runs out of rows.
            store = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                if (!cursor.moveToNext())
                    break;
            // Each row has its own try, so a row whose columns fail to read is dropped without
            // notice while the other rows are still collected.
            try {
                    PayCardBean item = new PayCardBean();
                    item.setId(cursor.getString(0));
                    item.setCardType(cursor.getString(1));
                    item.setCardNum(cursor.getString(2));
                    item.setCardLimitDate(cursor.getString(3));
                    item.setCardAuthNum(cursor.getString(4));
                    item.setEncodeNum(cursor.getString(5));
                    item.setMemoInfo(cursor.getString(6));
                item.setBankName(cursor.getString(7));
                item.setBonus(cursor.getInt(8));
                item.setSorting(cursor.getInt(9));
                item.setCardPass(cursor.getString(10));
                item.setIs3dChecked(cursor.getInt(11) == 1);
                item.setCardKey(cursor.getString(12));
                item.setCardToken(cursor.getString(13));
                item.setIsEnabled(cursor.getInt(14) == 1);
                item.setFilterMode(cursor.getInt(15));
                    store.add(item);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return store;
    }

    /**
     * Unlike the other list methods this one ignores IsEnabled, so disabled cards of the type are
     * included, and it gives no ORDER BY. It returns an empty list when nothing matches or the
     * query fails.
     */
    public ArrayList<PayCardBean> listCardsByType(String type){
        ArrayList<PayCardBean> store = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                        new String[]{"_id","CardType",
                                "CardNum","CardLimitDate",
                                "CardAuthNum","EncodeNum",
                                "CardMemo", "BankName", "Bonus", "Sorting",
                                "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled","FilterMode"}, "CardType=? AND Is3dChecked=?",
                        new String[]{type, "1"}, null, null, null);
                int count = cursor.getCount();
                if (count > 0) {
                    while (cursor.moveToNext()) {
                        PayCardBean item = new PayCardBean();
                        item.setId(cursor.getString(0));
                        item.setCardType(cursor.getString(1));
                        item.setCardNum(cursor.getString(2));
                        item.setCardLimitDate(cursor.getString(3));
                        item.setCardAuthNum(cursor.getString(4));
                        item.setEncodeNum(cursor.getString(5));
                        item.setMemoInfo(cursor.getString(6));
                        item.setBankName(cursor.getString(7));
                        item.setBonus(cursor.getInt(8));
                        item.setSorting(cursor.getInt(9));
                        item.setCardPass(cursor.getString(10));
                    item.setIs3dChecked(cursor.getInt(11) == 1);
                    item.setCardKey(cursor.getString(12));
                    item.setCardToken(cursor.getString(13));
                    item.setIsEnabled(cursor.getInt(14) == 1);
                    item.setFilterMode(cursor.getInt(15));
                        store.add(item);
                    }
                }
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return store;
    }

    /**
     * Returns enabled, 3D-checked cards that match any of the pay types, using the same term rules
     * as findCardByTypes but without the _id condition. For ["thirdpay", "creditcard:812"] the
     * clause becomes Is3dChecked=? AND IsEnabled=? AND (CardType=? OR (CardType<>? AND CardNum
     * LIKE ?)) with [1, 1, ThirdPay, ThirdPay, 812%]. An empty list returns every enabled, checked
     * card.
     */
    public ArrayList<PayCardBean> listEnabledCards(ArrayList<String> payTypes){
        ArrayList<PayCardBean> store = new ArrayList<>();
        StringBuilder where = new StringBuilder("Is3dChecked=? AND IsEnabled=?");
        ArrayList<String> params = new ArrayList<>(payTypes.size() + 1);
        params.add("1");
        params.add("1");

        if (payTypes.size() > 0)
            where.append(" AND (");
        for (int i = 0; i < payTypes.size(); i++) {
            if (i != 0)
                where.append(" OR ");
            String type = payTypes.get(i);
            switch (type.toLowerCase()) {
                case "thirdpay": where.append("CardType=?"); params.add("ThirdPay"); break;
                case "creditcard": where.append("CardType<>?"); params.add("ThirdPay"); break;
                case "": where.append("1"); break;
                case "androidpay":case "googlepay":
                    where.append("(CardType=? AND CardNum=?)");
                    params.add("ThirdPay"); params.add("androidpay");
                    break;
                default: {
                    Matcher creditMatcher = Pattern.compile("creditcard:(\\d+)").matcher(type);
                    if (creditMatcher.find() ) {
                        where.append("(CardType<>? AND CardNum LIKE ?)");
                        params.add("ThirdPay");
                        String bankCode = creditMatcher.group(1);
                        params.add(bankCode + "%");
                    } else {
                        where.append("(CardType=? AND CardNum=?)");
                        params.add("ThirdPay"); params.add(type);
                    }
                }
            }
        }
        if (payTypes.size() > 0)
            where.append(")");

        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                    new String[]{"_id", "CardType", "CardNum",
                            "CardLimitDate", "CardAuthNum", "EncodeNum",
                            "CardMemo", "BankName", "Bonus", "Sorting",
                            "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled", "FilterMode"},
                    where.toString(),
                    params.toArray(new String[0]), null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    PayCardBean item = new PayCardBean();
                    item.setId(cursor.getString(0));
                    item.setCardType(cursor.getString(1));
                    item.setCardNum(cursor.getString(2));
                    item.setCardLimitDate(cursor.getString(3));
                    item.setCardAuthNum(cursor.getString(4));
                    item.setEncodeNum(cursor.getString(5));
                    item.setMemoInfo(cursor.getString(6));
                    item.setBankName(cursor.getString(7));
                    item.setBonus(cursor.getInt(8));
                    item.setSorting(cursor.getInt(9));
                    item.setCardPass(cursor.getString(10));
                    item.setIs3dChecked(cursor.getInt(11) == 1);
                    item.setCardKey(cursor.getString(12));
                    item.setCardToken(cursor.getString(13));
                    item.setIsEnabled(cursor.getInt(14) == 1);
                    item.setFilterMode(cursor.getInt(15));
                    store.add(item);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return store;
    }

    /**
     * Works like listEnabledCards with an extra FilterMode equality. For ["googlepay"] and
     * filterMode 1 the clause is Is3dChecked=? AND IsEnabled=? AND FilterMode=? AND ((CardType=?
     * AND CardNum=?)) with [1, 1, 1, ThirdPay, androidpay]. The filterMode is bound as text, so 2
     * becomes "2".
     */
    public ArrayList<PayCardBean> listCardsByFilter(ArrayList<String> payTypes, int filterMode){
        ArrayList<PayCardBean> store = new ArrayList<>();
        ArrayList<String> params;
        StringBuilder where;
        if (filterMode == 0) {
            where = new StringBuilder("Is3dChecked=? AND IsEnabled=? AND FilterMode=?");
            params = new ArrayList<>(payTypes.size() + 1);
            params.add("1");
            params.add("1");
            params.add(String.valueOf(filterMode));
        } else {
            where = new StringBuilder("Is3dChecked=? AND IsEnabled=? AND FilterMode=?");
            params = new ArrayList<>(payTypes.size() + 1);
            params.add("1");
            params.add("1");
            params.add(String.valueOf(filterMode));
        }
        if (payTypes.size() > 0)
            where.append(" AND (");
        for (int i = 0; i < payTypes.size(); i++) {
            if (i != 0)
                where.append(" OR ");
            String type = payTypes.get(i);
            switch (type.toLowerCase()) {
                case "thirdpay": where.append("CardType=?"); params.add("ThirdPay"); break;
                case "creditcard": where.append("CardType<>?"); params.add("ThirdPay");  break;
                case "": where.append("1"); break;
                case "androidpay":case "googlepay":
                    where.append("(CardType=? AND CardNum=?)");
                    params.add("ThirdPay"); params.add("androidpay");
                    break;
                default: {
                    Matcher creditMatcher = Pattern.compile("creditcard:(\\d+)").matcher(type);
                    if (creditMatcher.find() ) {
                        where.append("(CardType<>? AND CardNum LIKE ?)");
                        params.add("ThirdPay");
                        String bankCode = creditMatcher.group(1);
                        params.add(bankCode + "%");
                    } else {
                        where.append("(CardType=? AND CardNum=?)");
                        params.add("ThirdPay"); params.add(type);
                    }
                }
            }
        }
        if (payTypes.size() > 0)
            where.append(")");

        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                    new String[]{"_id", "CardType", "CardNum",
                            "CardLimitDate", "CardAuthNum", "EncodeNum",
                            "CardMemo", "BankName", "Bonus", "Sorting",
                            "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled", "FilterMode"},
                    where.toString(),
                    params.toArray(new String[0]), null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    PayCardBean item = new PayCardBean();
                    item.setId(cursor.getString(0));
                    item.setCardType(cursor.getString(1));
                    item.setCardNum(cursor.getString(2));
                    item.setCardLimitDate(cursor.getString(3));
                    item.setCardAuthNum(cursor.getString(4));
                    item.setEncodeNum(cursor.getString(5));
                    item.setMemoInfo(cursor.getString(6));
                    item.setBankName(cursor.getString(7));
                    item.setBonus(cursor.getInt(8));
                    item.setSorting(cursor.getInt(9));
                    item.setCardPass(cursor.getString(10));
                    item.setIs3dChecked(cursor.getInt(11) == 1);
                    item.setCardKey(cursor.getString(12));
                    item.setCardToken(cursor.getString(13));
                    item.setIsEnabled(cursor.getInt(14) == 1);
                    item.setFilterMode(cursor.getInt(15));
                    store.add(item);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return store;
    }

    /**
     * Rewrites every card column except Bonus and FilterMode for the row whose _id equals
     * item.getId(); those two columns keep their stored values. An id that matches no row changes
     * nothing, and failures are discarded, so the caller gets no result either way.
     */
    public void updateCard(PayCardBean item) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("CardType", item.getCardType());
            cv.put("CardNum", item.getCardNum());
            cv.put("CardLimitDate", item.getCardLimitDate());
            cv.put("CardAuthNum", item.getCardAuthNum());
            cv.put("EncodeNum", item.getEncodeNum());
            cv.put("CardMemo", item.getMemoInfo());
            cv.put("BankName", item.getBankName());
            cv.put("CardPass", item.getCardPass());
            cv.put("Sorting", item.getSorting());
            // Booleans are stored as 1 or 0, the form every lookup here compares against "1".
            cv.put("Is3dChecked", item.getIs3dChecked() ? 1 : 0);
            cv.put("CardKey", item.getCardKey());
            cv.put("CardToken", item.getCardToken());
            cv.put("IsEnabled", item.getIsEnabled() ? 1 : 0);
            db.update("CreditCard", cv," _id=?", new String[]{item.getId()});
        } catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Changes only CardMemo and leaves every other column untouched, including the Is3dChecked
     * flag that lookups depend on.
     */
    public void updateCardMemo(String cardId, String memo) {
        try {
        ContentValues cv = new ContentValues();
            cv.put("CardMemo", memo);
            db.update("CreditCard", cv," _id=?", new String[]{cardId});
        } catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Writes every card field except Bonus, which takes the column default. The new _id is not
     * written back to item.
     */
    public boolean insertCard(PayCardBean item) {
        try {
		    ContentValues cv = new ContentValues();
		    cv.put("CardType", item.getCardType());
            cv.put("CardNum", item.getCardNum());
            cv.put("CardLimitDate", item.getCardLimitDate());
            cv.put("CardAuthNum", item.getCardAuthNum());
            cv.put("EncodeNum", item.getEncodeNum());
            cv.put("CardMemo", item.getMemoInfo());
            cv.put("BankName", item.getBankName());
            cv.put("CardPass", item.getCardPass());
            cv.put("Sorting", item.getSorting());
            cv.put("Is3dChecked", item.getIs3dChecked() ? 1 : 0);
            cv.put("CardKey", item.getCardKey());
            cv.put("CardToken", item.getCardToken());
            cv.put("IsEnabled", item.getIsEnabled() ? 1 : 0);
            cv.put("FilterMode", item.getFilterMode());
            long result = db.insert("CreditCard", null, cv);

            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so result >= 0 means
            // a row was added; a thrown exception is logged and also gives false.
            return result >= 0;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Takes the database explicitly so onUpgrade can call it while the store's db field is still
     * unset. The insert result is not checked, so true only means no exception reached this
     * method.
     */
    public boolean insertPage(SQLiteDatabase db, PageEntry page) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("Target", page.getTarget());
            cv.put("Page1", page.getPage1());
            cv.put("Page2", page.getPage2());
            cv.put("Page3", page.getPage3());
            cv.put("Page4", page.getPage4());
            cv.put("Desc", page.getDesc());
            db.insert("PageMgr", null, cv);
            return true;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Appends one prompt row without removing older ones; deleteAllPrompts clears the table when
     * the whole set is replaced.
     */
    public boolean insertPrompt(GetPromptOnCar item){
        try {
            ContentValues cv = new ContentValues();
            cv.put("paymethod", item.getPaymethod());
            cv.put("title", item.getTitle());
            cv.put("key1", item.getKey1());
            cv.put("key2", item.getKey2());
            cv.put("key1val", item.getKey1val());
            cv.put("key2val", item.getKey2val());
            cv.put("msgremind", item.getMsgremind());
            cv.put("epay", item.getEpay());
            db.insert("OnCarPrompt", null, cv);
            return true;
        }catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when the table is empty or any error occurs. epay is stored
     * as text and parsed with Integer.parseInt, so one row with a null or non-numeric epay throws,
     * the catch logs it, and the whole call returns null.
     */
    public ArrayList<OnCarPromptBean> getOnCarPrompts() {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT paymethod,title,key1,key2,key1val,key2val,msgremind,epay FROM  OnCarPrompt", null);
            if(cursor.getCount() > 0){
                ArrayList<OnCarPromptBean> store = new ArrayList<>();
                while(cursor.moveToNext()){
                    OnCarPromptBean item = new OnCarPromptBean();
                    item.setPaymethod(cursor.getString(0));
                    item.setTitle(cursor.getString(1));
                    item.setKey1(cursor.getString(2));
                    item.setKey2(cursor.getString(3));
                    item.setKey1val(cursor.getString(4));
                    item.setKey2val(cursor.getString(5));
                    item.setMsgremid(cursor.getString(6));
                    item.setEpay(Integer.parseInt(cursor.getString(7)));
                    store.add(item);
                }
                return store;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Sets CardNum to "Google Pay" on rows whose CardType equals 'ANDROIDPAY'; SQLite's = is
     * case-sensitive for text, so "AndroidPay" rows stay as they are. It takes the database as a
     * parameter so the version 20 upgrade can run it on the handle being upgraded.
     */
    public void markGooglePayCards(SQLiteDatabase db) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("CardNum", "Google Pay");
            // The condition is a literal, so no bind arguments are passed.
            db.update("CreditCard", cv, " CardType='ANDROIDPAY'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns every push row ordered by the Date text, descending, as PushRecBean objects; it
     * returns an empty list when there are no rows or on error.
     */
    public ArrayList<PushRecBean> listPushRecs(){
        ArrayList<PushRecBean> store = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The last projection entry holds five names in one string. The query builder joins
            // projection entries with commas, so it expands to five columns and the cursor has
            // fifteen, read at indices 0 to 14.
            cursor = db.query("PUSHRec", new String[] {
                    "NotifyId", "Title",
                    "Msg", "K1Name",
                    "K1URL", "K2Name",
                    "K2URL", "K3Name",
                    "K3URL", "Date", "Status, PageId, Para, Amt, saveTime"
            }, null, null, null, null, "Date DESC");
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    PushRecBean item = new PushRecBean(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getString(9),
                            cursor.getInt(10) == 1,
                            cursor.getString(11),
                            cursor.getString(12),
                            cursor.getString(13),
                            cursor.getString(14)
                    );
                    store.add(item);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ignored){}
        }
        return store;
    }

    /**
     * Like getCardByCardNum, but also requires CardType ThirdPay, so a credit card with the same
     * CardNum is never returned. For example, num "androidpay" finds the same ThirdPay row that
     * findCardByTypes matches for "googlepay".
     */
    public PayCardBean getThirdPayCardByNum(String num) {
        Cursor cursor = null;
        try {
            cursor = db.query("CreditCard",
                    new String[]{"_id","CardType","CardNum",
                            "CardLimitDate", "CardAuthNum", "EncodeNum",
                            "CardMemo", "BankName", "Bonus", "Sorting",
                            "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled", "FilterMode"}, " CardType=? AND CardNum=? AND Is3dChecked=?",
                    new String[]{"ThirdPay", num, "1"}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                PayCardBean item = new PayCardBean();
                item.setId(cursor.getString(0));
                item.setCardType(cursor.getString(1));
                item.setCardNum(cursor.getString(2));
                item.setCardLimitDate(cursor.getString(3));
                item.setCardAuthNum(cursor.getString(4));
                item.setEncodeNum(cursor.getString(5));
                item.setMemoInfo(cursor.getString(6));
                item.setBankName(cursor.getString(7));
                item.setBonus(cursor.getInt(8));
                item.setSorting(cursor.getInt(9));
                item.setCardPass(cursor.getString(10));
                item.setIs3dChecked(cursor.getInt(11) == 1);
                item.setCardKey(cursor.getString(12));
                item.setCardToken(cursor.getString(13));
                item.setIsEnabled(cursor.getInt(14) == 1);
                item.setFilterMode(cursor.getInt(15));
                return item;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Stamps Date with the current time from TaxiUtils and Status with 0, so every new message
     * starts unread, whatever the bean holds. saveTime is not written and takes the column
     * default. NotifyId is not checked for duplicates, so inserting the same id twice adds two
     * rows.
     */
    public boolean insertPushRec(PushRecBean item) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("NotifyId", item.getNotifyId());
            cv.put("Title", item.getTitle());
            cv.put("Msg", item.getMsg());
            cv.put("K1Name", item.getK1name());
            cv.put("K1URL", item.getK1url());
            cv.put("K2Name", item.getK2name());
            cv.put("K2URL", item.getK2url());
            cv.put("K3Name", item.getK3name());
            cv.put("K3URL", item.getK3url());
            cv.put("Date", TaxiUtils.getCurrentDateTime());
            cv.put("Status", 0);
            cv.put("PageId", item.getPageId());
            cv.put("Para", item.getPara());
            cv.put("Amt", item.getAmt());
            db.insert("PUSHRec", null, cv);
            return true;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Sets Status to 1 on every row with this NotifyId; an unknown id changes nothing.
     */
    public void markPushRead(final String notifyId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("Status", 1);
            db.update("PUSHRec", cv, " NotifyId=?", new String[] {notifyId});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * True as soon as one row has Status 0; rows whose Status is NULL do not satisfy = and are not
     * counted. Errors are logged and give false.
     */
    public boolean hasUnreadPush() {
        Cursor cursor = null;
        try {
            cursor = db.query("PUSHRec", new String[] {"NotifyId"}, "Status=?",
                    new String[]{"0"}, null, null,null);
            int count = cursor.getCount();
            if (count > 0) return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }
}
