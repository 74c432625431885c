package unnamed;

import com.google.gson.internal.sql.SqlDateTypeAdapter;
import com.google.gson.internal.sql.SqlTimeTypeAdapter;
import com.google.gson.internal.sql.SqlTimestampTypeAdapter;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypeAdapters {
	public static final boolean sqlTypesAvailable;
	public static DateAdapters.DateType<? extends java.util.Date> sqlDateFactory;
	public static DateAdapters.DateType<? extends java.util.Date> sqlTimestampFactory;
	public static AdapterFactory sqlDateTypeAdapterFactory;
	public static AdapterFactory sqlTimeTypeAdapterFactory;
	public static AdapterFactory sqlTimestampTypeAdapterFactory;

	static {
		boolean available;
		// Probes for java.sql by name, so a runtime without it sets a flag instead of failing
		// here.
		try {
			Class.forName("java.sql.Date");
			available = true;
		} catch (ClassNotFoundException e) {
			available = false;
		}
		sqlTypesAvailable = available;
		// Without java.sql every field stays null, so callers must check sqlTypesAvailable first.
		if (sqlTypesAvailable) {
			sqlDateFactory = new DateAdapters.DateType<Date>(Date.class) {

				@Override
				public Date convert(java.util.Date value) {
					// Both converters keep only the millisecond instant of the source date.
					return new Date(value.getTime());
				}
			};
			sqlTimestampFactory = new DateAdapters.DateType<Timestamp>(Timestamp.class) {

				@Override
				public Timestamp convert(java.util.Date value) {
					return new Timestamp(value.getTime());
				}
			};
			sqlDateTypeAdapterFactory = SqlDateTypeAdapter.b;
			sqlTimeTypeAdapterFactory = SqlTimeTypeAdapter.b;
			sqlTimestampTypeAdapterFactory = SqlTimestampTypeAdapter.b;
		} else {
			sqlDateFactory = null;
			sqlTimestampFactory = null;
			sqlDateTypeAdapterFactory = null;
			sqlTimeTypeAdapterFactory = null;
			sqlTimestampTypeAdapterFactory = null;
		}
	}
}
