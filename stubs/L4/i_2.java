// Stand-in for a Kotlin library call: an array as a list.
package L4;

import java.util.Arrays;
import java.util.List;

public final class i_2 {
  public static List g0(Object[] elements) {
    return Arrays.asList(elements);
  }
}
