/*
 * Keeps one process-wide cache of ProtoSchema objects keyed by message class, creating schemas on
 * demand through DefaultProtoSchemaFactory. mergeFrom looks up the schema for a message's runtime
 * class and hands the merge to it.
 */
package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SchemaRegistry2 {
  public static final SchemaRegistry2 INSTANCE = new SchemaRegistry2();

  public final ProtoSchemaFactory schemaFactory;

  public final ConcurrentMap<Class<?>, ProtoSchema<?>> schemaCache = new ConcurrentHashMap<>();

  public static SchemaRegistry2 getInstance() {
    return INSTANCE;
  }

  public SchemaRegistry2() {
    this.schemaFactory = new DefaultProtoSchemaFactory();
  }

  public <T> void mergeFrom(T message, com.google.protobuf.g0 reader, com.google.protobuf.k extensionRegistry)
      throws InvalidProtocolBufferException {
    getSchemaFor(message).mergeFrom(message, reader, extensionRegistry);
  }

  public ProtoSchema<?> putSchema(Class<?> messageType, ProtoSchema<?> schema) {
    com.google.protobuf.r.b(messageType, "messageType");
    com.google.protobuf.r.b(schema, "schema");
    // putIfAbsent returns the schema already cached for the class, or null when this one was
    // stored.
    return schemaCache.putIfAbsent(messageType, schema);
  }

  public <T> ProtoSchema<T> getSchema(Class<T> messageType) {
    com.google.protobuf.r.b(messageType, "messageType");
    @SuppressWarnings("unchecked")
    ProtoSchema<T> schema = (ProtoSchema<T>) schemaCache.get(messageType);
    // Two threads may both create a schema for the same class; whichever is stored first is
    // returned to both, and the other is dropped.
    if (schema == null) {
      schema = (ProtoSchema<T>) schemaFactory.createSchema(messageType);
      ProtoSchema<T> previous = (ProtoSchema<T>) putSchema(messageType, schema);
      if (previous != null) {
        schema = previous;
      }
    }
    return schema;
  }

  public <T> ProtoSchema<T> getSchemaFor(T message) {
    // The lookup uses the runtime class, so an instance of a subclass gets its own cache entry.
    return getSchema((Class<T>) message.getClass());
  }
}
