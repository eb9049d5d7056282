package hostapi;

import channels.ReplyListener;

/** Passes Dart's reply to a create call on as a null reply to the listener it holds. */
public final class ReplyCallback implements ReplyListener {
  public final int kind;
  public final Object reply;

  public ReplyCallback(int kind, Object reply) {
    this.kind = kind;
    this.reply = reply;
  }

  @Override
  public void onMessageReceived(Object message) {
    ((ReplyListener) reply).onMessageReceived(null);
  }
}
