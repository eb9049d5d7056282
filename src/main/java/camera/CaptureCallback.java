/*
 * Turns a capture session's report into one completer's outcome: success with null, failure as
 * IllegalStateException, cancellation as OperationCancelledException.
 */
package camera;

import completion.Completer;
import usecase.OperationCancelledException;

/** Completes a capture's completer with the outcome its session reports. */
public final class CaptureCallback {
  public final int kind;
  public final Completer completer;

  public CaptureCallback(int kind, Completer completer) {
    this.kind = kind;
    this.completer = completer;
  }

  /**
   * The result object is dropped; waiters learn only that the capture finished.
   */
  public void onCaptureCompleted(Object result) {
    completer.set(null);
  }

  public void onCaptureFailed(Object failure) {
    completer.setException(new IllegalStateException("Capture request failed: " + failure));
  }

  public void onCaptureCancelled() {
    completer.setException(new OperationCancelledException("Capture request is cancelled"));
  }
}
