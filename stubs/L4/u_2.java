// Stand-in for a Kotlin library call: toMap(pairs), in order.
package L4;

import K4.d_2;
import java.util.LinkedHashMap;
import java.util.List;

public final class u_2 {
  public static LinkedHashMap O(List<d_2> pairs) {
    LinkedHashMap map = new LinkedHashMap();
    for (d_2 pair : pairs) map.put(pair.first, pair.second);
    return map;
  }
}
