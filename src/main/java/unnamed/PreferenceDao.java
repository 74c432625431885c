/*
 * Room DAO for the Preference table, which maps a string key to a long value. insert uses INSERT
 * OR REPLACE, so a second insert with the same key overwrites the stored value. getLongValue
 * returns null both when no row exists and when the stored value is NULL.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PreferenceDao implements PreferenceDaoContract {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Preference> insertionAdapter;

    public PreferenceDao(RoomDatabase di) {
        this.database = di;
        this.insertionAdapter = new EntityInsertionAdapter<Preference>(di) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Preference preference) {
                // Null fields are bound as SQL NULL. Indices 1 and 2 follow the column order in
                // the query.
                if (preference.key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, preference.key);
                }

                if (preference.longValue == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, preference.longValue);
                }

            }
        };
    }

    @Override
    public Long getLongValue(String key) {
        Long value = null;
        // The query object comes from Room's pool with one argument slot and is returned with
        // release in the finally block.
        RoomSQLiteQuery room = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        if (key == null) {
            room.bindNull(1);
        } else {
            room.bindString(1, key);
        }

        this.database.assertNotSuspendingTransaction();
        // Queries without copying the cursor and with no cancellation signal.
        Cursor temp = DBUtil.query(this.database, room, false, null);
        try {
            // The isNull check keeps a stored NULL from being read as 0.
            if (temp.moveToFirst() && !temp.isNull(0)) {
                value = temp.getLong(0);
            }

            return value;
        } finally {
            temp.close();
            room.release();
        }
    }

    @Override
    public void insert(Preference preference) {
        this.database.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the write
        // back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(preference);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
