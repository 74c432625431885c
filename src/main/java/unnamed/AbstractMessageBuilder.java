/*
 * Generic base for message builders tied to a message type and to their own builder subclass type;
 * the constructor stores one default instance in both the instance and message fields.
 */
package unnamed;

public abstract class AbstractMessageBuilder<MessageType extends com.google.android.gms.internal.firebase_auth_api.a<MessageType, BuilderType>, BuilderType extends AbstractMessageBuilder<MessageType, BuilderType>> implements MessageBuilder {
    protected MessageType instance, message;

    protected AbstractMessageBuilder(MessageType defaultInstance) { instance = message = defaultInstance; }

    protected final void copyOnWrite() {}

    protected final void ensureMutable() {}
}
