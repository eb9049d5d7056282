package core;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects capture options, option -> value, before they are frozen by CaptureOptions.from. */
public final class RequestBuilder {
  public final Map<Object, Object> values = new LinkedHashMap<>();

  public static RequestBuilder create() {
    return new RequestBuilder();
  }

  public void set(Object option, Object value) {
    values.put(option, value);
  }
}
