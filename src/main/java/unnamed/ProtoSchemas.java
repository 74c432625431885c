/*
 * Holds two message schemas chosen at class load: a lite one built directly, and a full one loaded
 * by reflection that may be null.
 */
package unnamed;

public final class ProtoSchemas {
  public static final MessageSchema2 LITE_SCHEMA = new com.google.android.gms.internal.firebase_auth_api.e();

  public static final MessageSchema2 FULL_SCHEMA = loadSchemaForFullRuntime();

  /** Returns the schema for the full runtime. */
  public static MessageSchema2 getFullSchema() {
    // A null full schema means reflective loading failed, so this throws instead of returning
    // null.
    if (FULL_SCHEMA == null) {
      throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
    }

    return FULL_SCHEMA;
  }

  /** Returns the schema for the lite runtime. */
  public static MessageSchema2 getLiteSchema() {
    return LITE_SCHEMA;
  }

  private static MessageSchema2 loadSchemaForFullRuntime() {
    try {
      Class<?> clazz = Class.forName("com.google.protobuf.ExtensionSchemaFull");
      return (MessageSchema2) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
