// Stand-in for Flutter's method channel: invokes Dart methods and hands Dart's calls to a handler.
package t4;

import channels.MethodCall;
import channels.MethodCallHandler;
import channels.ReplyListener;
import java.util.Arrays;
import plugin.Messenger;
import replies.ChannelResult;

public final class r_2 {
  public final Messenger messenger;
  public final String name;

  public r_2(Messenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  /** Invokes a method on the Dart side. */
  public final void a(String method, Object arguments, ReplyListener callback) {
    messenger.send(name, new MethodCall(method, arguments), callback);
  }

  /** Sets the handler of Dart's calls; an exception it throws is replied as [error, message, null]. */
  public final void b(MethodCallHandler handler) {
    messenger.setMessageHandler(name, (message, reply) -> {
      try {
        handler.onMethodCall((MethodCall) message, new ChannelResult(reply));
      } catch (Exception e) {
        reply.send(Arrays.asList("error", e.getMessage(), null));
      }
    });
  }
}
