package unnamed;

/** What {@link ClassResolver} gives for a message class (protobuf-lite's package-private MessageInfo). */
public interface ClassInfo {
}
