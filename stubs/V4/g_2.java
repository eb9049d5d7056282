// Stand-in for a Kotlin library call: null-safe equals.
package V4;

import java.util.Objects;

public final class g_2 {
  public static boolean a(Object first, Object second) {
    return Objects.equals(first, second);
  }
}
