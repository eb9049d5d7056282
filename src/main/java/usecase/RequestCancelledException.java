/*
 * A checked exception made from a message alone.
 */
package usecase;

public final class RequestCancelledException extends Exception {
  public RequestCancelledException(String message) {
    super(message);
  }
}
