// Stand-in for Flutter's method-channel result: replies [value] on success, null when not implemented.
package replies;

import channels.MethodResult;
import java.util.Collections;
import messages.Reply;

public final class ChannelResult implements MethodResult {
  public final Reply reply;

  public ChannelResult(Reply reply) {
    this.reply = reply;
  }

  @Override
  public void success(Object result) {
    reply.send(Collections.singletonList(result));
  }

  @Override
  public void notImplemented() {
    reply.send(null);
  }
}
