// Stand-in for Flutter's basic message channel: sends messages on one named channel.
package messaging;

import channels.ReplyListener;
import plugin.DefaultCodec;
import plugin.Messenger;

public final class MessageChannel {
  public final Messenger messenger;
  public final String name;
  public final DefaultCodec codec;

  public MessageChannel(Messenger messenger, String name, DefaultCodec codec, Object taskQueue) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  public void send(Object message, ReplyListener callback) {
    messenger.send(name, message, callback);
  }
}
