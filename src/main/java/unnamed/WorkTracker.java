package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.data.CarInfo;
import com.obtetec.GetTaxi.data.DispatchState;
import com.obtetec.GetTaxi.data.PayState;
import com.obtetec.GetTaxi.data.Work;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Local record of the member's works in mtaxi.db, table Work: one row per work id with its
 * dispatch, pay and car state stored as serialized objects, so the works survive a restart. The
 * update methods change one part of a stored work. A work's DispatchInfo is not kept (Work has no
 * getter for it), so a restored work has none.
 */
public class WorkTracker extends DatabaseHelper {
    public static final String TABLE = "Work";
    public static final String[] COLUMNS = {"work_id", "create_time", "dispatch_state", "pay_state",
            "car_info", "detail", "fixfare_udt", "extra_mid_udt"};

    public WorkTracker(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists Work("
                + "work_id         TEXT primary key,"
                + "create_time     INTEGER,"
                + "dispatch_state  BLOB,"
                + "pay_state       BLOB,"
                + "car_info        BLOB,"
                + "detail          TEXT default '',"
                + "fixfare_udt     TEXT default '',"
                + "extra_mid_udt   TEXT default ''"
                + ");");
    }

    /**
     * The table is new in this schema, so an upgrade only creates it when it is missing.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTable(db);
    }

    public static byte[] toBytes(Serializable value) {
        if (value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static Object fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Stores the whole work, replacing the row of the same work id.
     */
    public void save(Work work) {
        ContentValues values = new ContentValues();
        values.put("work_id", work.getWorkId());
        values.put("create_time", work.getCreateTime());
        values.put("dispatch_state", toBytes(work.getDispatchState()));
        values.put("pay_state", toBytes(work.getPayState()));
        values.put("car_info", toBytes(work.getCarInfo()));
        values.put("detail", work.getDetail());
        values.put("fixfare_udt", work.getFixfareUdt());
        values.put("extra_mid_udt", work.getExtraMidUdt());
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Work readWork(Cursor cursor) {
        return new Work(cursor.getString(0), cursor.getLong(1),
                (DispatchState) fromBytes(cursor.getBlob(2)),
                (PayState) fromBytes(cursor.getBlob(3)),
                (CarInfo) fromBytes(cursor.getBlob(4)),
                cursor.getString(5), cursor.getString(6), cursor.getString(7), null);
    }

    /**
     * All stored works by work id.
     */
    public HashMap<String, Work> getWorks() {
        HashMap<String, Work> works = new HashMap<>();
        Cursor cursor = database.query(TABLE, COLUMNS, null, null, null, null, "create_time");
        try {
            while (cursor.moveToNext()) {
                Work work = readWork(cursor);
                works.put(work.getWorkId(), work);
            }
        } finally {
            cursor.close();
        }
        return works;
    }

    /**
     * The stored work, or null when there is none.
     */
    public Work getWork(String workId) {
        Cursor cursor = database.query(TABLE, COLUMNS, "work_id=?", new String[]{workId}, null, null, null);
        try {
            return cursor.moveToFirst() ? readWork(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public void removeWork(String workId) {
        database.delete(TABLE, "work_id=?", new String[]{workId});
    }

    public Object readPart(String workId, String column) {
        Cursor cursor = database.query(TABLE, new String[]{column}, "work_id=?", new String[]{workId}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromBytes(cursor.getBlob(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void writePart(String workId, String column, Serializable value) {
        ContentValues values = new ContentValues();
        values.put(column, toBytes(value));
        database.update(TABLE, values, "work_id=?", new String[]{workId});
    }

    /**
     * Stores the dispatch process state that the app has acted on (the on-car prompt compares it
     * with the current one).
     */
    public void updateDispatchState(String workId, int processState) {
        DispatchState state = (DispatchState) readPart(workId, "dispatch_state");
        if (state != null) {
            state.setProcessState(processState);
            writePart(workId, "dispatch_state", state);
        }
    }

    public void updatePayState(String workId, String processState) {
        PayState state = (PayState) readPart(workId, "pay_state");
        if (state != null) {
            state.setProcessState(processState);
            writePart(workId, "pay_state", state);
        }
    }

    /**
     * Stores the pay method of a work: method and its card token (PayState.setPayMethod), encoded
     * card number and bonus flag (PayState.setCardInfo).
     */
    public void updatePayMethod(String workId, int payMethod, String payMethodV2, String encodeCardNo, boolean bonus) {
        PayState state = (PayState) readPart(workId, "pay_state");
        if (state != null) {
            state.setPayMethod(payMethod, payMethodV2);
            state.setCardInfo(encodeCardNo, bonus);
            writePart(workId, "pay_state", state);
        }
    }

    /**
     * Stores the signing of a work with its negotiation and the signing JSON.
     */
    public void savePaySigning(String workId, PaySigningBean signing, PpeNegoMsgBean nego, String signingString) {
        PayState state = (PayState) readPart(workId, "pay_state");
        if (state != null) {
            writePart(workId, "pay_state", new PayState(state.getState(), state.getStateTime(),
                    state.getProcessState(), state.getPaymethod(), state.getPaymethodV2(),
                    state.getEncodeCardNo(), state.isBonus(), state.getCouponAmt(), signing, nego,
                    signingString, state.getTip()));
        }
    }
}
