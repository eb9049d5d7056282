// Stand-in for Firebase's messaging service: the push host starts it with an intent; one carrying a
// "token" extra is a new token, any other is a message whose extras are its data.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
  public abstract void onMessageReceived(RemoteMessage message);

  public abstract void onNewToken(String token);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent.hasExtra("token")) {
      onNewToken(intent.getStringExtra("token"));
    } else {
      onMessageReceived(new RemoteMessage(intent.getExtras()));
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
