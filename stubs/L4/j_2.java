// Stand-in for a Kotlin library call: toList(collection).
package L4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class j_2 {
  public static List W(Collection elements) {
    return new ArrayList(elements);
  }
}
