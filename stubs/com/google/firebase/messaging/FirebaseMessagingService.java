// Stand-in for Firebase's messaging service: the push host starts it with an intent; one carrying a
// "token" extra is a new token, any other is a message whose extras are its data.
package com.google.firebase.messaging;

import B3.D_2;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
  public abstract void c(D_2 message);

  public abstract void d(String token);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent.hasExtra("token")) {
      d(intent.getStringExtra("token"));
    } else {
      c(new D_2(intent.getExtras()));
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
