package appcore;

import channels.ReplyListener;

/** Receives a reply that nobody waits for; kind 29 drops it. */
public final class ResultSink implements ReplyListener {
  public final int kind;

  public ResultSink(int kind) {
    this.kind = kind;
  }

  @Override
  public void onMessageReceived(Object reply) {}
}
