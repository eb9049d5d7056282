// Stand-in for the firebase-messaging plugin's token holder: live data of the newest token.
package io.flutter.plugins.firebase.messaging;

import androidx.lifecycle.LiveData;

public final class FlutterFirebaseTokenLiveData extends LiveData {
  public static FlutterFirebaseTokenLiveData instance;
}
