package unnamed;

/** A protobuf extension schema (protobuf's package-private ExtensionSchema), which {@link ProtoSchemas} holds. */
public abstract class MessageSchema2 {
}
