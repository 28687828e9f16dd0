/*
 * Read-only view of a user request's first and last names, as text or UTF-8 bytes.
 */
package grpc;

public interface UserRequestOrBuilder extends com.google.protobuf.MessageOrBuilder {

  java.lang.String getFirstName();
  com.google.protobuf.ByteString getFirstNameBytes();

  java.lang.String getLastName();
  com.google.protobuf.ByteString getLastNameBytes();
}
