package hostapi;

import channels.ReplyListener;

/** The reply to a create call sent to Dart; kind 7 ignores it. A caller may extend it to see the reply. */
public class ReplyHandler implements ReplyListener {
  public final int kind;

  public ReplyHandler(int kind) {
    this.kind = kind;
  }

  @Override
  public void onMessageReceived(Object reply) {}
}
