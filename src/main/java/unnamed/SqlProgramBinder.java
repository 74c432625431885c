/*
 * Adapts an SQLiteProgram to SqlProgramBindings. The double, string, long and byte-array writes go
 * to the matching bind call at the same 1-based index, close closes the program, and writeInt
 * binds null at its index.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SqlProgramBinder implements SqlProgramBindings {
	public final SQLiteProgram program;

	public SqlProgramBinder(SQLiteProgram program) {
		this.program = program;
	}

	@Override
	public void writeInt(int index) {
		program.bindNull(index);
	}

	@Override
	public void writeDouble(int index, double value) {
		program.bindDouble(index, value);
	}

	@Override
	public void close() {
		program.close();
	}

	@Override
	public void writeString(int index, String value) {
		program.bindString(index, value);
	}

	@Override
	public void writeLong(int index, long value) {
		program.bindLong(index, value);
	}

	@Override
	public void writeBytes(int index, byte[] value) {
		program.bindBlob(index, value);
	}
}
