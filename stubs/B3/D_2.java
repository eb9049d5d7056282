// Stand-in for Firebase's remote message: its string data.
package B3;

import android.os.Bundle;
import java.util.HashMap;

public final class D_2 {
  private final HashMap<String, String> data = new HashMap<>();

  public D_2(Bundle extras) {
    if (extras == null) return;
    for (String key : extras.keySet()) {
      Object value = extras.get(key);
      if (value instanceof String) data.put(key, (String) value);
    }
  }

  public final HashMap<String, String> a() {
    return data;
  }
}
