package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * The LocalRecord table of mtaxi.db: text values kept by key.
 */
public final class LocalRecordDao {
    private LocalRecordDao() {
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists LocalRecord("
                + "item_key TEXT primary key,"
                + "value    TEXT default ''"
                + ");");
    }

    /** The table is new in this schema, so an upgrade only creates it when it is missing. */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTable(db);
    }
}
