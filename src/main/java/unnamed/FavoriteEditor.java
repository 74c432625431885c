package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.data.Address;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The favorite places kept on the phone: table Favorite of mtaxi.db, one row per place with its
 * name and its address as JSON (Address.toJson). Open before use and close after.
 */
public class FavoriteEditor extends DatabaseHelper {
    public static final String TABLE = "Favorite";

    public FavoriteEditor(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT)");
    }

    /** The table is only added by later versions, so every upgrade makes sure it exists. */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTable(db);
    }

    /** Another name for open. */
    public void begin() {
        open();
    }

    /** Another name for close, ending a begin or open. */
    public void commit() {
        close();
    }

    public boolean insertFavorite(String name, Address address) {
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("address", address.toJson().toString());
            return database.insert(TABLE, null, values) != -1;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /** Another name for insertFavorite. */
    public void insert(String name, Address address) {
        insertFavorite(name, address);
    }

    /** Another name for insertFavorite. */
    public void save(String name, Address address) {
        insertFavorite(name, address);
    }

    /** Another name for insertFavorite. */
    public void set(String name, Address address) {
        insertFavorite(name, address);
    }

    public boolean updateFavorite(String id, String name, Address address) {
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("address", address.toJson().toString());
            return database.update(TABLE, values, "id = ?", new String[]{id}) > 0;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public void deleteById(String id) {
        database.delete(TABLE, "id = ?", new String[]{id});
    }

    public void deleteAll() {
        database.delete(TABLE, null, null);
    }

    /** Another name for deleteAll. */
    public void clearAll() {
        deleteAll();
    }

    /** The first favorite stored under the name, or null. */
    public FavoriteBean findByName(String name) {
        ArrayList<FavoriteBean> found = query("name = ?", new String[]{name});
        return found.isEmpty() ? null : found.get(0);
    }

    public ArrayList<FavoriteBean> findAll() {
        return query(null, null);
    }

    public final ArrayList<FavoriteBean> query(String selection, String[] selectionArgs) {
        ArrayList<FavoriteBean> favorites = new ArrayList<>();
        Cursor cursor = database.query(TABLE, new String[]{"id", "name", "address"}, selection,
                selectionArgs, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                try {
                    Address address = Address.fromJson(new JSONObject(cursor.getString(2)));
                    favorites.add(new FavoriteBean(cursor.getString(0), cursor.getString(1), address));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } finally {
            cursor.close();
        }
        return favorites;
    }
}
