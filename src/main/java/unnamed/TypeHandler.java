package unnamed;

/** What {@link ClassRegistry} hands out for a message class (protobuf-lite's package-private MessageInfo). */
public interface TypeHandler {
}
