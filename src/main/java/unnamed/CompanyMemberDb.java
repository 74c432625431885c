package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * The member id opened per signing company: table CompanyMember of mtaxi.db, one row per company.
 * Open before use and close after.
 */
public class CompanyMemberDb extends DatabaseHelper {
    public static final String TABLE = "CompanyMember";

    public CompanyMemberDb(Context context) {
        super(context);
    }

    /** The table is not in the schema's onCreate, so it is made here when missing. */
    @Override
    public synchronized void open() {
        super.open();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (company_id TEXT PRIMARY KEY, member_id TEXT)");
    }

    /** The row of the company, or null. */
    public CompanyMember find(String companyId) {
        ArrayList<CompanyMember> found = query("company_id = ?", new String[]{companyId});
        return found.isEmpty() ? null : found.get(0);
    }

    public void insert(CompanyMember member) {
        ContentValues values = new ContentValues();
        values.put("company_id", member.companyId);
        values.put("member_id", member.memberId);
        database.insert(TABLE, null, values);
    }

    public void update(String companyId, String memberId) {
        ContentValues values = new ContentValues();
        values.put("member_id", memberId);
        database.update(TABLE, values, "company_id = ?", new String[]{companyId});
    }

    public ArrayList<CompanyMember> getAll() {
        return query(null, null);
    }

    public final ArrayList<CompanyMember> query(String selection, String[] selectionArgs) {
        ArrayList<CompanyMember> members = new ArrayList<>();
        Cursor cursor = database.query(TABLE, new String[]{"company_id", "member_id"}, selection,
                selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                members.add(new CompanyMember(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return members;
    }
}
