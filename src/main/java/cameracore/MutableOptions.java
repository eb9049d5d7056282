package cameracore;

import java.util.HashMap;
import java.util.Map;

/** Options by key; inserting a key again replaces its value. */
public final class MutableOptions {
  private final Map<Object, Object> options = new HashMap<>();

  public void insertOption(Object key, Object value) {
    options.put(key, value);
  }

  public Object retrieveOption(Object key) {
    return options.get(key);
  }
}
