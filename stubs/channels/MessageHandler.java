// Stand-in for Flutter's binary message handler: handles one message of a channel.
package channels;

import messages.Reply;

public interface MessageHandler {
  void handleAsyncCall(Object message, Reply reply);
}
