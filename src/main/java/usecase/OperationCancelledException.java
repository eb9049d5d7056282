/*
 * A checked exception that carries only a message, with no cause.
 */
package usecase;

public final class OperationCancelledException extends Exception {
  public OperationCancelledException(String message) {
    super(message);
  }
}
