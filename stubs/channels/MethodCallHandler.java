// Stand-in for Flutter's method-call handler.
package channels;

import org.json.JSONException;

public interface MethodCallHandler {
  void onMethodCall(MethodCall call, MethodResult result) throws JSONException;
}
