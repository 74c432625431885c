/*
 * Checks once, when the class loads, whether java.sql.Date can be loaded, and stores the answer in
 * sqlTypesAvailable. If it can, it sets date-type factories that turn a parsed java.util.Date into
 * a java.sql.Date or Timestamp with the same millisecond value, and takes the three adapter
 * factories from Gson's SqlTypesSupport. Otherwise every field is null, so callers must check the
 * flag first.
 */
package unnamed;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;
import com.google.gson.internal.sql.SqlTypesSupport;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypeAdapters {
	public static final boolean sqlTypesAvailable;
	public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> sqlDateFactory;
	public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> sqlTimestampFactory;
	public static TypeAdapterFactory sqlDateTypeAdapterFactory;
	public static TypeAdapterFactory sqlTimeTypeAdapterFactory;
	public static TypeAdapterFactory sqlTimestampTypeAdapterFactory;

	static {
		boolean available;
		try {
			// Loading by name turns a missing java.sql package into a caught
			// ClassNotFoundException, not a failure to load this class.
			Class.forName("java.sql.Date");
			available = true;
		} catch (ClassNotFoundException e) {
			available = false;
		}
		sqlTypesAvailable = available;
		if (sqlTypesAvailable) {
			sqlDateFactory = new DefaultDateTypeAdapter.DateType<Date>(Date.class) {

				@Override
				public Date deserialize(java.util.Date value) {
					return new Date(value.getTime());
				}
			};
			sqlTimestampFactory = new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {

				@Override
				public Timestamp deserialize(java.util.Date value) {
					return new Timestamp(value.getTime());
				}
			};
			sqlDateTypeAdapterFactory = SqlTypesSupport.DATE_FACTORY;
			sqlTimeTypeAdapterFactory = SqlTypesSupport.TIME_FACTORY;
			sqlTimestampTypeAdapterFactory = SqlTypesSupport.TIMESTAMP_FACTORY;
		} else {
			sqlDateFactory = null;
			sqlTimestampFactory = null;
			sqlDateTypeAdapterFactory = null;
			sqlTimeTypeAdapterFactory = null;
			sqlTimestampTypeAdapterFactory = null;
		}
	}
}
