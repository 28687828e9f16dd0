/*
 * Builds the client and server plumbing for a gRPC service named "grpc.GrpcServer" with three
 * unary calls: registering a user, fetching one user, and listing users from an empty request.
 * Method descriptors are created lazily and cached in volatile static fields. The client stubs,
 * the server binding and the service descriptor all share these cached descriptors. Clients call
 * through one of three stub styles (callback, blocking or ListenableFuture), which send over a
 * channel using the stub's call options. On the server, bindService wraps a subclass of the
 * abstract base in MethodHandlers, which route each incoming call by integer id to the matching
 * overridable method.
 */
package grpc;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

public final class GrpcServerGrpc {

  private GrpcServerGrpc() {}

  public static final String SERVICE_NAME = "grpc.GrpcServer";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<grpc.UserRequest,
      grpc.UserResponse> getRegisterUserMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "registerUser",
      requestType = grpc.UserRequest.class,
      responseType = grpc.UserResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<grpc.UserRequest,
      grpc.UserResponse> getRegisterUserMethod() {
    // Double-checked locking. The volatile field is read into a local, so the fast path does one
    // volatile read. The second check under the class lock makes sure only one descriptor is built
    // when two threads race on first use.
    io.grpc.MethodDescriptor<grpc.UserRequest, grpc.UserResponse> getRegisterUserMethod;
    if ((getRegisterUserMethod = GrpcServerGrpc.getRegisterUserMethod) == null) {
      synchronized (GrpcServerGrpc.class) {
        if ((getRegisterUserMethod = GrpcServerGrpc.getRegisterUserMethod) == null) {
          // The chained assignment publishes the built descriptor to the static field and keeps it
          // in the local for the return. The marshallers come from the messages' default
          // instances, so both directions are serialized as protobuf. The schema supplier lets
          // reflection look up the proto method by the name "registerUser", which must match the
          // proto.
          GrpcServerGrpc.getRegisterUserMethod = getRegisterUserMethod =
              io.grpc.MethodDescriptor.<grpc.UserRequest, grpc.UserResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "grpc.GrpcServer", "registerUser"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  grpc.UserRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  grpc.UserResponse.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcServerMethodDescriptorSupplier("registerUser"))
              .build();
        }
      }
    }
    return getRegisterUserMethod;
  }

  private static volatile io.grpc.MethodDescriptor<grpc.GetUserRequest,
      grpc.UserResponse> getGetUserMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getUser",
      requestType = grpc.GetUserRequest.class,
      responseType = grpc.UserResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<grpc.GetUserRequest,
      grpc.UserResponse> getGetUserMethod() {
    // Same lazy, locked construction as the registration descriptor, here for "getUser", which
    // takes a GetUserRequest and returns a UserResponse.
    io.grpc.MethodDescriptor<grpc.GetUserRequest, grpc.UserResponse> getGetUserMethod;
    if ((getGetUserMethod = GrpcServerGrpc.getGetUserMethod) == null) {
      synchronized (GrpcServerGrpc.class) {
        if ((getGetUserMethod = GrpcServerGrpc.getGetUserMethod) == null) {
          GrpcServerGrpc.getGetUserMethod = getGetUserMethod =
              io.grpc.MethodDescriptor.<grpc.GetUserRequest, grpc.UserResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "grpc.GrpcServer", "getUser"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  grpc.GetUserRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  grpc.UserResponse.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcServerMethodDescriptorSupplier("getUser"))
              .build();
        }
      }
    }
    return getGetUserMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      grpc.UserResponses> getGetUsersMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getUsers",
      requestType = com.google.protobuf.Empty.class,
      responseType = grpc.UserResponses.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      grpc.UserResponses> getGetUsersMethod() {
    // Same pattern again. The request is protobuf's Empty, so callers send no fields, and the
    // reply is a single UserResponses message.
    io.grpc.MethodDescriptor<com.google.protobuf.Empty, grpc.UserResponses> getGetUsersMethod;
    if ((getGetUsersMethod = GrpcServerGrpc.getGetUsersMethod) == null) {
      synchronized (GrpcServerGrpc.class) {
        if ((getGetUsersMethod = GrpcServerGrpc.getGetUsersMethod) == null) {
          GrpcServerGrpc.getGetUsersMethod = getGetUsersMethod =
              io.grpc.MethodDescriptor.<com.google.protobuf.Empty, grpc.UserResponses>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "grpc.GrpcServer", "getUsers"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  grpc.UserResponses.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcServerMethodDescriptorSupplier("getUsers"))
              .build();
        }
      }
    }
    return getGetUsersMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static GrpcServerStub newStub(io.grpc.Channel channel) {
    // Each call makes a new stub bound to the channel. Stubs are immutable, so per-call settings
    // such as deadlines come from AbstractStub's with... methods, which produce copies through
    // build.
    return new GrpcServerStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static GrpcServerBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new GrpcServerBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static GrpcServerFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new GrpcServerFutureStub(channel);
  }

  /**
   * Server-side base class. Each default method answers the client with UNIMPLEMENTED status, so a
   * subclass needs to override only the calls it supports.
   */
  public static abstract class GrpcServerImplBase implements io.grpc.BindableService {

    public void registerUser(grpc.UserRequest request,
        io.grpc.stub.StreamObserver<grpc.UserResponse> responseObserver) {
      // Completes the observer with an UNIMPLEMENTED error instead of throwing, so the client
      // receives a normal failed status.
      asyncUnimplementedUnaryCall(getRegisterUserMethod(), responseObserver);
    }

    public void getUser(grpc.GetUserRequest request,
        io.grpc.stub.StreamObserver<grpc.UserResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetUserMethod(), responseObserver);
    }

    public void getUsers(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<grpc.UserResponses> responseObserver) {
      asyncUnimplementedUnaryCall(getGetUsersMethod(), responseObserver);
    }

    /**
     * Declared final so the registration of all three methods cannot be altered. Each descriptor
     * is paired with a MethodHandlers holding this service and the METHODID constant that invoke
     * switches on. These ids must match the cases in MethodHandlers.invoke, or the call fails with
     * AssertionError.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getRegisterUserMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                grpc.UserRequest,
                grpc.UserResponse>(
                  this, METHODID_REGISTER_USER)))
          .addMethod(
            getGetUserMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                grpc.GetUserRequest,
                grpc.UserResponse>(
                  this, METHODID_GET_USER)))
          .addMethod(
            getGetUsersMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.google.protobuf.Empty,
                grpc.UserResponses>(
                  this, METHODID_GET_USERS)))
          .build();
    }
  }

  /**
   * Async stub: responses and errors are delivered to the supplied StreamObserver, and nothing is
   * returned.
   */
  public static final class GrpcServerStub extends io.grpc.stub.AbstractStub<GrpcServerStub> {
    private GrpcServerStub(io.grpc.Channel channel) {
      super(channel);
    }

    private GrpcServerStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when options change, so a new stub of the same type is returned and
     * this one stays unmodified.
     */
    @Override
    protected GrpcServerStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new GrpcServerStub(channel, callOptions);
    }

    public void registerUser(grpc.UserRequest request,
        io.grpc.stub.StreamObserver<grpc.UserResponse> responseObserver) {
      // A new ClientCall is created for every invocation. The descriptor is shared, while the
      // options are the ones captured by this stub.
      asyncUnaryCall(
          getChannel().newCall(getRegisterUserMethod(), getCallOptions()), request, responseObserver);
    }

    public void getUser(grpc.GetUserRequest request,
        io.grpc.stub.StreamObserver<grpc.UserResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetUserMethod(), getCallOptions()), request, responseObserver);
    }

    public void getUsers(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<grpc.UserResponses> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetUsersMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking stub: each method waits on the calling thread for the single response. A failed call
   * surfaces as a StatusRuntimeException from blockingUnaryCall.
   */
  public static final class GrpcServerBlockingStub extends io.grpc.stub.AbstractStub<GrpcServerBlockingStub> {
    private GrpcServerBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private GrpcServerBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected GrpcServerBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new GrpcServerBlockingStub(channel, callOptions);
    }

    public grpc.UserResponse registerUser(grpc.UserRequest request) {
      return blockingUnaryCall(
          getChannel(), getRegisterUserMethod(), getCallOptions(), request);
    }

    public grpc.UserResponse getUser(grpc.GetUserRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetUserMethod(), getCallOptions(), request);
    }

    public grpc.UserResponses getUsers(com.google.protobuf.Empty request) {
      return blockingUnaryCall(
          getChannel(), getGetUsersMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future stub: each method returns at once with a ListenableFuture, which later completes with
   * the response or fails with the call's status.
   */
  public static final class GrpcServerFutureStub extends io.grpc.stub.AbstractStub<GrpcServerFutureStub> {
    private GrpcServerFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private GrpcServerFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected GrpcServerFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new GrpcServerFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<grpc.UserResponse> registerUser(
        grpc.UserRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getRegisterUserMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<grpc.UserResponse> getUser(
        grpc.GetUserRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetUserMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<grpc.UserResponses> getUsers(
        com.google.protobuf.Empty request) {
      return futureUnaryCall(
          getChannel().newCall(getGetUsersMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids used to route server calls inside MethodHandlers. Each must be distinct and must appear
   * both in bindService and in the invoke switch.
   */
  private static final int METHODID_REGISTER_USER = 0;
  private static final int METHODID_GET_USER = 1;
  private static final int METHODID_GET_USERS = 2;

  /**
   * Implements all four ServerCalls handler interfaces, but only the unary invoke dispatches
   * anything. The streaming form has no cases because the service defines only unary methods.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final GrpcServerImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(GrpcServerImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService pairs each id with the descriptor of the
      // matching request and response types. For example, id 1 is bound only to getUser, whose
      // requests are always GetUserRequest.
      switch (methodId) {
        case METHODID_REGISTER_USER:
          serviceImpl.registerUser((grpc.UserRequest) request,
              (io.grpc.stub.StreamObserver<grpc.UserResponse>) responseObserver);
          break;
        case METHODID_GET_USER:
          serviceImpl.getUser((grpc.GetUserRequest) request,
              (io.grpc.stub.StreamObserver<grpc.UserResponse>) responseObserver);
          break;
        case METHODID_GET_USERS:
          serviceImpl.getUsers((com.google.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<grpc.UserResponses>) responseObserver);
          break;
        // Reached only if an id outside 0 to 2 were bound, which bindService never does.
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Every id falls through to the default and throws, since no client-streaming or
      // bidirectional method is registered.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies proto reflection data from GrpcProto's file descriptor, locating the service by its
   * short name "GrpcServer" within that file.
   */
  private static abstract class GrpcServerBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    GrpcServerBaseDescriptorSupplier() {}

    @Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return GrpcProto.getDescriptor();
    }

    @Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null if the file declares no service of this name.
      return getFileDescriptor().findServiceByName("GrpcServer");
    }
  }

  private static final class GrpcServerFileDescriptorSupplier
      extends GrpcServerBaseDescriptorSupplier {
    GrpcServerFileDescriptorSupplier() {}
  }

  /**
   * Adds a per-method lookup. The name passed in must equal the proto method name, such as
   * "getUser", or findMethodByName returns null.
   */
  private static final class GrpcServerMethodDescriptorSupplier
      extends GrpcServerBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    GrpcServerMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Lazily built service descriptor, cached with the same double-checked locking as the method
   * descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (GrpcServerGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Built from the three cached method descriptors, so the stubs, the server binding and
          // this descriptor all share the same instances. The nested getters re-enter the same
          // class lock, which Java monitors allow.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new GrpcServerFileDescriptorSupplier())
              .addMethod(getRegisterUserMethod())
              .addMethod(getGetUserMethod())
              .addMethod(getGetUsersMethod())
              .build();
        }
      }
    }
    return result;
  }
}
