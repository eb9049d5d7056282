// Stand-in for Firebase's remote message: its string data.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;

public final class RemoteMessage {
  private final HashMap<String, String> data = new HashMap<>();

  public RemoteMessage(Bundle extras) {
    if (extras == null) return;
    // Keeps every string extra, whereas Firebase leaves its reserved keys out of the data.
    for (String key : extras.keySet()) {
      Object value = extras.get(key);
      if (value instanceof String) data.put(key, (String) value);
    }
  }

  public final HashMap<String, String> getData() {
    return data;
  }
}
