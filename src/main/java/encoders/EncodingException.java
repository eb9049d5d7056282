/*
 * A checked exception that carries only a message.
 */
package encoders;

public final class EncodingException extends Exception {
  public EncodingException(String message) {
    super(message);
  }
}
