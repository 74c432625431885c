package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Read-only access to the trip history kept by earlier versions of the app (database "taxi.db",
 * table "History"), so its rows can be copied into the current History table. Without that
 * database nothing is opened and queryAll returns null.
 */
public class LegacyDbReader {
    public static final String DB_NAME = "taxi.db";

    public Context context;
    public SQLiteDatabase database;

    public LegacyDbReader(Context context) {
        this.context = context;
    }

    public void open() {
        File file = context.getDatabasePath(DB_NAME);
        if (file.exists()) {
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    /** Every legacy row, all columns in the legacy table's order. */
    public Cursor queryAll() {
        return database == null ? null : database.query("History", null, null, null, null, null, null);
    }

    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
