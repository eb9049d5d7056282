// Stand-in for Flutter's method-call result.
package channels;

public interface MethodResult {
  void success(Object result);

  void notImplemented();
}
