/*
 * Operations performed on messages of type T: initialization checks, size computation, writing to
 * a Writer, and merging from a Reader with an extension registry or from another message. It also
 * covers equality and hashing, making a message immutable, and creating a new instance.
 */
package unnamed;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Reader;
import com.google.protobuf.Writer;

/** A generic interface for a protobuf schema of a message type. */
public interface MessageSchema<T> {
  boolean isInitialized(T message);

  int getSerializedSize(T message);

  void writeTo(T message, Writer writer) throws CodedOutputStream.OutOfSpaceException;

  void mergeFrom(T message, Reader reader, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException;

  void mergeFrom(T message, T other);

  boolean equals(T message, T other);

  int hashCode(T message);

  void makeImmutable(T message);

  T newInstance();
}
