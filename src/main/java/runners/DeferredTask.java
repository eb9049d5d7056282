package runners;

import audio.AudioSource;
import completion.Completer;

/** Kind 12: releases the audio source, then completes with null, or with the failure. */
public final class DeferredTask implements Runnable {
  public final int kind;
  public final AudioSource source;
  public final Completer completer;

  public DeferredTask(int kind, AudioSource source, Completer completer) {
    this.kind = kind;
    this.source = source;
    this.completer = completer;
  }

  @Override
  public void run() {
    try {
      source.release();
      completer.set(null);
    } catch (RuntimeException e) {
      completer.setException(e);
    }
  }
}
