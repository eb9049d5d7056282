/*
 * Throws with the given message when a condition is false; the message comes before the condition.
 */
package preconditions;

/** Argument and state checks. */
public final class Checks {
  private Checks() {}

  /**
   * Failure raises IllegalStateException.
   */
  public static void checkState(String message, boolean expression) {
    if (!expression) {
      throw new IllegalStateException(message);
    }
  }

  /**
   * Failure raises IllegalArgumentException.
   */
  public static void checkArgument(String message, boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException(message);
    }
  }
}
