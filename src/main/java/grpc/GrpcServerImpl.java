/*
 * Serves an in-memory user registry over gRPC: registerUser appends a user with the next
 * sequential id, getUser looks one up by id, and getUsers returns them all in registration order.
 * All three share the users list and lock on it, so ids stay unique under concurrent calls. start
 * gives each server a fresh instance, hence its own empty registry.
 */
package grpc;

import java.util.ArrayList;
import java.util.List;

public class GrpcServerImpl extends GrpcServerGrpc.GrpcServerImplBase {

  // Registered users in order of registration; a user's id is its position plus one.
  private final List<grpc.UserResponse> users = new ArrayList<>();

  @Override
  public void registerUser(grpc.UserRequest request,
      io.grpc.stub.StreamObserver<grpc.UserResponse> responseObserver) {
    grpc.UserResponse user;
    // Reading the size and appending happen under one lock, so two concurrent registrations cannot
    // both receive the same id.
    synchronized (users) {
      user = grpc.UserResponse.newBuilder()
          .setId(users.size() + 1)
          .setFirstName(request.getFirstName())
          .setLastName(request.getLastName())
          .build();
      users.add(user);
    }
    responseObserver.onNext(user);
    responseObserver.onCompleted();
  }

  @Override
  public void getUser(grpc.GetUserRequest request,
      io.grpc.stub.StreamObserver<grpc.UserResponse> responseObserver) {
    grpc.UserResponse user = null;
    synchronized (users) {
      // Valid ids run from 1 to size; with two users, id 2 maps to index 1, while 0, negatives or
      // 3 fall through to NOT_FOUND.
      if (request.getId() >= 1 && request.getId() <= users.size()) {
        user = users.get(request.getId() - 1);
      }
    }
    if (user == null) {
      responseObserver.onError(io.grpc.Status.NOT_FOUND
          .withDescription("No user with id " + request.getId())
          .asRuntimeException());
      return;
    }
    responseObserver.onNext(user);
    responseObserver.onCompleted();
  }

  @Override
  public void getUsers(com.google.protobuf.Empty request,
      io.grpc.stub.StreamObserver<grpc.UserResponses> responseObserver) {
    grpc.UserResponses.Builder responses = grpc.UserResponses.newBuilder();
    synchronized (users) {
      responses.addAllUsers(users);
    }
    responseObserver.onNext(responses.build());
    responseObserver.onCompleted();
  }

  /** Builds a server holding this service on the given port (0 picks a free one) and starts it. */
  public static io.grpc.Server start(int port) throws java.io.IOException {
    return io.grpc.ServerBuilder.forPort(port)
        .addService(new GrpcServerImpl())
        .build()
        .start();
  }

  public static void main(String[] args) throws Exception {
    // The first argument, if present, is parsed as the port and a non-numeric one throws;
    // otherwise 50051 is used.
    io.grpc.Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 50051);
    System.out.println("GrpcServer listening on port " + server.getPort());
    server.awaitTermination();
  }
}
