// Stand-in for Flutter's binary reply callback: receives the reply to a sent message.
package channels;

public interface ReplyListener {
  void onMessageReceived(Object reply);
}
