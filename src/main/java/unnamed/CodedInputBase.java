package unnamed;

/** Base of {@link ByteArrayCodedInput} (protobuf-lite's CodedInputStream, whose constructor is package-private). */
public abstract class CodedInputBase {
    public CodedInputBase(Object unused) {
    }
}
