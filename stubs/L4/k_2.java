// Stand-in for a Kotlin library call: listOf(array).
package L4;

import java.util.Arrays;
import java.util.List;

public final class k_2 {
  public static List Q(Object[] elements) {
    return Arrays.asList(elements);
  }
}
