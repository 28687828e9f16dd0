/*
 * Exercises the service end to end through a real server and channel. Each test starts a fresh
 * server on a free port with a plaintext channel and blocking stub, then tears both down, so every
 * test sees an empty registry whose ids restart at 1. The tests cover sequential ids, lookup by
 * id, NOT_FOUND for an unknown id, and listing order.
 */
package grpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GrpcServerImplTest {

  private Server server;
  private ManagedChannel channel;
  private GrpcServerGrpc.GrpcServerBlockingStub stub;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the server pick a free port; the channel then connects to the port the server
    // actually bound.
    server = GrpcServerImpl.start(0);
    channel = ManagedChannelBuilder.forAddress("localhost", server.getPort()).usePlaintext().build();
    stub = GrpcServerGrpc.newBlockingStub(channel);
  }

  @After
  public void stopServer() {
    channel.shutdownNow();
    // Both are stopped immediately so no test's channel or server outlives it.
    server.shutdownNow();
  }

  private UserResponse register(String firstName, String lastName) {
    return stub.registerUser(UserRequest.newBuilder().setFirstName(firstName).setLastName(lastName).build());
  }

  @Test
  public void registerUserGivesNextId() {
    assertEquals(UserResponse.newBuilder().setId(1).setFirstName("Ada").setLastName("Lovelace").build(),
        register("Ada", "Lovelace"));
    assertEquals(UserResponse.newBuilder().setId(2).setFirstName("Alan").setLastName("Turing").build(),
        register("Alan", "Turing"));
  }

  @Test
  public void getUserByIdAndUnknownIdIsNotFound() {
    register("Ada", "Lovelace");
    UserResponse alan = register("Alan", "Turing");
    assertEquals(alan, stub.getUser(GetUserRequest.newBuilder().setId(2).build()));
    StatusRuntimeException e = assertThrows(StatusRuntimeException.class,
        () -> stub.getUser(GetUserRequest.newBuilder().setId(3).build()));
    assertEquals(Status.Code.NOT_FOUND, e.getStatus().getCode());
  }

  @Test
  public void getUsersListsAllInOrder() {
    UserResponse ada = register("Ada", "Lovelace");
    UserResponse alan = register("Alan", "Turing");
    // The expected order matches registration because getUsers adds the users in the order they
    // were appended.
    assertEquals(java.util.List.of(ada, alan),
        stub.getUsers(com.google.protobuf.Empty.getDefaultInstance()).getUsersList());
  }
}
