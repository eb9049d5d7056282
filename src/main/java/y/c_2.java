package y;

import android.content.Context;
import java.util.Map;
import org.json.JSONObject;

/** Stores an incoming call's payload until the Dart side takes it (takePendingIncomingCall). */
public final class c_2 {
  public static void Z(Context context, Map map) {
    context.getSharedPreferences("native_incoming_calls", 0).edit()
        .putString("pending_payload", new JSONObject(map).toString()).apply();
  }
}
