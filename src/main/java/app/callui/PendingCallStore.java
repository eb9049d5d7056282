package app.callui;

import android.content.Context;
import java.util.Map;
import org.json.JSONObject;

/** Stores an incoming call's payload until the Dart side takes it (takePendingIncomingCall). */
public final class PendingCallStore {
  public static void save(Context context, Map map) {
    context.getSharedPreferences("native_incoming_calls", Context.MODE_PRIVATE).edit()
        .putString("pending_payload", new JSONObject(map).toString()).apply();
  }
}
