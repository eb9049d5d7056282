// Stand-in for the Flutter engine's binary messenger, in process, with messages handed over as
// objects, not bytes. It keeps the two directions of a channel apart: the app's handlers (set with
// setMessageHandler) receive Dart's messages (sendFromDart), and the Dart side's handlers (set with
// setDartHandler) receive the app's messages (send). There is no Dart side: a test plays it.
package plugin;

import channels.MessageHandler;
import channels.ReplyListener;
import java.util.HashMap;
import java.util.Map;

public class Messenger {
  private final Map<String, MessageHandler> handlers = new HashMap<>();
  private final Map<String, MessageHandler> dartHandlers = new HashMap<>();

  public void setMessageHandler(String channel, MessageHandler handler) {
    register(handlers, channel, handler);
  }

  /** The Dart side registers its handler of the app's messages on the channel. */
  public void setDartHandler(String channel, MessageHandler handler) {
    register(dartHandlers, channel, handler);
  }

  /** Sends from the app to the Dart side's handler; with none, the reply is null. */
  public void send(String channel, Object message, ReplyListener callback) {
    deliver(dartHandlers.get(channel), message, callback);
  }

  /** Sends from the Dart side to the app's handler; with none, the reply is null. */
  public void sendFromDart(String channel, Object message, ReplyListener callback) {
    deliver(handlers.get(channel), message, callback);
  }

  private static void register(Map<String, MessageHandler> map, String channel, MessageHandler handler) {
    if (handler == null) {
      map.remove(channel);
    } else {
      map.put(channel, handler);
    }
  }

  private static void deliver(MessageHandler handler, Object message, ReplyListener callback) {
    if (handler == null) {
      if (callback != null) callback.onMessageReceived(null);
      return;
    }
    handler.handleAsyncCall(message, reply -> {
      if (callback != null) callback.onMessageReceived(reply);
    });
  }
}
