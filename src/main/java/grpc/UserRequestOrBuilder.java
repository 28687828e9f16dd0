package grpc;

public interface UserRequestOrBuilder extends com.google.protobuf.MessageOrBuilder {

  public abstract java.lang.String getFirstName();
  public abstract com.google.protobuf.ByteString getFirstNameBytes();

  public abstract java.lang.String getLastName();
  public abstract com.google.protobuf.ByteString getLastNameBytes();
}
