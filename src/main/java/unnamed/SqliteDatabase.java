/*
 * Declares a closable SQLite database handle: transaction control, plain and argument-bound SQL
 * execution, compiled statements, Cursor queries (one accepting a CancellationSignal), and path,
 * attached-database and open-state checks.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();

    void execSql(String str);

    void endTransaction();

    List<Pair<String, String>> getAttachedDbs();

    String getPath();

    boolean inTransaction();

    androidx.sqlite.db.SupportSQLiteStatement compileStatement(String str);

    Cursor query(androidx.sqlite.db.SupportSQLiteQuery query);

    Cursor querySignal(androidx.sqlite.db.SupportSQLiteQuery query, CancellationSignal cancellationSignal);

    boolean isOpen();

    Cursor rawQuery(String str);

    void setTransactionSuccessful();

    void execSqlWithArgs(String sql, Object[] bindArgs);
}
