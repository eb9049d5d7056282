// Stand-in for Flutter's binary reply: sends one reply message back to the sender.
package messages;

public interface Reply {
  void send(Object message);
}
