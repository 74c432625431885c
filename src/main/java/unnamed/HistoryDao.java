/*
 * Stores and reads taxi ride records in a SQLite History table keyed by a unique workId, each row
 * holding trip places, driver details, payment, rating and complaint fields. Static methods build
 * the table, copy rows in from a legacy store, fill in missing point JSON and bring older schemas
 * forward; instance methods work through the inherited database handle. A ride enters through
 * insert with valid=0, becomes visible to the reads once updateFromWork sets valid=1, and is then
 * changed one field at a time by updates keyed on workId. The read methods select columns in one
 * shared order, so the constructor indices depend on that order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.Work;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class HistoryDao extends DatabaseHelper {
	/**
	 * Builds the full current schema, then copies each row of the legacy store into it.
	 */
	public static void createHistoryTable(SQLiteDatabase db) {
		// workId is unique, so a second copy of a legacy row fails its insert instead of
		// duplicating it. driverImg is declared NONE, so it has no type affinity and the PNG bytes
		// written by insert are kept as a blob.
		String createTableHistory = "create table if not exists History("
				+"id                            INTEGER primary key autoincrement,"
				+"workId                        TEXT unique not null,"
				+"createTime                    INTEGER,"
				+"csPhone                       TEXT,"
				+"valid                         INTEGER default 0,"
				+"state                         INTEGER default -1,"
				+"newComplaintCount             INTEGER default 0,"
				+"origAddr                      TEXT default '',"
				+"origLat                       REAL,"
				+"origLng                       REAL,"
				+"destAddr                      TEXT default '',"
				+"destLat                       REAL,"
				+"destLng                       REAL,"
				+"point                         TEXT,"				
				+"dispCannedMsg                 TEXT default '',"
				+"dispMemo                      TEXT default '',"
				+"drvDisplay                    TEXT default '',"
				+"mid                           TEXT default '',"
				+"driver                        TEXT default '黃色計程車',"
				+"mvpn                          TEXT default '',"			
				+"driverImg                     NONE,"
				+"score                         TEXT,"			
				+"rating                        INTEGER default 0,"
				+"cannedMsg                     TEXT default '',"
				+"comment                       TEXT default '',"
				+"emailAgree                    INTEGER default 0,"
				+"memo                          TEXT default '',"
				+"price                         INTEGER default 0,"
				+"paymethod                     TEXT default '',"	
				+"callCarTips                   INTEGER default 0,"
				+"tips                          INTEGER default 0,"
				+"readOnly                      INTEGER default 0,"
				+"isSpecifyDrv                  INTEGER default 0,"
				+"isBlackDriver                 INTEGER default 0,"
				+"ratingTypeId                  TEXT default '',"
				+"ratingRecallId                TEXT default '',"
				+"newComplaintLostComment       TEXT default '',"
				+"newComplaintLostRecallId      TEXT default '',"
				+"newComplaintDriverMode        TEXT default '',"
				+"newComplaintDriverComment     TEXT default '',"
				+"newComplaintDriverTypeId      TEXT default '',"
				+"newComplaintDriverRecallId    TEXT default ''"
				+");";
		db.execSQL(createTableHistory);
		
        // Any exception in the legacy copy is swallowed; the table created above remains, along
        // with any rows inserted before the failure.
        try {
			LegacyDbReader oldDb = new LegacyDbReader(TaxiApp.getInstance());
			oldDb.open();
			// The indices passed to the getters below refer to the legacy cursor's column order,
			// not to this table's; each value is stored under the column named beside it.
			Cursor cursor = oldDb.queryAll();
			if (cursor.getCount() > 0) {
				if(cursor.moveToFirst()){
					do{
						ContentValues contentValues = new ContentValues();
						contentValues.put("workId",cursor.getString(1));// Work ID
						contentValues.put("createTime",cursor.getLong(13));// createTime
						contentValues.put("origAddr",cursor.getString(4));// origAddr
						contentValues.put("origLat",cursor.getDouble(15));// origLat
						contentValues.put("origLng",cursor.getDouble(16));// origLng
						contentValues.put("destAddr",cursor.getString(10));// destAddr
						contentValues.put("destLat",cursor.getDouble(22));// destLat
						contentValues.put("destLng",cursor.getDouble(23));// destLng
						contentValues.put("dispCannedMsg",cursor.getString(20));// preset response
						contentValues.put("dispMemo",cursor.getString(5));// message response
						contentValues.put("mid",cursor.getString(21));
						// Every migrated row gets the same fixed driver text instead of a value
						// from the old row. valid is not set, so it keeps its default of 0, which
						// the valid=1 reads skip.
						contentValues.put("driver","司機");// driver
						contentValues.put("rating",(cursor.getInt(18)));
						contentValues.put("cannedMsg",cursor.getString(19));// Predefined remarks
						contentValues.put("comment",cursor.getString(14));// comments
						// The comparison yields a Boolean, which is bound as 1 or 0, matching the
						// getInt(17) == 1 test in the reads.
						contentValues.put("emailAgree",1==cursor.getInt(26));// mail Check 
						contentValues.put("memo",cursor.getString(12));
						contentValues.put("price",(cursor.getInt(11)));
						contentValues.put("paymethod","");
						contentValues.put("tips",(cursor.getInt(27)));
						db.insert("History", null, contentValues);
					} while (cursor.moveToNext());
				}
			}
			oldDb.close();
		} catch (Exception e) {
			 
		}
	}
	
	/** Fills in the point column for rows that have none yet. */
	public static void backfillPoints(SQLiteDatabase db) {
		try {
			// Only rows whose point is NULL or empty are selected. Projection indices: id 0,
			// origAddr 1, origLat 2, origLng 3, destAddr 4, destLat 5, destLng 6.
			Cursor cursor = db.query("History", new String[] {
					"id", //0
					"origAddr",
					"origLat",
					"origLng",
					"destAddr",
					"destLat",
					"destLng"
				}, "point IS NULL OR point=''", null, null, null, null);
			if (cursor.getCount() > 0) {
				LatLng origLatlng, destLatlng;
				if (cursor.moveToFirst()) {
					do {
						origLatlng = null;
						destLatlng = null;
						// A coordinate of exactly 0 on either axis counts as missing, so a row
						// stored with (0, 121.5) gets no origin LatLng.
						if (cursor.getDouble(2) != 0 && cursor.getDouble(3) != 0) {
							origLatlng = new LatLng(cursor.getDouble(2), cursor.getDouble(3));
						}
						if (cursor.getDouble(5) != 0 && cursor.getDouble(6) != 0) {
							destLatlng = new LatLng(cursor.getDouble(5), cursor.getDouble(6));
						}
						// Origin always goes first in the array and the destination second, and
						// only when present.
						ArrayList<Address> pointList = new ArrayList<Address>(2);
						Address address;
						// A write happens only when the origin has both a non-empty name and
						// coordinates. A row with just a usable destination keeps its empty point
						// and is selected again on the next call. A null origAddr throws, and the
						// outer catch logs it, which ends the loop for the remaining rows.
						if (cursor.getString(1).length() > 0 && origLatlng != null) {
							address = new Address(cursor.getString(1), origLatlng);
							pointList.add(address);
							if (cursor.getString(4).length() > 0 && destLatlng != null) {
								address = new Address(cursor.getString(4), destLatlng);
								pointList.add(address);
							}
							ContentValues contentValues = new ContentValues();
							// Example: an origin "A" at (25.0, 121.5) with no usable destination
							// is stored as a JSON array with one Address.
							contentValues.put("point", Address.toJsonArray(pointList).toString());
							db.update("History", contentValues, "id=?", new String[] {cursor.getString(0)});
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {ErrorLogger.log(e);}
	}
	
	/**
	 * Runs each migration step whose threshold is above oldVer, in ascending order. The same
	 * version check controls both the table creation and the column additions.
	 */
	public static void upgradeSchema(SQLiteDatabase db, int oldVer, int newVer) {
        // A store older than version 2 gets the complete table, which already has every column.
        // The return skips the ALTERs that would try to add columns that already exist.
        if (oldVer < 2) {
			createHistoryTable(db);
			return;
        }
        // The blocks add up: oldVer 20, for example, runs the 22, 24, 25, 26, 28 and 29 blocks in
        // that order. Any ALTER outside the point block that throws leaves upgradeSchema with the
        // exception.
        if (oldVer < 3) {
			db.execSQL("ALTER TABLE History ADD COLUMN csPhone TEXT;");
            db.execSQL("ALTER TABLE History ADD COLUMN mvpn TEXT default '';");
            db.execSQL("ALTER TABLE History ADD COLUMN drvDisplay TEXT default '';");
		} 
		if (oldVer < 6){
			db.execSQL("ALTER TABLE History ADD COLUMN score TEXT default '';");
			db.execSQL("ALTER TABLE History ADD COLUMN valid INTEGER default 0;");
			ContentValues contentValues = new ContentValues();
			contentValues.put("valid", 1);
			// The new valid column defaults to 0, which the reads filter out. Setting every
			// existing row to 1 keeps those rows visible.
			db.update("History", contentValues, null, null);
		}
		if (oldVer < 9) {
			// Unlike the other steps, an exception here, such as point already existing, is
			// ignored. It skips the backfill, and the later blocks still run.
			try {
				db.execSQL("ALTER TABLE History ADD COLUMN point TEXT;");
				backfillPoints(db);
			} catch (Exception e) {}
		}
		if (oldVer < 19) {
			db.execSQL("ALTER TABLE History ADD COLUMN tips INTEGER default 0;");
		}				
		if (oldVer < 22) {
			db.execSQL("ALTER TABLE History ADD COLUMN readOnly INTEGER default 0;");
		}
		if (oldVer < 24) {
			db.execSQL("ALTER TABLE History ADD COLUMN isSpecifyDrv INTEGER default 0;");
		}				
		if (oldVer < 25) {
			db.execSQL("ALTER TABLE History ADD COLUMN isBlackDriver INTEGER default 0;");
		}
		if (oldVer < 26) {
			db.execSQL("ALTER TABLE History ADD COLUMN ratingTypeId TEXT default '';");
			db.execSQL("ALTER TABLE History ADD COLUMN ratingRecallId TEXT default '';");
			db.execSQL("ALTER TABLE History ADD COLUMN newComplaintLostComment TEXT default '';");
			db.execSQL("ALTER TABLE History ADD COLUMN newComplaintLostRecallId TEXT default '';");
			db.execSQL("ALTER TABLE History ADD COLUMN newComplaintDriverMode TEXT default '';");
			db.execSQL("ALTER TABLE History ADD COLUMN newComplaintDriverComment INTEGER default '';");
			db.execSQL("ALTER TABLE History ADD COLUMN newComplaintDriverTypeId TEXT default '';");
			db.execSQL("ALTER TABLE History ADD COLUMN newComplaintDriverRecallId TEXT default '';");	
		}
		if (oldVer < 28) {
			// The -1 default matches the one in createHistoryTable, so upgraded and newly created
			// tables start rows in the same state.
			db.execSQL("ALTER TABLE History ADD COLUMN state INTEGER default -1;");
			db.execSQL("ALTER TABLE History ADD COLUMN newComplaintCount INTEGER default 0;");
		}
		if (oldVer < 29) {
			db.execSQL("ALTER TABLE History ADD COLUMN callCarTips INTEGER default 0;");
		}
	}
	
	public HistoryDao(Context context) {
		super(context);
	}
	
    /**
     * Like the other update methods in this class, it returns true whenever update reports zero or
     * more rows, including when no row has this workId.
     */
    public boolean updateScore(String workId, String score){
		ContentValues contentValues = new ContentValues();
		contentValues.put("score", score);
		final long n = database.update("History",contentValues,"workId=?", new String[]{workId});
		if (n>=0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean updateState(String workId, int stateCode) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("state", stateCode);
		final long n = database.update("History",contentValues,"workId=?", new String[]{workId});
		if (n>=0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean updateTips(String workId, int tips) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("tips",tips);
		final long n = database.update("History",contentValues,"workId=?", new String[]{workId});
		if (n>=0) {
			return true;
		} else {
			return false;
		}
	}
	
	/** Deletes every history row. */
	public boolean deleteAll() {
		try {
			// Returns true only if at least one row was removed; a count of 0 or an exception
			// returns false.
			final long n = database.delete("History", null, null);
			if (n>0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns the number of rows removed. Because workId is unique, this is 0 or 1.
	 */
	public int deleteByWorkId(String workId) {
		return database.delete("History", "workId=?", new String[]{workId});
	}
    
    public ArrayList<History> getValidHistories() {
        ArrayList<History> list = null;
		Cursor cursor = null;
		try {
			// Result indices follow this list: 0 id, 1 workId, 2 createTime, 9 dispCannedMsg, 13
			// driverImg, 14 rating, 17 emailAgree, 19 price, 24 valid, 25 score, 26 point, 27
			// tips, 39 state, 40 newComplaintCount, 41 callCarTips. Rows come back newest first.
			cursor = database.query("History", new String[] {
					"id",
					"workId",
					"createTime",
					"origAddr",
					"origLat",
					"origLng",
					"destAddr",
					"destLat",
					"destLng",
					"dispCannedMsg",
					"dispMemo",
					"mid",
					"driver",
					"driverImg",
					"rating",
					"cannedMsg",
					"comment",
					"emailAgree",
					"memo",
					"price",
					"paymethod",
					"csPhone",
					"mvpn",
					"drvDisplay",
					"valid",
					"score",
					"point",
					"tips",
					"readOnly",
					"isSpecifyDrv",
					"isBlackDriver",
					"ratingTypeId",
					"ratingRecallId",
					"newComplaintLostComment",
					"newComplaintLostRecallId",
					"newComplaintDriverMode",
					"newComplaintDriverComment",
					"newComplaintDriverTypeId",
					"newComplaintDriverRecallId",
					"state",
					"newComplaintCount",
					"callCarTips"
				}, "valid=?", new String[] {String.valueOf(1)}, null, null, "createTime DESC");
			// Each path leaves list non-null: it holds zero or more rows, or is empty after a
			// failure.
			list = new ArrayList<History>(cursor.getCount());
			if (cursor.getCount() == 0) {
				list = new ArrayList<History>();
			} else {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							BitmapDrawable driverImg = null;
							// A null or empty blob leaves driverImg null. Otherwise the stored PNG
							// bytes are decoded into a drawable using the application's resources.
							if (cursor.getBlob(13)!=null && cursor.getBlob(13).length > 0) {	
								driverImg = new BitmapDrawable(TaxiApp.getInstance().getResources(),BitmapFactory.decodeByteArray(cursor.getBlob(13), 0, cursor.getBlob(13).length));
							}
							// This catch covers a single row. A row whose point does not parse as
							// a JSON array, or whose History construction throws, is dropped, and
							// the loop moves on.
							try {
								// Columns 3 to 8 and 24 are selected but not passed in; the trip
								// places come from the point JSON in column 26.
								History history = new History(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), 
										Address.fromJsonArray(new JSONArray(cursor.getString(26))), 
										cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), driverImg, cursor.getInt(14), cursor.getString(15), 
										cursor.getString(16), cursor.getInt(17) == 1, cursor.getString(18), cursor.getInt(19), 
										cursor.getString(20), cursor.getString(21), cursor.getString(22), cursor.getString(23), cursor.getString(25), 
										cursor.getInt(27), cursor.getInt(28), cursor.getInt(29), cursor.getInt(30), cursor.getString(31),
										cursor.getString(32), cursor.getString(33), cursor.getString(34), cursor.getString(35), cursor.getString(36),
										cursor.getString(37), cursor.getString(38), cursor.getInt(39), cursor.getInt(40), cursor.getInt(41));
								list.add(history);
							} catch(Exception e) {}
						} while (cursor.moveToNext());
					}
				}
			}
		} catch (Exception e) {
			// If the query or iteration fails, the method logs the error and returns an empty list
			// instead of a partial one.
			ErrorLogger.log(e);
			list = new ArrayList<History>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
    }
	
    /**
     * Returns null when no valid row has this workId, or when anything throws. That includes a
     * point value that is not a JSON array, since this method has no per-row catch.
     */
    public History getByWorkId(String workId) {
        History history = null;
		Cursor cursor = null;
		try {
			cursor = database.query("History", new String[] {
					"id",
					"workId",
					"createTime",
					"origAddr",
					"origLat",
					"origLng",
					"destAddr",
					"destLat",
					"destLng",
					"dispCannedMsg",
					"dispMemo",
					"mid",
					"driver",
					"driverImg",
					"rating",
					"cannedMsg",
					"comment",
					"emailAgree",
					"memo",
					"price",
					"paymethod",
					"csPhone",
					"mvpn",
					"drvDisplay",
					"valid",
					"score",
					"point",
					"tips",
					"readOnly",
					"isSpecifyDrv",
					"isBlackDriver",
					"ratingTypeId",
					"ratingRecallId",
					"newComplaintLostComment",
					"newComplaintLostRecallId",
					"newComplaintDriverMode",
					"newComplaintDriverComment",
					"newComplaintDriverTypeId",
					"newComplaintDriverRecallId",
					"state",
					"newComplaintCount",
					"callCarTips"
				}, "workId=? AND valid=?", new String[] {workId, String.valueOf(1)}, null, null, "createTime DESC");
			// workId is unique, so at most one row matches and moveToFirst lands on it.
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					BitmapDrawable driverImg = null;
					if (cursor.getBlob(13)!=null && cursor.getBlob(13).length > 0) {
						driverImg = new BitmapDrawable(TaxiApp.getInstance().getResources(),BitmapFactory.decodeByteArray(cursor.getBlob(13), 0, cursor.getBlob(13).length));
					}
					history = new History(cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
							Address.fromJsonArray(new JSONArray(cursor.getString(26))), 
							cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), driverImg, cursor.getInt(14), cursor.getString(15), 
							cursor.getString(16), cursor.getInt(17) == 1, cursor.getString(18), cursor.getInt(19),
							cursor.getString(20), cursor.getString(21), cursor.getString(22), cursor.getString(23), cursor.getString(25), 
					        cursor.getInt(27), cursor.getInt(28), cursor.getInt(29), cursor.getInt(30), cursor.getString(31),
					        cursor.getString(32), cursor.getString(33), cursor.getString(34), cursor.getString(35), cursor.getString(36),
					        cursor.getString(37), cursor.getString(38), cursor.getInt(39), cursor.getInt(40), cursor.getInt(41));
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return history;
    }
    
    public ArrayList<History> getByDriver(String driver) {
        ArrayList<History> list = null;
		Cursor cursor = null;
		try {
			// The single entry "isBlackDriver, ratingTypeId, ratingRecallId" ends up in the SELECT
			// list as three columns, so indices 30 to 41 match the other reads. The driver
			// argument is compared with the column that updateFromWork fills from getCarId.
			cursor = database.query("History", new String[] {
					"id",
					"workId",
					"createTime",
					"origAddr",
					"origLat",
					"origLng",
					"destAddr",
					"destLat",
					"destLng",
					"dispCannedMsg",
					"dispMemo",
					"mid",
					"driver",
					"driverImg",
					"rating",
					"cannedMsg",
					"comment",
					"emailAgree",
					"memo",
					"price",
					"paymethod",
					"csPhone",
					"mvpn",
					"drvDisplay",
					"valid",
					"score",
					"point",
					"tips",
					"readOnly",
					"isSpecifyDrv",
					"isBlackDriver, ratingTypeId, ratingRecallId",
					"newComplaintLostComment",
					"newComplaintLostRecallId",
					"newComplaintDriverMode",
					"newComplaintDriverComment",
					"newComplaintDriverTypeId",
					"newComplaintDriverRecallId",
					"state",
					"newComplaintCount",
					"callCarTips"
				}, "driver=? AND valid=?", new String[]{driver, String.valueOf(1)}, null, null, "createTime DESC");
			list = new ArrayList<History>(cursor.getCount());
			if (cursor.getCount() == 0) {
				list = new ArrayList<History>();
			} else {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							BitmapDrawable driverImg = null;
							if (cursor.getBlob(13)!=null && cursor.getBlob(13).length > 0) {	
								driverImg = new BitmapDrawable(TaxiApp.getInstance().getResources(),BitmapFactory.decodeByteArray(cursor.getBlob(13), 0, cursor.getBlob(13).length));
							}
							// As in getValidHistories, a row that fails to build is skipped, and
							// the other rows are still returned.
							try {
								History history = new History(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), 
										Address.fromJsonArray(new JSONArray(cursor.getString(26))),
										cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), driverImg, cursor.getInt(14), cursor.getString(15), 
										cursor.getString(16), cursor.getInt(17) == 1, cursor.getString(18), cursor.getInt(19), 
										cursor.getString(20), cursor.getString(21), cursor.getString(22), cursor.getString(23), cursor.getString(25), 		                                
							            cursor.getInt(27), cursor.getInt(28), cursor.getInt(29), cursor.getInt(30), cursor.getString(31),
							            cursor.getString(32), cursor.getString(33), cursor.getString(34), cursor.getString(35), cursor.getString(36),
							            cursor.getString(37), cursor.getString(38), cursor.getInt(39), cursor.getInt(40), cursor.getInt(41));
								list.add(history);
							} catch(Exception e) {}
						} while (cursor.moveToNext());
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			list = new ArrayList<History>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
    }
    
	public int getComplaintCount(String workId) {
		Cursor cursor = null;
		try {
			// The projection uses the same merged three-column entry and leaves out callCarTips,
			// so index 40 is still newComplaintCount.
			cursor = database.query("History", new String[] {
					"id",
					"workId",
					"createTime",
					"origAddr",
					"origLat",
					"origLng",
					"destAddr",
					"destLat",
					"destLng",
					"dispCannedMsg",
					"dispMemo",
					"mid",
					"driver",
					"driverImg",
					"rating",
					"cannedMsg",
					"comment",
					"emailAgree",
					"memo",
					"price",
					"paymethod",
					"csPhone",
					"mvpn",
					"drvDisplay",
					"valid",
					"score",
					"point",
					"tips",
					"readOnly",
					"isSpecifyDrv",
					"isBlackDriver, ratingTypeId, ratingRecallId",
					"newComplaintLostComment",
					"newComplaintLostRecallId",
					"newComplaintDriverMode",
					"newComplaintDriverComment",
					"newComplaintDriverTypeId",
					"newComplaintDriverRecallId",
					"state",
					"newComplaintCount"
				}, "workId=? AND valid=?", new String[]{workId, String.valueOf(1)}, null, null, "createTime DESC");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				// Returns the complaint count of the one valid row with this workId.
				return cursor.getInt(40);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Returns 0 when no valid row matches or when the query throws.
		return 0;
	}
    
    public ArrayList<History> getRecentValidHistories() {
        ArrayList<History> list = null;
		Cursor cursor = null;
		try {
			cursor = database.query("History", new String[] {
					"id",
					"workId",
					"createTime",
					"origAddr",
					"origLat",
					"origLng",
					"destAddr",
					"destLat",
					"destLng",
					"dispCannedMsg",
					"dispMemo",
					"mid",
					"driver",
					"driverImg",
					"rating",
					"cannedMsg",
					"comment",
					"emailAgree",
					"memo",
					"price",
					"paymethod",
					"csPhone",
					"mvpn",
					"drvDisplay",
					"valid",
					"score",
					"point",
					"tips",
					"readOnly",
					"isSpecifyDrv",
					"isBlackDriver",
					"ratingTypeId",
					"ratingRecallId",
					"newComplaintLostComment",
					"newComplaintLostRecallId",
					"newComplaintDriverMode",
					"newComplaintDriverComment",
					"newComplaintDriverTypeId",
					"newComplaintDriverRecallId",
					"state",
					"newComplaintCount",
					"callCarTips"
				}, "valid=?", new String[] {String.valueOf(1)}, null, null, "createTime DESC");
			list = new ArrayList<History>(cursor.getCount());
			if (cursor.getCount() == 0) {
				list = new ArrayList<History>();
			} else {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							BitmapDrawable driverImg = null;
							if (cursor.getBlob(13)!=null && cursor.getBlob(13).length > 0) {	
								driverImg = new BitmapDrawable(TaxiApp.getInstance().getResources(),BitmapFactory.decodeByteArray(cursor.getBlob(13), 0, cursor.getBlob(13).length));
							}
							// The same per-row rules as getValidHistories apply, plus a filter on
							// createTime.
							try {
								//determine if the work order is not exceed 3 months
								Calendar calOrig = Calendar.getInstance();
					    		calOrig.setTimeInMillis(cursor.getLong(2));
					    		Calendar calCurrent = Calendar.getInstance();
					    		// The difference counts calendar months and ignores the day.
					    		// Calendar.MONTH is zero-based, and both operands use it. Example:
					    		// a ride in month 10 of year Y, read in month 1 of year Y+1, gives
					    		// 12 + 1 - 10 = 3.
					    		int monthDiff = (calCurrent.get(Calendar.YEAR) - calOrig.get(Calendar.YEAR)) * 12
					    				+ calCurrent.get(Calendar.MONTH) - calOrig.get(Calendar.MONTH);
					    		// A difference of 3 or less keeps the row, so rides from up to
					    		// three calendar months back are included. A createTime in the
					    		// future gives a negative difference and is kept as well.
					    		if(monthDiff <= 3){									
									History history = new History(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), 
											Address.fromJsonArray(new JSONArray(cursor.getString(26))), 
											cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), driverImg, cursor.getInt(14), cursor.getString(15), 
											cursor.getString(16), cursor.getInt(17) == 1, cursor.getString(18), cursor.getInt(19), 
											cursor.getString(20), cursor.getString(21), cursor.getString(22), cursor.getString(23), cursor.getString(25), 
									        cursor.getInt(27), cursor.getInt(28), cursor.getInt(29), cursor.getInt(30), cursor.getString(31),
									        cursor.getString(32), cursor.getString(33), cursor.getString(34), cursor.getString(35), cursor.getString(36),
									        cursor.getString(37), cursor.getString(38), cursor.getInt(39), cursor.getInt(40), cursor.getInt(41));
									list.add(history);
								}
							} catch(Exception e) {
								
							}
						} while (cursor.moveToNext());
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			list = new ArrayList<History>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
    }
	
	/**
	 * Only the listed fields are written. Origin, destination and coordinates come in only through
	 * the point JSON, which is the column the reads parse.
	 */
	public boolean insert(History history) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("workId", history.getWorkId());
		contentValues.put("createTime", history.getCreateTime());
		// Address.toJsonArray yields the same array form that the reads turn back into addresses
		// with fromJsonArray.
		contentValues.put("point", Address.toJsonArray(history.getPoint()).toString());
		contentValues.put("dispCannedMsg", history.getDispCannedMsg());
		contentValues.put("dispMemo", history.getDispMemo());
		contentValues.put("mid", history.getMid());
		contentValues.put("driver", history.getDriver());
		if (history.getDriverImg() != null) {//for driver photo
			ByteArrayOutputStream blob = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect. The reads decode
			// these bytes with BitmapFactory.
			history.getDriverImg().getBitmap().compress(Bitmap.CompressFormat.PNG, 100, blob);
			contentValues.put("driverImg", blob.toByteArray());
		}
		contentValues.put("rating", history.getRating());
		contentValues.put("cannedMsg", history.getCannedMsg());
		contentValues.put("comment", history.getComment());
		contentValues.put("emailAgree", history.isEmailAgree()? 1: 0);
		contentValues.put("memo", history.getMemo());
		contentValues.put("price", history.getPrice());
		contentValues.put("paymethod", history.getPaymethod());
		// A new row starts hidden from every valid=1 read until updateFromWork sets valid to 1.
		contentValues.put("valid", 0);
		contentValues.put("tips", history.getTips());
		contentValues.put("readOnly", history.getIsReadOnly());
		contentValues.put("isSpecifyDrv", history.isSpecifyDrv()? 1: 0);
		// The unique workId makes inserting an existing workId fail. SQLiteDatabase.insert then
		// returns -1, so the method returns false.
		final long n = database.insert("History", null, contentValues);
		if (n>=0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Writes the same state column as updateState.
	 */
	public boolean updateStateCode(String workId, int stateCode) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("state", stateCode);
        final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
        return n >= 0;
    }
	
	public boolean cancelCall(String workId) {
        final ContentValues contentValues = new ContentValues();
        // Overwrites paymethod with a fixed text. A later updatePayment on the same workId
        // replaces it.
        contentValues.put("paymethod", "取消叫車");
        final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
        return n >= 0;
    }
	
	/**
	 * This is the step that makes a row visible to the reads, by setting valid=1. Any null dispatch state,
	 * car info or dispatch info throws, and the result is false with nothing written.
	 * Rewriting workId with the same value keeps the unique key unchanged.
	 */
	public boolean updateFromWork(Work work) {
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("workId", work.getWorkId());
            contentValues.put("csPhone", work.getDispatchState().getServicePhone());
			contentValues.put("origAddr", work.getDispatchState().getStartName());
			// Replaces any point JSON stored by insert with the dispatch state's points.
			contentValues.put("point", Address.toJsonArray(work.getDispatchState().getPoints()).toString());
            contentValues.put("drvDisplay", work.getCarInfo().getDrvDisplay());
            contentValues.put("mid", work.getCarInfo().getMid());
            // The car id goes into the driver column, and that column is what getByDriver and
            // updateBlackDriver match on.
            contentValues.put("driver", work.getCarInfo().getCarId());
            contentValues.put("mvpn", work.getCarInfo().getCarNo5());
            contentValues.put("score", work.getCarInfo().getRating());
            contentValues.put("valid", 1);
            // The dispatch tip is kept in callCarTips, separate from the tips column that
            // updateTips and insert write.
            contentValues.put("callCarTips", work.getDispatchInfo().getTip());  
            // If no row has this workId, nothing becomes valid, and the method still returns true
            // because the count is 0.
            final long n = database.update("History", contentValues, "workId=?", new String[] { work.getWorkId() });
            return n >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean updateComment(String workId, String comment, boolean emailAgree, String ratingTypeId, String ratingRecallId) {
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("comment", comment);
            // The Boolean is bound as 1 or 0, which the reads turn back into a boolean through
            // getInt(17) == 1.
            contentValues.put("emailAgree", Boolean.valueOf(emailAgree));
            contentValues.put("ratingTypeId", ratingTypeId);
            contentValues.put("ratingRecallId", ratingRecallId);
            final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
            return n >= 0;
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean resetPrice(String workId) {
        final ContentValues contentValues = new ContentValues();
        // Writes -1, which is distinct from the column default of 0.
        contentValues.put("price", -1);
        final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
        return n >= 0;
    }
    
    public boolean updateBlackDriver(String driver, int isBlackDriver) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("isBlackDriver", isBlackDriver);
        // Matches on driver instead of workId, so every row with this driver value gets the flag,
        // including rows that are not yet valid.
        final long n = database.update("History", contentValues, "driver=?", new String[] { driver });
        return n >= 0;
    }
    
    public boolean updateMemo(String workId, String memo) {
        final ContentValues contentValues = new ContentValues();
        // Replaces the memo that insert stored for this workId.
        contentValues.put("memo", memo);
        final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
        return n >= 0;
    }
    
    public boolean updateComplaintCount(String workId, int count) {
        final ContentValues contentValues = new ContentValues();
        // getComplaintCount and the History reads return this value at index 40.
        contentValues.put("newComplaintCount", count);
        final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
        return n >= 0;
    }
    
    public boolean updateLostComplaint(String workId, String comment, String recallId) {
        try {
            final ContentValues contentValues = new ContentValues();
            // The comment and recall id are written together in a single update, so both change or
            // neither does.
            contentValues.put("newComplaintLostComment", comment);
            contentValues.put("newComplaintLostRecallId", recallId);
            final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
            return n >= 0;
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean updatePayment(String workId, int price, String paymentMethod) {
        try {
            final ContentValues contentValues = new ContentValues();
            // price and paymethod change together in one update. This overwrites the text
            // cancelCall may have stored and the -1 written by resetPrice.
            contentValues.put("price", price);
            contentValues.put("paymethod", paymentMethod);
            final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
            return n >= 0;
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean updatePoints(String workId, ArrayList<Address> point) {
        final ContentValues contentValues = new ContentValues();
        // Replaces the whole point array, not single entries. The reads parse it back with
        // Address.fromJsonArray.
        contentValues.put("point", Address.toJsonArray(point).toString());
        final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
        return n >= 0;
    }
    
    public boolean updateRating(String workId, int score, String comment, boolean emailAgree, String ratingTypeId, String ratingRecallId) {
        try {
            final ContentValues contentValues = new ContentValues();
            // Does what updateComment does and also writes rating, which the reads return at index
            // 14.
            contentValues.put("rating", score);
            contentValues.put("comment", comment);
            contentValues.put("emailAgree", Boolean.valueOf(emailAgree));
            contentValues.put("ratingTypeId", ratingTypeId);
            contentValues.put("ratingRecallId", ratingRecallId);
            final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
            return n >= 0;
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean updateReadOnly(String workId, int readonly) {
        final ContentValues contentValues = new ContentValues();
        // The reads return this value at index 28.
        contentValues.put("readOnly", readonly);
        final long n = database.update("History", contentValues, "workId=?", new String[] { workId });
        return n >= 0;
    }
}
