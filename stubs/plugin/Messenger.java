// Stand-in for the Flutter engine's binary messenger, in process: one handler per channel name, and
// messages handed over as objects, not bytes. There is no Dart side: a test plays it by registering
// handlers here and sending to the app's channels.
package plugin;

import channels.ErrorHandler;
import channels.ReplyListener;
import java.util.HashMap;
import java.util.Map;

public class Messenger {
  private final Map<String, ErrorHandler> handlers = new HashMap<>();

  public void setMessageHandler(String channel, ErrorHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /** Hands the message to the channel's handler; with none, the reply is null. */
  public void send(String channel, Object message, ReplyListener callback) {
    ErrorHandler handler = handlers.get(channel);
    if (handler == null) {
      if (callback != null) callback.onMessageReceived(null);
      return;
    }
    handler.handleAsyncCall(message, reply -> {
      if (callback != null) callback.onMessageReceived(reply);
    });
  }
}
