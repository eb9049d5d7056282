/*
 * Fails the given completer with an OperationCancelledException carrying the message.
 */
package camera;

import completion.Completer;
import usecase.OperationCancelledException;

public final class ErrorReporter {
  public static void fail(String message, Completer completer) {
    completer.setException(new OperationCancelledException(message));
  }
}
