/*
 * Hosts the Flutter app and bridges native incoming-call intents to Dart. An intent marked
 * native_incoming_call has its known string extras gathered into a map. That map is stored through
 * PendingCallStore and sent over the incoming_call method channel as incomingCallIntent. The
 * channel is registered in onCreate before the launch intent is handled, so a call answer that
 * starts the app can reach Dart. onCreate also creates the messages notification channel once.
 */
package com.valrazo.katarina;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.callui.LockScreenFlags;
import app.callui.PendingCallStore;
import app.callui.TaskDispatcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class MainActivity extends FlutterActivity {

  /**
   * Set in onCreate; while it is null, handleIncomingIntent still stores the call but sends
   * nothing to Dart.
   */
  public MethodChannel methodChannel;

  public final void handleIncomingIntent(Intent intent) {
    if (intent == null) return;
    if (!intent.getBooleanExtra("native_incoming_call", false)) return;
    // The keys IncomingCallActivity forwards, plus native_call_action, which carries the accept or
    // decline choice.
    Iterable<String> iterable = CollectionsKt.listOf(new String[] {"type", "call_id", "chat_id", "caller_user_id", "caller_name", "call_type", "native_call_action"});
    ArrayList<Pair<String, String>> pairs = new ArrayList<>();
    Iterator<String> iterator = iterable.iterator();
    while (iterator.hasNext()) {
      Pair<String, String> pair;
      String key = iterator.next();
      String value = intent.getStringExtra(key);
      if (value != null) {
        pair = new Pair<>(key, value);
      } else {
        pair = null;
      } 
      if (pair != null)
        pairs.add(pair); 
    } 
    // Holds only keys whose extra was present; a missing one is omitted, not mapped to null.
    Map map = MapsKt.toMap(pairs);
    // Stored before the Dart call, so the data stays available if Dart is not yet listening.
    PendingCallStore.save(this, map);
    Log.i("KatarinaIncomingCall", "NATIVE incoming_call intent delivered to MainActivity");
    MethodChannel channel = this.methodChannel;
    // Passes no result callback, so any reply or error from Dart is ignored.
    if (channel != null)
      channel.invokeMethod("incomingCallIntent", map, null);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    int sdkInt = Build.VERSION.SDK_INT;
    if (sdkInt >= 27) {
      LockScreenFlags.showMainWhenLocked(this);
      LockScreenFlags.turnMainScreenOn(this);
    } else {
      getWindow().addFlags(2621440);
    } 
    super.onCreate(savedInstanceState);
    methodChannel = new MethodChannel(messenger, "com.valrazo.katarina/incoming_call");
    // Handler and channel exist before handleIncomingIntent below, so the first delivery can reach
    // Dart.
    methodChannel.setMethodCallHandler(new TaskDispatcher(0, this));
    // A forwarded answer that starts the app arrives here, not in onNewIntent.
    if (savedInstanceState == null)
      handleIncomingIntent(getIntent());
    if (sdkInt >= 26) {
      NotificationManager notificationManager = getSystemService(NotificationManager.class);
      // Created only when absent, so a later run keeps the first channel's settings.
      if (notificationManager.getNotificationChannel("messages_v2") == null) {
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/message_notification_katarina");
        AudioAttributes audioAttributes = (new AudioAttributes.Builder()).setUsage(5).build();
        NotificationChannel notificationChannel = new NotificationChannel("messages_v2", "Messages", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("New messages");
        notificationChannel.enableVibration(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setSound(uri, audioAttributes);
        notificationManager.createNotificationChannel(notificationChannel);
        Log.i("KatarinaNotifications", "Created messages_v2 channel");
      } 
    } 
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Keeps getIntent in step with the newest intent before it is handled.
    setIntent(intent);
    handleIncomingIntent(intent);
  }

}
