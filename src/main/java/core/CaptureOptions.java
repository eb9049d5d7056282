/*
 * Freezes a RequestBuilder's options: from copies its map in insertion order, so later changes to
 * the builder never reach the copy.
 */
package core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An immutable copy of a RequestBuilder's options. */
public final class CaptureOptions {
  public final Map<Object, Object> values;

  private CaptureOptions(Map<Object, Object> values) {
    this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
  }

  public static CaptureOptions from(RequestBuilder builder) {
    return new CaptureOptions(builder.values);
  }
}
