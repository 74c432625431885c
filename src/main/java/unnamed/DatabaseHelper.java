/*
 * Base class for opening the app's SQLite database "mtaxi.db". OpenHelper creates and upgrades
 * each table through its DAO, and open builds a fresh OpenHelper, then gets a writable database
 * under a lock shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper {
    public static final Object LOCK = new Object();
    public Context context;
    public OpenHelper helper;
    public SQLiteDatabase database;

    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            // Raising the version from 34 makes SQLite call onUpgrade with the old and new
            // versions the next time the database is opened.
            super(context, "mtaxi.db", null, 34);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            HistoryDao.createHistoryTable(db);
            WorkTracker.createTable(db);
            LocalRecordDao.createTable(db);
            FavoriteEditor.createTable(db);
            LocalCacheDao.createTable(db);
            AddressHistoryDao.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every DAO gets the same version range, so each must cope with any jump from an older
            // version up to the current one.
            HistoryDao.upgradeSchema(db, oldVersion, newVersion);
            WorkTracker.upgradeTable(db, oldVersion, newVersion);
            LocalRecordDao.upgradeTable(db, oldVersion, newVersion);
            FavoriteEditor.upgradeTable(db, oldVersion, newVersion);
            LocalCacheDao.upgradeTable(db, oldVersion, newVersion);
            AddressHistoryDao.upgradeTable(db, oldVersion, newVersion);
        }
    }

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public synchronized void open() {
        // Any exception is caught and dropped, leaving database at its earlier value, null if no
        // open has succeeded.
        try {
            this.helper = new OpenHelper(this.context);
            // LOCK is static, so opens from all instances and subclasses run one at a time.
            synchronized (LOCK) {
                this.database = this.helper.getWritableDatabase();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requires a prior open(); helper is null before that.
     */
    public void close() {
        this.helper.close();
    }
}
