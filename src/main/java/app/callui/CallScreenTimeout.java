package app.callui;

import com.valrazo.katarina.IncomingCallActivity;

/** A posted task; kind 26 finishes the IncomingCallActivity it holds (the call screen's timeout). */
public final class CallScreenTimeout implements Runnable {
  public final int kind;
  public final Object target;

  public CallScreenTimeout(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    if (kind == 26) ((IncomingCallActivity) target).finish();
  }
}
