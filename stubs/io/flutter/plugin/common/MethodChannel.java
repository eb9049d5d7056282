// Stand-in for Flutter's method channel: invokes Dart methods and hands Dart's calls to a handler.
package io.flutter.plugin.common;

import channels.MethodCall;
import channels.MethodCallHandler;
import channels.ReplyListener;
import java.util.Arrays;
import plugin.Messenger;
import replies.ChannelResult;

public final class MethodChannel {
  public final Messenger messenger;
  public final String name;

  public MethodChannel(Messenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  /** Invokes a method on the Dart side. */
  public final void invokeMethod(String method, Object arguments, ReplyListener callback) {
    messenger.send(name, new MethodCall(method, arguments), callback);
  }

  /** Sets the handler of Dart's calls; an exception it throws is replied as [error, message, null]. */
  public final void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMessageHandler(name, (message, reply) -> {
      try {
        handler.onMethodCall((MethodCall) message, new ChannelResult(reply));
      } catch (Exception e) {
        reply.send(Arrays.asList("error", e.getMessage(), null));
      }
    });
  }
}
