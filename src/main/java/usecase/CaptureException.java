/*
 * A checked exception that carries a message and the cause it wraps.
 */
package usecase;

public final class CaptureException extends Exception {
  public CaptureException(String message, Throwable cause) {
    super(message, cause);
  }
}
