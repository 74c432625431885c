/*
 * Caches one Schema per message class, created on the first request by a SchemaFactory chosen once
 * at construction. The listed factory class is loaded by reflection if it can be, and
 * FallbackSchemaFactory is used otherwise. Concurrent first requests may each build a schema, but
 * putIfAbsent keeps the first one stored and every caller returns that one.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SchemaRegistry {
  public final SchemaFactory factory;
  public final ConcurrentMap<Class<?>, Schema<?>> schemas = new ConcurrentHashMap<>();
  public static final SchemaRegistry INSTANCE = new SchemaRegistry();

  public static SchemaRegistry getInstance() {
    return INSTANCE;
  }

  public SchemaRegistry() {
    SchemaFactory result = null;

    String[] schemaFactoryClassNames = {"com.google.protobuf.AndroidProto3SchemaFactory"};
    // The loop runs once, over the single listed class name, and stops at the first factory that
    // loads.
    for (int i = 0; i <= 0; i++) {
      result = loadFactory(schemaFactoryClassNames[i]);
      if (result != null) {
        break;
      }
    }
    if (result == null) {
      result = new FallbackSchemaFactory();
    }

    this.factory = result;
  }

  /**
   * Any Throwable, such as a missing class or a missing no-argument constructor, yields null so
   * the constructor can fall back.
   */
  public static SchemaFactory loadFactory(String name) {
    try {
      Class<?> clazz = Class.forName(name);
      return (SchemaFactory) clazz.getConstructor().newInstance();
    } catch (Throwable e) {
      return null;
    }
  }

  public final <T> Schema<T> schemaFor(Class<T> messageType) {
    Validators.checkNotNull(messageType, "messageType");
    Schema<T> schema = (Schema<T>) schemas.get(messageType);
    if (schema == null) {
      schema = factory.createSchema(messageType);
      Validators.checkNotNull(messageType, "messageType");
      Validators.checkNotNull(schema, "schema");
      // If another thread stored a schema first, that one is returned and the one built here is
      // dropped, so each class keeps a single shared schema.
      Schema<T> previous = (Schema<T>) schemas.putIfAbsent(messageType, schema);
      if (previous != null) {
        schema = previous;
      }
    }
    return schema;
  }

  /**
   * The key is the runtime class, so an instance of a subclass gets its own schema rather than its
   * declared type's.
   */
  public final <T> Schema<T> schemaForMessage(T message) {
    return schemaFor((Class<T>) message.getClass());
  }
}
