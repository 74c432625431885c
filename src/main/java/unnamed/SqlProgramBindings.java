package unnamed;

/** Room's SupportSQLiteProgram as SqlProgramBinder names it: binds the arguments of a compiled statement. */
public interface SqlProgramBindings extends java.io.Closeable {
    void writeInt(int index);

    void writeDouble(int index, double value);

    void writeString(int index, String value);

    void writeLong(int index, long value);

    void writeBytes(int index, byte[] value);

    @Override
    void close();
}
