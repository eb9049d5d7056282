// Stand-in for Flutter's method call: a method name and its arguments.
package channels;

import java.util.Map;

public final class MethodCall {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** Reads one entry of a map argument; null when the arguments are no map. */
  public Object argument(String key) {
    return arguments instanceof Map ? ((Map) arguments).get(key) : null;
  }
}
