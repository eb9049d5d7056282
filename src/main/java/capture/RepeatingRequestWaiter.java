package capture;

import completion.Completer;

/** Waits for the repeating request to start. */
public final class RepeatingRequestWaiter {
  public Completer completion;

  public void onStarted() {
    completion.set(null);
  }
}
