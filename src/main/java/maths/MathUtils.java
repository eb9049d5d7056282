/*
 * Clamps a long into the range from low to high; for example, clamp(15, 0, 10) returns 10.
 */
package maths;

public final class MathUtils {
  public static long clamp(long value, long low, long high) {
    // When low is greater than high, the result is always low.
    return Math.max(low, Math.min(value, high));
  }
}
