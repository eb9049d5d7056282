/*
 * Runs one camera action on its target, chosen by kind, and reports the outcome through the
 * completer.
 */
package tasks;

import camera.CameraState;
import camera.SessionConfigurer;
import completion.Completer;

/** Runs its target's work, then completes with null, or with the failure. */
public final class CompletionTask implements Runnable {
  public final int kind;
  public final Object target;
  public final Completer completer;

  public CompletionTask(int kind, Object target, Completer completer) {
    this.kind = kind;
    this.target = target;
    this.completer = completer;
  }

  @Override
  public void run() {
    try {
      // Kind 18 updates a session configurer and kind 25 cancels focus and metering; any other
      // kind runs nothing and still completes with null.
      if (kind == 18) {
        ((SessionConfigurer) target).update();
      } else if (kind == 25) {
        ((CameraState) target).cancelFocusAndMetering();
      }
      completer.set(null);
    } catch (RuntimeException e) {
      // Only runtime exceptions reach here, including a ClassCastException when the target doesn't
      // match its kind.
      completer.setException(e);
    }
  }
}
